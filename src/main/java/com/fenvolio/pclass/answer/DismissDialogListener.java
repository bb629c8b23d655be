/*
 * Dialog-button handler that only cancels the dialog and does nothing else; the
 * RecordFinishCallback it holds is never read.
 */
package com.fenvolio.pclass.answer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
        final RecordFinishCallback owner;

        DismissDialogListener(RecordFinishCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) { 
            dialog.cancel();
        }
    }
