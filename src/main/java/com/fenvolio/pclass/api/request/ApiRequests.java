/*
 * Static factories that each build one HttpTask and return it to the caller with its callback and
 * timeouts set. Most methods follow the same path: fill a HashMap of parameters, add a millisecond
 * timestamp, add a "sign" from SignUtils over the map as it stands, then point the request at
 * AppConfig's protocol prefix plus a configured path. The event methods all funnel into postData.
 * The two host upload methods instead build their own http URL with the signed values in the query
 * string. Shared inputs are the stored login values in LoginPrefs and SignUtils' static signing
 * key, which fetchAppToken swaps and restores.
 */
package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.hash.Md5Utils;
import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.obvivan.tools.http.okHttp.request.HttpRequest;
import com.obvivan.tools.http.okHttp.task.HttpTask;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.StudentPickAdapter.StudentItem;
import com.fenvolio.pclass.util.DesCipher;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.http.bean.EventBean;
import com.google.gson.Gson;

import app.sign.SignUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 封装 API 请求，返回配置好的 HttpTask
 */
public class ApiRequests {

    // ==================== 登录 ====================

    public static HttpTask login(Context context, String account, String password, StringCallback callback) {
        // 加密密码
        try {
            // The password is DES-encrypted to hex using a key from string resources, so the "pwd"
            // parameter below carries the encrypted form.
            password = new DesCipher(context.getResources().getString(R.string.des_cipher_key)).encryptToHex(password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("name", account);
        params.put("jid", "111");
        params.put("pwd", password);
        params.put("type", "1");
        params.put("identifyId", "0");
        params.put("schoolId", "0");
        params.put("appId", context.getResources().getString(R.string.appid));
        params.put("deviceType", "2");
        params.put("version", AppInfoUtil.getVersionName(context));
        // The timestamp must be in the map before signing, because the signature covers every
        // entry present at the time of the call.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // "sign" is added last, so it is computed over all the other parameters but not over
        // itself.
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).loginSignKey, params));

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).loginPath);
        httpRequest.params(params);
        HttpTask task = httpRequest.build();
        // Login uses a 10000 connect and 60000 read timeout, the same values as the uploads and
        // the device report.
        task.setConnectTimeout(10000L);
        task.setReadTimeout(60000L);
        task.setCallback(callback);
        return task;
    }

    // ==================== 课堂 ====================

    public static HttpTask postData(Context context, String dataJson) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", LoginPrefs.getUserId(context));
        params.put("classroomId", LoginPrefs.getClassroomId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is taken before dataJson is added, so the event payload is sent but is not
        // among the signed parameters.
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).raceEventSignKey, params));
        params.put("dataJson", dataJson);

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).raceEventPath);
        httpRequest.params(params);
        HttpTask task = httpRequest.build();
        // These 2000 timeouts are the shortest in this class.
        task.setConnectTimeout(2000L);
        task.setReadTimeout(2000L);
        // The callback is built from the same dataJson that is posted, so the caller does not
        // supply one for event uploads.
        task.setCallback(new EventUploadCallback(context, dataJson));
        return task;
    }

    public static HttpTask sendEvent(Context context, String userId, int eventType) {
        // Wraps the single user in a one-element array, so a single event takes the same path as a
        // batch.
        return sendEvents(context, new String[]{userId}, eventType);
    }

    public static HttpTask sendEvents(Context context, String[] userIds, int eventType) {
        List<Object> eventBeans = new ArrayList<>();
        List<EventBean.User> users = new ArrayList<>();
        for (String userId : userIds) {
            // User is an inner class of EventBean, so Java needs an enclosing EventBean instance
            // to create one. Each user gets a value of 0.0.
            users.add(new EventBean().new User(userId, 0.0f));
        }
        // All users go into one EventBean. For example, {"a","b"} with eventType 2 gives one bean
        // holding two users. An empty array still posts one bean with no users.
        eventBeans.add(EventBean.getEventBean(users, eventType));
        // Gson serializes the list, so dataJson is always a JSON array with exactly one event
        // object.
        String dataJson = new Gson().toJson(eventBeans);
        return postData(context, dataJson);
    }

    public static HttpTask sendScoreEvents(Context context, List<StudentItem> scores) {
        List<Object> eventBeans = new ArrayList<>();
        List<EventBean.User> users = new ArrayList<>();
        for (StudentItem score : scores) {
            EventBean bean = new EventBean();
            // Each student's durationSeconds is used as the user's value, where sendEvents uses
            // 0.0.
            EventBean.User user = bean.new User(score.userId, score.durationSeconds);
            users.add(user);
        }
        // Score events always use event type 3 and otherwise follow the same
        // serialize-then-postData path as sendEvents.
        eventBeans.add(EventBean.getEventBean(users, 3));
        String dataJson = new Gson().toJson(eventBeans);
        return postData(context, dataJson);
    }

    // ==================== 文件上传 ====================

    public static HttpTask uploadImage(Context context, String imagePath, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is an MD5 of a fixed prefix joined with the time value read back from the
        // map, so the signed time and the sent time are the same string.
        String sign = Md5Utils.computeMd5("YOUR_UPLOAD_SIGN_SALT" + params.get("time"));
        params.put("sign", sign);

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).uploadPath);
        httpRequest.params(params);
        // The image is attached as a multipart part named "file", with its file name taken from
        // the path.
        httpRequest.addFile("file", FileUtil2.getFileName(imagePath), new File(imagePath));
        HttpTask task = httpRequest.build();
        task.setConnectTimeout(10000L);
        task.setReadTimeout(60000L);
        task.setCallback(callback);
        return task;
    }

    public static HttpTask uploadFileToHost(Context context, String filePath, String host, StringCallback callback) {
        String jid = LoginPrefs.getUserId(context);
        String time = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("time", time);
        // Here the sign key is the literal script name. The map exists only to compute the
        // signature and is never passed to the request.
        String sign = SignUtils.sign("uploadfile.php", params);

        // jid, time and sign go into the query string as raw concatenated values, with the host
        // supplied by the caller.
        String url = "http://" + host + "/ettschoolmitm/uploadfile.php"
                + "?jid=" + jid + "&time=" + time + "&sign=" + sign;

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(url);
        // The field name "file[]" matches the one used by uploadFiles, which repeats it once per
        // file.
        httpRequest.addFile("file[]", FileUtil2.getFileName(filePath), new File(filePath));
        HttpTask task = httpRequest.build();
        task.setConnectTimeout(10000L);
        task.setReadTimeout(60000L);
        task.setCallback(callback);
        return task;
    }

    public static HttpTask uploadFiles(Context context, File[] files, String host, StringCallback callback) {
        String jid = LoginPrefs.getUserId(context);
        String time = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("time", time);
        String sign = SignUtils.sign("uploadfile.php", params);

        String url = "http://" + host + "/ettschoolmitm/uploadfile.php"
                + "?jid=" + jid + "&time=" + time + "&sign=" + sign;

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(url);
        // Each file adds another "file[]" part in array order. An empty array builds a request
        // with no file parts.
        for (File f : files) {
            String path = f.getAbsolutePath();
            httpRequest.addFile("file[]", FileUtil2.getFileName(path), new File(path));
        }
        HttpTask task = httpRequest.build();
        task.setConnectTimeout(10000L);
        task.setReadTimeout(60000L);
        task.setCallback(callback);
        return task;
    }

    // ==================== 设备上报 ====================

    public static HttpTask reportDevice(Context context, String jid, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("appId", context.getResources().getString(R.string.appid));
        params.put("deviceType", "2");
        params.put("version", AppInfoUtil.getVersionName(context));
        params.put("schoolId", LoginPrefs.getSchoolId(context));
        // identifyId is "2" when the stored user type passes isValidUserType, and "1" otherwise.
        params.put("identifyId", LoginPrefs.isValidUserType(context) ? "2" : "1");
        params.put("time", "" + System.currentTimeMillis());
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).reportSignKey, params));

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).reportPath);
        httpRequest.params(params);
        HttpTask task = httpRequest.build();
        task.setConnectTimeout(10000L);
        task.setReadTimeout(60000L);
        task.setCallback(callback);
        return task;
    }

    // ==================== 用户信息 ====================

    public static HttpTask fetchAppToken(Context context, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", LoginPrefs.getUserId(context));
        params.put("userType", String.valueOf(LoginPrefs.getUserType(context)));
        params.put("appId", context.getResources().getString(R.string.appid));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // 临时切换签名密钥计算签名，之后恢复默认密钥
        SignUtils.setSignKey(context.getResources().getString(R.string.sign_ukey2));
        // The signing key must be switched before this call and switched back right after it.
        // Because the key is static SignUtils state, any sign() call made in between would use the
        // temporary key.
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).appTokenSignKey, params));
        // Restoring the default key keeps later requests signed with sign_key.
        SignUtils.setSignKey(context.getResources().getString(R.string.sign_key));

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).appTokenPath);
        httpRequest.params(params);
        HttpTask task = httpRequest.build();
        // Token fetch and classroom close both use 5000 for their connect and read timeouts.
        task.setConnectTimeout(5000L);
        task.setReadTimeout(5000L);
        task.setCallback(callback);
        return task;
    }

    // ==================== 班级查询 ====================

    public static HttpTask closeClassroom(Context context, String classroomId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", LoginPrefs.getUserId(context));
        // classroomId comes from the argument rather than LoginPrefs, unlike postData.
        params.put("classroomId", classroomId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", SignUtils.sign(AppConfig.getApiUrls(context).closeClassroomSignKey, params));

        HttpRequest httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).closeClassroomPath);
        httpRequest.params(params);
        HttpTask task = httpRequest.build();
        task.setConnectTimeout(5000L);
        task.setReadTimeout(5000L);
        // An EmptyCallback is attached, so callers receive no result for this request.
        task.setCallback(new EmptyCallback());
        return task;
    }

    // ==================== 工具方法 ====================

    public static String createImageName(Context context) {
        // The path is built as cache path + schoolId_yyyyMMdd_userId_millis_q.jpg. The date is
        // formatted in the device's default time zone. Two calls in the same millisecond for the
        // same user return the same path.
        return StoragePaths.getCachePath(context)
                + LoginPrefs.getSchoolId(context) + "_"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"
                + LoginPrefs.getUserId(context) + "_"
                + System.currentTimeMillis() + "_q.jpg";
    }

    public static String createRawImageName(Context context) {
        // Same pattern as createImageName, with the suffix "_r.jpg" instead of "_q.jpg".
        return StoragePaths.getCachePath(context)
                + LoginPrefs.getSchoolId(context) + "_"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"
                + LoginPrefs.getUserId(context) + "_"
                + System.currentTimeMillis() + "_r.jpg";
    }

    public static String createJpgName(Context context) {
        // Same pattern again, ending with just ".jpg" and no letter suffix.
        return StoragePaths.getCachePath(context)
                + LoginPrefs.getSchoolId(context) + "_"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"
                + LoginPrefs.getUserId(context) + "_"
                + System.currentTimeMillis() + ".jpg";
    }
}
