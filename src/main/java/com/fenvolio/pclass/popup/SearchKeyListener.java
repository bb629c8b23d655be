/*
 * Key listener for the course choice dialog. It consumes the search key so that key has no effect,
 * and lets every other key go through normal handling.
 */
package com.fenvolio.pclass.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final CourseChooseDialog.Builder builder;

    SearchKeyListener(CourseChooseDialog.Builder b) {
        this.builder = b;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
