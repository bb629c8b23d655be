/*
 * Builds a JSON summary of the pushed question and its answers on a background thread. The summary
 * draws on login prefs, the fragment's arguments, the right answer, the option count and each
 * non-group answer. It is written to a file under the app's files path, and the file is handed to
 * ApiRequests.uploadFileToHost with AttachResultCallback. Exceptions are logged rather than
 * rethrown.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class AnswerUploadThread extends Thread {
    final AnswerStatFragment fragment;

    AnswerUploadThread(AnswerStatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {

            JSONObject json = new JSONObject();
            json.put("jid", LoginPrefs.getUserId(fragment.getAppContext()));
            json.put("classroomId", LoginPrefs.getClassroomId(fragment.getAppContext()));
            json.put("pushId", fragment.getArguments().getString("pushId"));
            // A one-character right answer is sent as type "1" and anything longer as "2". For
            // example, "0" gives "1" and "02" gives "2".
            json.put("questionType", fragment.rightAnswer.length() == 1 ? "1" : "2");
            String stem = fragment.getArguments().getString("stemPath");
            json.put("contentImgUrl", StringUtil.isBlank(stem)
                    ? stem : stem.replace("http://" + SpUtil.getString2(fragment.getAppContext(), "pcl_redis_ip", ""), ""));
            String analysis = fragment.getArguments().getString("analysis");
            json.put("analysisImgUrl", StringUtil.isBlank(analysis) ? analysis
                    : analysis.replace("http://" + SpUtil.getString2(fragment.getAppContext(), "pcl_redis_ip", ""), ""));
            // The stored start value has the form pushId*time. Its time is used only when the
            // pushId matches this push; otherwise the current time is sent.
            String[] spl = SpUtil.getString2(fragment.getAppContext(), fragment.getStartTimeKey(), "").split("\\*");
            if (spl.length == 2 && spl[0].equals(fragment.getArguments().getString("pushId"))) {
                json.put("beginTime", spl[1]);
            } else {
                json.put("beginTime", String.valueOf(System.currentTimeMillis()));
            }
            JSONArray optionArray = new JSONArray();
            // A zero option count becomes 2, and the change is kept on the fragment.
            if (fragment.optionNum == 0) {
                fragment.optionNum = 2;
            }
            for (int i = 0; i < fragment.optionNum; i++) {
                JSONObject o3 = new JSONObject();
                o3.put("optionType", fragment.getOptionKeys(String.valueOf(i)));
                // Option i is right when the right-answer string contains the digit i. For
                // example, "13" marks options 1 and 3.
                o3.put("isRight", fragment.rightAnswer.contains(String.valueOf(i)) ? 1 : 0);
                // In special mode, option 0 gets one fixed label and every other option a second
                // one. Otherwise content is empty.
                o3.put("content", fragment.isSpecialMode ? (i == 0 ? "\u5bf9" : "\u9519") : "");
                optionArray.put(o3);
            }
            json.put("questionOptionList", optionArray);
            JSONArray answerTop = new JSONArray();
            for (WbAnswerBean bean : fragment.answers) {
                // Group entries are skipped, so only individual students' answers are uploaded.
                if (bean.isGroup()) {
                    continue;
                }
                JSONObject cAnswer = new JSONObject();
                cAnswer.put("choiceAnswers", fragment.getOptionLabels(bean.getUserAnswerStr()));
                JSONArray qAnswers = new JSONArray();
                qAnswers.put(cAnswer);
                JSONObject o4 = new JSONObject();
                o4.put("jid", bean.getUserId());
                o4.put("answerList", qAnswers);
                answerTop.put(o4);
            }
            json.put("answerList", answerTop);
            String data = json.toString();

            File f = null;
            try {
                // The name joins school id, classroom id and the current millis, so each run
                // writes a new file.
                f = new File(StoragePaths.getFilesPath(fragment.getAppContext()) + LoginPrefs.getSchoolId(fragment.getAppContext())
                        + "_" + LoginPrefs.getClassroomId(fragment.getAppContext()) + "_ques"
                        + "_" + TimeClock.currentMillis() + "_q" + ".lpc");
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    fos.write(data.getBytes());
                }

            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
                // A partly written file is deleted, so the exists check below skips the upload.
                if (f != null) {
                    f.delete();
                }
            }

            if (f != null && f.exists()) {
                // The upload target is the same host pref that was stripped from the image URLs
                // above.
                String ftpPath = SpUtil.getString2(fragment.getAppContext(), "pcl_redis_ip", "");
                ApiRequests.uploadFileToHost(fragment.getAppContext(), f.getAbsolutePath(),
                        ftpPath, new AttachResultCallback(this, f));
            }
        } catch (Exception e) {
            Logger.logError("tot up: " + e.toString());
        }
    }
}
