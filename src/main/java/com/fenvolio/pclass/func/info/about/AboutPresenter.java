/*
 * Presenter type for the About screen that adds nothing to BasePresenter.
 */
package com.fenvolio.pclass.func.info.about;

import com.fenvolio.pclass.base.BasePresenter;

public interface AboutPresenter extends BasePresenter {
}
