/*
 * On click, shows the push dialog when RedisConfig's checkRoomExit returns true. Otherwise, the
 * test paper web page is asked through JavaScript first to run onStop() and then to run
 * getPushData().
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;
import com.fenvolio.pclass.session.PushDialogHelper;

class WebPushClickListener implements View.OnClickListener {
    final TestPaperFragment fragment;

    WebPushClickListener(TestPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (RedisConfig.getInstance().checkRoomExit()) {
            PushDialogHelper.INSTANCE.showPushDialog(fragment.getActivity());
            return;
        }
        fragment.webView.loadUrl("javascript:onStop()");
        //调用 js   获取数据 方法   getPushData
        fragment.webView.loadUrl("javascript:getPushData()");

    }
}
