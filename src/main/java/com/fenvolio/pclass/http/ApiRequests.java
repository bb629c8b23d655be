/*
 * Builds and sends signed requests to the classroom server, and builds signed page URLs. Each
 * method fills a parameter map with identity values read from LoginPrefs and a millisecond
 * timestamp. It then passes the endpoint path from UrlConfig.getConfig and the map to
 * RequestSigner.sign and stores the result under "sign". Finally it either executes the request
 * through HttpManager with the caller's callback, or joins the same values into a query string.
 * The signature covers only the keys present before "sign" is added, so every signed parameter
 * must be put before the sign call.
 */
package com.fenvolio.pclass.http;

import android.content.Context;

import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.http.okHttp.HttpManager;
import com.obvivan.tools.http.okHttp.callback.BaseCallback;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.obvivan.tools.http.okHttp.request.DownloadCall;
import com.fenvolio.net.sign.RequestSigner;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ApiRequests {

    /**
     * Writes the identity, app and timestamp keys into the caller's own map, so the caller's map
     * is changed and any of its entries with these names are overwritten. The signature covers the
     * path and the whole map, including entries the caller added.
     */
    public static DownloadCall postClassroomRequest(Context context, HashMap<String, String> data,int classroomType, StringCallback callback){

        data.put("jid", LoginPrefs.getUserId(context));
        data.put("schoolId",LoginPrefs.getSchoolId(context));
        data.put("classroomType",String.valueOf(classroomType));
        data.put("appId", context.getResources().getString(R.string.app_id));
        data.put("deviceType", "2");
        data.put("version", AppVersion.getAppVersion(context));



        // Current epoch milliseconds as a string; it is part of the signed set, so it has to be in
        // the map before sign is called.
        data.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = RequestSigner.sign(UrlConfig.getConfig(context).openClassroomPath, data);

        // Added only after signing, so the signature is never computed over its own value.
        data.put("sign", sign);

        // The full URL is the cached scheme from UrlConfig.getProtocol followed by the configured
        // URL string; the map is sent as the request parameters.
        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+ UrlConfig.getConfig(context).openClassroomUrl).params(data).build().execute(callback);
    }


    /**
     * Signs the user id, the stored classroom id and the time against the reopen path.
     */
    public static DownloadCall fetchClassroomInfo(Context context, StringCallback callback){
        HashMap data = new HashMap();
        data.put("jid",LoginPrefs.getUserId(context));
        data.put("classroomId",LoginPrefs.getClassroomId(context));
        data.put("time", String.valueOf(System.currentTimeMillis()));

        String sign = RequestSigner.sign(UrlConfig.getConfig(context).openClassroomAgainPath, data);

        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).openClassroomAgainUrl).params(data).build().execute(callback);

    }


    public static DownloadCall fetchCourseClasses(Context context, String courseId, StringCallback callback){
        String s = LoginPrefs.getUserId(context);

        HashMap data = new HashMap();
        data.put("jid",s);
        data.put("courseId",courseId);
        data.put("time",String.valueOf(System.currentTimeMillis()));
        data.put("classroomId", LoginPrefs.getClassroomId(context));
        // For an online user classIdsStr is the user's own id; otherwise it is the stored "tch_id"
        // preference, with "x" passed to getString2 as the fallback.
        data.put("classIdsStr", LoginPrefs.isOnlineUser(context)? s: PrefsHelper.getString2(context, "tch_id", "x"));
        data.put("schoolId", LoginPrefs.getSchoolId(context));

        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getCourseInfoPath, data);

        data.put("sign", sign);
        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getCourseInfoUrl).params(data).build().execute(callback);
    }


    /**
     * Clears the "is_stu_first_update_wareid" flag before anything is sent, so the flag is false
     * even if the request later fails. The wareIds string goes out under classIdsStr and classId
     * under classroomId.
     */
    public static DownloadCall updateWareIds(Context context, String classId, String wareIds, StringCallback callback){

        PrefsHelper.putBoolean(context, "is_stu_first_update_wareid", false);

        HashMap data = new HashMap();
        data.put("jid", LoginPrefs.getUserId(context));
        data.put("classIdsStr",wareIds);
        data.put("classroomId",classId);
        data.put("appId", context.getResources().getString(R.string.app_id));
        data.put("deviceType", "2");
        data.put("version", AppVersion.getAppVersion(context));
        data.put("schoolId", LoginPrefs.getSchoolId(context));
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getClassroomPath, data);

        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getClassroomUrl).params(data).build().execute(callback);

    }

    /**
     * Fetches /favicon.ico over plain http from the host stored in "pcl_redis_ip", with no
     * parameters and no signature.
     */
    public static DownloadCall pingServer(Context context,BaseCallback callback){

        String baseServerIp = PrefsHelper.getString2(context, "pcl_redis_ip", "");
        String url = "http://"+baseServerIp+ "/favicon.ico";

        return HttpManager.newRequest().url(url).build().execute(callback);
    }


    /**
     * Returns a signed test-paper page URL instead of sending a request. Only jid, testPaperId,
     * classroomId and time are signed; trynum and ver are appended afterwards and are not covered
     * by the signature.
     */
    public static String buildPaperUrl(Context context,String paperId,String trynum) {
        String s = LoginPrefs.getUserId(context);
        String s1 = String.valueOf(System.currentTimeMillis());
        String classId = "-1";
        // With login state 2 the stored classroom id is used; any other state sends "-1".
        if(LoginPrefs.getLoginState(context)==2){
            classId = LoginPrefs.getClassroomId(context);
        }
        String paperRootUrl = "";
        // With state 2 "paper_root_url" is used as stored; otherwise "cloud_paper_root_url" gets a
        // trailing slash before the page path is appended.
        if(LoginPrefs.getLoginState(context)==2){
            paperRootUrl = PrefsHelper.getString2(context,"paper_root_url","");
        }
        else{
            paperRootUrl = PrefsHelper.getString2(context,"cloud_paper_root_url","")+"/";
        }

        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("jid",s);
        requestMap.put("testPaperId",paperId);
        requestMap.put("classroomId",classId);
        requestMap.put("time",s1);

        String s2 = RequestSigner.sign(UrlConfig.getConfig(context).testPaperPage, requestMap);



        // The query repeats the signed values in the same string form they had when signed, so the
        // server can recompute the signature; paperId and the user id are inserted without URL
        // encoding.
        String url = paperRootUrl+ UrlConfig.getConfig(context).testPaperPage+"?testPaperId="+paperId+"&jid="+s+"&classroomId="+classId+"&time="+s1 +"&sign="+s2 + "&trynum=" +trynum + "&ver=" + AppVersion.getAppVersionCode(context);

        Logger.logHttp( url);

        return url;
    }


    /**
     * Builds a signed classroom task page URL from LoginPrefs values and the task arguments.
     * itemIds is signed and appended only when ids is non-null, which keeps the signed set and the
     * query in step.
     */
    public static String buildClassroomUrl(Context context,String taskRid, String courseId, String testPaperId,String ids,String answerid) {
        String s = LoginPrefs.getUserId(context);
        String classId =  LoginPrefs.getClassroomId(context);
        // The local jid holds the user name, sent as userName; the user id is held in s and sent
        // as jid.
        String jid = LoginPrefs.getUserName(context);
        String usertype = String.valueOf(LoginPrefs.getUserType(context));
        String userphoto = LoginPrefs.getUserPhoto(context);
        String s1 = String.valueOf(System.currentTimeMillis());
        String paperRootUrl = PrefsHelper.getString2(context,"paper_root_url","")+"/";

        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("jid",s);
        requestMap.put("classroomId",classId);
        requestMap.put("userName",jid);
        requestMap.put("userType",usertype);
        requestMap.put("pushId",taskRid);
        requestMap.put("testPaperId",testPaperId);
        requestMap.put("userPhoto",userphoto);
        requestMap.put("courseId",courseId);
        if(ids!=null){
            requestMap.put("itemIds",ids);
        }

        requestMap.put("time",s1);

        String s2 = RequestSigner.sign(UrlConfig.getConfig(context).taskTestPagerPage, requestMap);


        // userName and userPhoto are signed as raw values but URL-encoded in the query; every
        // other value is appended unencoded.
        String url = paperRootUrl+ UrlConfig.getConfig(context).taskTestPagerPage+"?testPaperId="+testPaperId+"&jid="+s+"&classroomId="+classId+"&userName=" + encodeQueryValue(jid)+"&userType="+usertype+"&pushId="+taskRid+"&userPhoto="+encodeQueryValue(userphoto)+"&courseId=" + courseId+(ids!=null?"&itemIds="+ids:"")+ "&time=" + s1 + "&sign=" + s2+ "&ver=" + AppVersion.getAppVersionCode(context);
        // markTag is not signed. Only the part of answerid before the first underscore is sent, so
        // "15_2" gives markTag=15, and an id without an underscore is sent whole.
        if (!StringUtils.isEmpty(answerid)){
            url+="&markTag="+answerid.split("_")[0];
        }
        Logger.logHttp(url);

        return url;
    }

    /**
     * A null user id is replaced by "000", so the signed map never holds a null jid.
     */
    public static DownloadCall postDeviceInfo(Context context, StringCallback callback){




        HashMap data = new HashMap();
        String s = LoginPrefs.getUserId(context) ;
        data.put("jid", s==null ? "000":s);
        data.put("appId", context.getResources().getString(R.string.app_id));
        data.put("deviceType", "2");
        data.put("version", AppVersion.getAppVersion(context));
        data.put("time",   ""+System.currentTimeMillis());
        // 用 http_key_2 签名，之后恢复默认 key
        RequestSigner.setKey(context.getResources().getString(R.string.http_key_2));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).checkAppVersionPath, data);
        RequestSigner.setKey(context.getResources().getString(R.string.http_key));
        data.put("sign", sign);



        // This URL is used exactly as configured, with no UrlConfig.getProtocol prefix.
        return HttpManager.newRequest().url(UrlConfig.getConfig(context).checkAppVersionUrl).params(data).build().execute(callback);

    }

    /**
     * coursewareId is also passed as the request tag. The classroom id follows the same
     * login-state-2 rule as buildPaperUrl.
     */
    public static DownloadCall fetchCoursewareDetail(Context context, String coursewareId, StringCallback callback) {

        HashMap data=new HashMap();

        data.put("jid",LoginPrefs.getUserId(context));
        data.put("classroomId", LoginPrefs.getLoginState(context)==2? LoginPrefs.getClassroomId(context):"-1");
        data.put("coursewareId", coursewareId);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getCoursewareUrlPath, data);
        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getCoursewareUrlUrl).tag(coursewareId).params(data).build().execute(callback);

    }

    /**
     * Signs with http_key_2, as postDeviceInfo does, and then sets http_key again, so signing
     * after this call uses http_key.
     */
    public static DownloadCall postAppInfo(Context context, String appId, StringCallback callback) {



        HashMap data = new HashMap();

        data.put("jid",LoginPrefs.getUserId(context));
        data.put("appId",appId);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        RequestSigner.setKey(context.getResources().getString(R.string.http_key_2));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getAppInfoByIdPath, data);
        RequestSigner.setKey(context.getResources().getString(R.string.http_key));

        data.put("sign", sign);
        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getAppInfoByIdUrl).params(data).build().execute(callback);
    }

    /**
     * Signs only the given jid and the time; the context, named controller here, is used only to
     * look up the config.
     */
    public static DownloadCall fetchUserInfo(Context controller, String jid, StringCallback callback) {

        HashMap<String, String> data=new HashMap<>();
        data.put("jid", jid);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(controller).getProtocolConfigPath, data);
        data.put("sign", sign);
        return HttpManager.newRequest().url(UrlConfig.getConfig(controller).getProtocolConfigUrl).params(data).build().execute(callback);
    }

    /**
     * Sends only the user id and the time, signed against getClassCourseListPath.
     */
    public static DownloadCall postUserSign(Context context, StringCallback callback) {
        HashMap data = new HashMap();
        data.put("jid",LoginPrefs.getUserId(context));
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getClassCourseListPath, data);
        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getClassCourseListUrl).params(data).build().execute(callback);
    }

    /**
     * subjectId and gradeId are turned into decimal strings, so every signed value is a string.
     */
    public static DownloadCall fetchSubjectClassList(Context context, int subjectId,int gradeId, String classId, StringCallback callback) {

        HashMap data = new HashMap();
        data.put("jid", LoginPrefs.getUserId(context));
        data.put("schoolId", LoginPrefs.getSchoolId(context));
        data.put("subjectId", String.valueOf(subjectId));
        data.put("gradeId", String.valueOf(gradeId));
        data.put("classId", classId);
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getCourseListPath, data);
        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getCourseListUrl).params(data).build().execute(callback);

    }

    /**
     * Like postClassroomRequest, this writes jid, schoolId and time into the caller's map and
     * signs whatever else the caller put there.
     */
    public static DownloadCall postSchoolRequest(Context context, HashMap<String, String> data, StringCallback callback) {

        data.put("jid",LoginPrefs.getUserId(context));
        data.put("schoolId", LoginPrefs.getSchoolId(context));
        data.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = RequestSigner.sign(UrlConfig.getConfig(context).getClassListPath, data);
        data.put("sign", sign);

        return HttpManager.newRequest().url(UrlConfig.getProtocol(context)+UrlConfig.getConfig(context).getClassListUrl).params(data).build().execute(callback);

    }

    /**
     * Encodes the value as UTF-8. String.valueOf turns null into the text "null", so a null value
     * is sent as "null". If UTF-8 is reported unsupported, the raw value is returned unchanged.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
