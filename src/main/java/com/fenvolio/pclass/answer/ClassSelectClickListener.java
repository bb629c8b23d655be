/*
 * Opens the subject picker dialog for the classmate fragment, with ClassSelectCallback receiving
 * the choice. Login state 2 is refused with a toast.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.popup.SubjectPickerDialog.Builder;

class ClassSelectClickListener implements View.OnClickListener {
    final ClassmateStuFragment fragment;

    ClassSelectClickListener(ClassmateStuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The refusal returns before the debounce, so a refused tap leaves the view untouched.
        if (com.fenvolio.pclass.util.LoginPrefs.getLoginState(fragment.getAppContext()) == 2) {
            ToastUtil.showShort(fragment.getAppContext(), R.string.proxy_not_allowed);
            return;
        }
        ClickDebouncer.disableTemporarily(v);
        Builder builder = new Builder(fragment.getActivity());
        builder.setCallbackAndFlag(new ClassSelectCallback(this));
        builder.create().show();
    }
}
