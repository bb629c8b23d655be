/*
 * On tap, opens cast settings through CastSettingsOpener with the fragment's activity; no keyboard
 * handling happens here.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.cast.CastSettingsOpener;

class HideKeyboardClickListener implements View.OnClickListener {

    final PclassFragment fr;

    HideKeyboardClickListener(PclassFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void onClick(View view) {
        CastSettingsOpener.openCastSettings(fr.getActivity());
    }
}
