package com.fenvolio.pclass.old.page.superpage;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * Sends the screenshot address through RedisSendUtil.sendScreen. On failure it sends a fixed
 * address instead, so a reply always goes out.
 */
class AttachUploadCallback extends StringResponseCallback {
    final SaveScreenshotThread owner;
    final String redisIp;

    AttachUploadCallback(SaveScreenshotThread owner, String redisIp) {
        this.owner = owner;
        this.redisIp = redisIp;
    }

    @Override
    public void onError(Request request, Exception e) {
        RedisSendUtil.sendScreen(owner.activity.getApplicationContext(), "http://xxx.xxx.jpg");
    }

    @Override
    public void parseString(String response) throws Exception {

        Gson gson = new Gson();
        AttachBean attachBean = gson.fromJson(response, AttachBean.class);

        if (attachBean.getResult() == 1 && !StringUtil.isBlank(attachBean.getUrl())) {
            String url1 = "http://" + redisIp + "/" + attachBean.getUrl();
            RedisSendUtil.sendScreen(owner.activity.getApplicationContext(), url1);
        } else {
            // A result other than 1, or a blank url, takes the error path.
            onError(null, null);
        }

    }
}
