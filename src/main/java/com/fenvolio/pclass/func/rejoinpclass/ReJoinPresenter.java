/*
 * Presenter contract for the rejoin screen: logging out, and retrying the classroom check.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import com.fenvolio.pclass.base.BasePresenter;

public interface ReJoinPresenter extends BasePresenter {

    void logoutAndNavigateToLogin();

    void retryTimeCheck();
}
