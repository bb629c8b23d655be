/*
 * View contract for the pad info screen, typed to PadInfoSource presenters.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.fenvolio.pclass.base.ActivityView;

public interface PadInfoView extends ActivityView<PadInfoSource> {
}
