/*
 * Watches the course dialog's message field: it enables the confirm button only for non-blank
 * text, and it cuts input whose weighted length goes past 30 units.
 */
package com.fenvolio.pclass.popup;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

class CharLimitTextWatcher implements TextWatcher {
    final CourseChooseDialog.Builder builder;
    final Button confirmButton;
    final EditText inputView;

    CharLimitTextWatcher(CourseChooseDialog.Builder b, Button btn, EditText et) {
        this.builder = b;
        this.confirmButton = btn;
        this.inputView = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text leaves the button disabled; for example, "  " trims to length 0.
        this.confirmButton.setEnabled(s.toString().trim().length() > 0);
        String raw = s.toString();
        StringBuffer sb = new StringBuffer();
        int len = 0;
        int i = 0;
        // CJK characters count as two, others as one; the text is cut at 30
        while (i < raw.length()) {
            String ch = Character.toString(raw.charAt(i));
            if (ch.matches("^[\u4e00-\u9fa5]{1}$")) {
                len += 2;
            } else {
                len++;
            }
            // The character that pushes the total past 30 is not appended. For example, 15 CJK
            // characters reach exactly 30, and a 16th makes 32, which stops the loop and keeps 15.
            if (len > 30) {
                break;
            }
            sb.append(ch);
            i++;
        }
        // The field is rewritten only when truncation happened. The setText call runs this watcher
        // again, but the shortened text is within 30, so it is not cut a second time; the cursor
        // then goes to the end.
        if (len > 30) {
            this.inputView.setText(sb);
            Editable editable = this.inputView.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
