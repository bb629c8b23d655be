/*
 * Click handler that passes the clicked view to the fragment's onMarkClicked and does nothing
 * else.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

final class ToggleClickListener3 implements View.OnClickListener { final AnswerMarkFragment fragment;
    ToggleClickListener3(AnswerMarkFragment f) { this.fragment = f; }
    @Override public void onClick(View v) { this.fragment.onMarkClicked(v); }
}
