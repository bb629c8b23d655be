/*
 * Negative-button handler for the delete dialog built by ShowSaveDialogClickListener; it only
 * cancels the dialog, so nothing is deleted.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class CancelDialogListener7 implements DialogInterface.OnClickListener {
        final ShowSaveDialogClickListener owner;

        CancelDialogListener7(ShowSaveDialogClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) { 
            dialog.cancel();
        }
    }
