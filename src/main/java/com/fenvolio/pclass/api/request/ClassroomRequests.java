/*
 * Builds and sends signed HTTP requests for classroom, course, courseware, class list, version and
 * app data, and builds signed paper URLs that are returned rather than sent. Each signed request
 * fills a string map with identity values from LoginPrefs and a millisecond time. It then signs
 * the map with SignUtils under an endpoint-specific name from AppConfig and adds the result as
 * "sign". After that it builds a call with HttpClient, enqueues it with the given callback and
 * returns it. The three methods that target the host stored under "pcl_redis_ip" send no
 * parameters and no signature. Two methods temporarily switch the SignUtils key and then restore
 * the default.
 */
package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.call.HttpCall;
import com.obvivan.tools.http.okHttp.callback.BytesCallback;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import app.sign.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ClassroomRequests {

    /**
     * Writes straight into the caller's map, so after return that map also holds the identity keys
     * and "sign". HashMap.put replaces any caller value under the same keys. identifyId is "2"
     * when isValidUserType is true and "1" otherwise.
     */
    public static HttpCall requestOpenClassroom(Context context, HashMap<String, String> params, int classroomType, StringCallback callback) {
        params.put("jid", LoginPrefs.getUserId(context));
        params.put("schoolId", LoginPrefs.getSchoolId(context));
        params.put("classroomType", String.valueOf(classroomType));
        params.put("appId", context.getResources().getString(R.string.AppId));
        params.put("deviceType", "2");
        params.put("identifyId", LoginPrefs.isValidUserType(context) ? "2" : "1");
        params.put("version", AppInfoUtil.getVersionName(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));

        // The signature is computed before "sign" is put, so it covers every key above, time
        // included, but not itself. A parameter added after this line would go out unsigned.
        String sign = SignUtils.sign(AppConfig.getApiUrls(context).openClassroomSignName, params);

        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        // The address is the AppConfig protocol prefix joined to a path. requestProtocolConfig and
        // requestVersionInfo instead take a complete URL from AppConfig.
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).openClassroomPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestCourseInfo(Context context, String courseId, StringCallback callback) {
        String jid = LoginPrefs.getUserId(context);
        String synId;
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("courseId", courseId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("classroomId", LoginPrefs.getClassroomId(context));
        // For a valid user type, classIdsStr carries the user's own jid. Otherwise it carries the
        // value saved under "tch_id", or "x" when nothing is saved.
        synId = (LoginPrefs.isValidUserType(context)) ? jid : SpUtil.getString2(context, "tch_id", "x");
        params.put("classIdsStr", synId);
        params.put("schoolId", LoginPrefs.getSchoolId(context));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).courseInfoSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).courseInfoPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestCoursewareInfo(Context context, String coursewareId, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String jid = LoginPrefs.getUserId(context);
        // The stored classroom id is sent only when the user type is 2; any other type sends "-1".
        String classId = LoginPrefs.getUserType(context) == 2? LoginPrefs.getClassroomId(context): "-1";
        params.put("jid", jid);
        params.put("classroomId", classId);
        params.put("coursewareId", coursewareId);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).coursewareInfoSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).coursewareInfoPath);
        // This is the only method here that tags its request, using the courseware id.
        httpRequest.tag(coursewareId);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestNowTime(Context context, StringCallback callback) {
        String jid;
        // The flag is cleared in preferences before the request is built, so it stays false
        // whether or not the request later succeeds. requestJoinClassroom does the same.
        SpUtil.putBoolean(context, "is_stu_first_update_wareid", false);
        jid = LoginPrefs.getUserId(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).nowTimeSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).nowTimePath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestReopenClassroom(Context context, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String jid = LoginPrefs.getUserId(context);
        String classId = LoginPrefs.getClassroomId(context);

        params.put("jid", jid);
        params.put("classroomId", classId);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).reopenClassroomSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).reopenClassroomPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    /**
     * jid comes from the caller instead of LoginPrefs, and the URL is used whole from AppConfig
     * with no protocol prefix.
     */
    public static HttpCall requestProtocolConfig(Context context, String jid, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).protocolConfigSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getApiUrls(context).protocolConfigUrl);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestClassCourseList(Context context, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String jid = LoginPrefs.getUserId(context);

        params.put("jid", jid);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).classCourseListSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).classCourseListPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    /**
     * classId is sent as classroomId and classIds as classIdsStr. The identity fields match
     * requestOpenClassroom, and the same preference flag is cleared as in requestNowTime.
     */
    public static HttpCall requestJoinClassroom(Context context, String classId, String classIds, StringCallback callback) {
        String jid;
        SpUtil.putBoolean(context, "is_stu_first_update_wareid", false);
        jid = LoginPrefs.getUserId(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("classIdsStr", classIds);
        params.put("classroomId", classId);
        params.put("appId", context.getResources().getString(R.string.AppId));
        params.put("deviceType", "2");
        String identifyId = LoginPrefs.isValidUserType(context) ? "2" : "1";
        params.put("identifyId", identifyId);
        params.put("version", AppInfoUtil.getVersionName(context));
        params.put("schoolId", LoginPrefs.getSchoolId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).joinClassroomSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).joinClassroomPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestBasicInfo(Context context, StringCallback callback) {
        String url = "http://" + SpUtil.getString2(context, "pcl_redis_ip", "") + "/info/getbasic.php";
        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(url);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestDetailFiles(Context context, DownloadHelper.DownloadListener listener) {
        // Uses the same host rule, but the transfer is handed to ContentDownloadHelper, whose call
        // is returned.
        String url = "http://" + SpUtil.getString2(context, "pcl_redis_ip", "") + "/info/getdetailfiles.php";

        return ContentDownloadHelper.startDownload(context, url, listener);
    }

    public static HttpCall requestFavicon(Context context, BytesCallback callback) {
        // Uses the same host rule; the body reaches the caller as raw bytes through BytesCallback.
        String url = "http://" + SpUtil.getString2(context, "pcl_redis_ip", "") + "/favicon.ico";
        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(url);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    /**
     * Nothing is sent here; only the URL is built and logged. time is read once, so the same value
     * is both signed and written into the query.
     */
    public static String buildPaperUrl(Context context, String paperId, String tryNum) {
        String jid = LoginPrefs.getUserId(context);
        String time = String.valueOf(System.currentTimeMillis());
        String classId = LoginPrefs.getUserType(context) == 2 ? LoginPrefs.getClassroomId(context) : "-1";
        String paperRoot = LoginPrefs.getUserType(context) == 2 ? SpUtil.getString2(context, "paper_root_url", "") : SpUtil.getString2(context, "cloud_paper_root_url", "") + "/";

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("testPaperId", paperId);
        params.put("classroomId", classId);
        params.put("time", time);

        // The path itself serves as the sign name. Only the four keys above are signed: trynum and
        // ver are appended to the URL outside the signature, and no value here is URL-encoded.
        String sign = SignUtils.sign(AppConfig.getApiUrls(context).paperPath, params);

        String url = paperRoot + AppConfig.getApiUrls(context).paperPath + "?testPaperId=" + paperId + "&jid=" + jid + "&classroomId=" + classId
                + "&time=" + time + "&sign=" + sign + "&trynum=" + tryNum + "&ver=" + AppInfoUtil.getVersionCode(context);

        Logger.logHttp(url);
        return url;
    }

    /**
     * Unlike buildPaperUrl, the root always comes from "paper_root_url" and always gets "/"
     * appended, whatever the user type.
     */
    public static String buildMarkedPaperUrl(Context context, String pushId, String courseId, String testPaperId, String itemIds, String markTag) {
        String jid = LoginPrefs.getUserId(context);
        String classId = LoginPrefs.getClassroomId(context);
        String userName = LoginPrefs.getUserName(context);
        String type = String.valueOf(LoginPrefs.getUserType(context));
        String photo = LoginPrefs.getUserPhoto(context);
        String time = String.valueOf(System.currentTimeMillis());
        String paperRoot = SpUtil.getString2(context, "paper_root_url", "") + "/";

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("classroomId", classId);
        params.put("userName", userName);
        params.put("userType", type);
        params.put("pushId", pushId);
        params.put("testPaperId", testPaperId);
        params.put("userPhoto", photo);
        params.put("courseId", courseId);

        // itemIds joins the signed map only when non-null. The URL below applies the same test, so
        // the signed keys and the query keys stay matched.
        if (itemIds != null) {
            params.put("itemIds", itemIds);
        }

        params.put("time", time);

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).markedPaperPath, params);

        // userName and userPhoto are URL-encoded in the query but signed in raw form; every other
        // value goes into the query as it is.
        String url = paperRoot + AppConfig.getApiUrls(context).markedPaperPath + "?"
                + "testPaperId" + "=" + testPaperId + "&"
                + "jid" + "=" + jid + "&"
                + "classroomId" + "=" + classId + "&"
                + "userName" + "=" + encodeQueryValue(userName) + "&"
                + "userType" + "=" + type + "&"
                + "pushId" + "=" + pushId + "&"
                + "userPhoto" + "=" + encodeQueryValue(photo) + "&"
                + "courseId" + "=" + courseId + (itemIds != null ? ("&itemIds" + "=" + itemIds) : "") + "&"
                + "time" + "=" + time + "&"
                + "sign" + "=" + sign + "&ver=" + AppInfoUtil.getVersionCode(context);

        if (!StringUtil.isBlank(markTag)) {
            // Only the text before the first underscore is sent, and it is not signed. "A3_17"
            // becomes "A3", a value with no underscore is sent whole, and one starting with "_"
            // sends an empty value.
            url += "&markTag=" + markTag.split("_")[0];
        }
        Logger.logHttp(url);

        return url;
    }

    /**
     * A null input returns null, which the caller's string concatenation writes as "null".
     * URLEncoder uses form encoding, so a space becomes "+". UTF-8 is a charset every Java
     * platform must support, so the raw-value fallback is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static HttpCall requestVersionInfo(Context context, StringCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        String jid = LoginPrefs.getUserId(context);
        String schoolId = LoginPrefs.getSchoolId(context);
        String identifyId = LoginPrefs.isValidUserType(context) ? "2" : "1";
        // When getLoginState returns 0, the fixed values here replace the stored jid, schoolId and
        // identifyId, and those fixed values are what get signed.
        if (LoginPrefs.getLoginState(context) == 0) {
            jid = "000";
            schoolId = "0";
            identifyId = "0";
        }
        map.put("jid", jid);
        map.put("appId", context.getResources().getString(R.string.AppId));
        map.put("deviceType", "2");
        map.put("version", AppInfoUtil.getVersionName(context));
        map.put("time", "" + System.currentTimeMillis());
        map.put("schoolId", schoolId);
        map.put("identifyId", identifyId);

        //需要注意的是，版本更新，需要另外一套key和sign
        SignUtils.setSignKey(context.getResources().getString(R.string.SignKey_2));
        // The key is changed through a static call and put back right after signing. Other sign
        // calls in this class therefore depend on the default key being restored here.
        String sign = SignUtils.sign(AppConfig.getApiUrls(context).versionInfoSignName, map);
        map.put("sign", sign);
        SignUtils.setSignKey(context.getResources().getString(R.string.SignKey));

        RequestBuilder httpRequest = HttpClient.newRequest();
        // A complete URL from AppConfig is used, with no protocol prefix.
        httpRequest.url(AppConfig.getApiUrls(context).versionInfoUrl);
        httpRequest.params(map);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    /**
     * appId comes from the caller rather than from resources, and no version parameter is sent.
     */
    public static HttpCall requestAppInfo(Context context, String appId, StringCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        String jid = LoginPrefs.getUserId(context);
        String schoolId = LoginPrefs.getSchoolId(context);
        String identifyId = LoginPrefs.isValidUserType(context) ? "2" : "1";

        map.put("jid", jid);
        map.put("appId", appId);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("deviceType", "2");
        map.put("schoolId", schoolId);
        map.put("identifyId", identifyId);

        // signed with the alternate key, then the default key is restored
        SignUtils.setSignKey(context.getResources().getString(R.string.SignKey_2));
        String sign = SignUtils.sign(AppConfig.getApiUrls(context).appInfoSignName, map);
        map.put("sign", sign);
        SignUtils.setSignKey(context.getResources().getString(R.string.SignKey));

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).appInfoPath);
        httpRequest.params(map);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    public static HttpCall requestCourseList(Context context, int subjectId, int gradeId,  String schoolsStr, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", LoginPrefs.getUserId(context));
        params.put("schoolId", LoginPrefs.getSchoolId(context));
        params.put("subjectId", String.valueOf(subjectId));
        params.put("gradeId", String.valueOf(gradeId));
        // The schoolsStr argument is sent under the key "classId".
        params.put("classId", schoolsStr);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).courseListSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).courseListPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }

    /**
     * The caller may pre-fill filter keys in params. jid, schoolId, time and sign are written into
     * that same map and overwrite any caller values under those keys.
     */
    public static HttpCall requestClassList(Context context, HashMap<String, String> params, StringCallback callback) {

        params.put("jid", LoginPrefs.getUserId(context));
        params.put("schoolId", LoginPrefs.getSchoolId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = SignUtils.sign(AppConfig.getApiUrls(context).classListSignName, params);
        params.put("sign", sign);

        RequestBuilder httpRequest = HttpClient.newRequest();
        httpRequest.url(AppConfig.getProtocolPrefix(context) + AppConfig.getApiUrls(context).classListPath);
        httpRequest.params(params);

        HttpCall httpCall = httpRequest.build();
        httpCall.enqueue(callback);

        return httpCall;
    }
}
