/*
 * Main-thread handler for WhiteboardPageFragment's marking messages. 391 carries a student record
 * to download, 392 shows loading, 491 triggers the submit click, and 492 resets the submit button
 * after a failed request.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.PageFileNames;

class UserInfoHandler extends Handler {
        final WhiteboardPageFragment fragment;

        UserInfoHandler(WhiteboardPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 391:
                    // A null payload shows the loading state before the activity is checked.
                    if (msg.obj == null) {
                        fragment.showLoading();
                        return;
                    }
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return;
                    }
                    // The payload string is decoded by getBeanFromZipStr; a null result falls back
                    // to loading.
                    UserInfo stu = UserInfo.getBeanFromZipStr(msg.obj.toString());
                    if (stu != null) {
                        try {
                            // When submitButton reads the mark string, addPageSuffix is applied to
                            // the image URL; otherwise the URL is used as is.
                            String imgUrl = fragment.submitButton.getText().toString().equals(fragment.getResources().getString(R.string.mark)) ?
                                    PageFileNames.addPageSuffix(stu.getMarkedBean().getWbImgUrl()) : stu.getMarkedBean().getWbImgUrl();
                            fragment.startMarkDownload(imgUrl);
                            // markedJid is stored in the arguments only after the download has
                            // started; any exception, such as a missing marked bean, is logged and
                            // shows loading.
                            fragment.getArguments().putString("markedJid", stu.getMarkedBean().getMarkedJid());
                        } catch (Exception e) {
                            Logger.logError(UserInfoHandler.class + "- " + e.toString());
                            fragment.showLoading();
                        }
                    } else {
                        fragment.showLoading();
                    }
                    break;

                case 392:
                    fragment.showLoading();
                    break;

                case 491:
                    fragment.onSubmitClick();
                    break;

                case 492:
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return;
                    }
                    // The reset is skipped while the button still reads submit. Otherwise a toast
                    // ending in "(01010003)" appears.
                    if (!fragment.submitButton.getText().toString().equals(fragment.getResources().getString(R.string.submit))) {
                        ToastUtil.showShort(fragment.getAppContext(),fragment.getResources().getString(R.string.req_stu_fail) + "(01010003)");
                        // Arguments state 5 or 3 restores begin_mark; any other state restores
                        // start. The button is enabled again either way.
                        if (fragment.getArguments().getInt("state") == 5 || fragment.getArguments().getInt("state") == 3) {
                            fragment.submitButton.setText(fragment.getResources().getString(R.string.begin_mark));
                        } else {
                            fragment.submitButton.setText(fragment.getResources().getString(R.string.start));
                        }
                        fragment.submitButton.setEnabled(true);
                    }
                    break;
            }
        }
    }
