/*
 * Builds and sends the app's signed HTTP requests (login, classroom events, file uploads, closing
 * a classroom, fetching an app token) and makes cache file names for photos. Most request methods
 * fill a HashMap of parameters, add the current millisecond time and sign the map with
 * RequestSigner against the endpoint path from ServerConfig. They then post to the protocol plus
 * URL and return the DownloadCall. User, classroom and school ids come from LoginPrefs.
 * RequestSigner keeps its key as shared static state, so getAppToken swaps it and has to restore
 * it before any other request signs. Event posts that fail are written to local files.
 */
package com.fenvolio.pclass.http;

import android.content.Context;

import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.http.okHttp.HttpManager;
import com.obvivan.tools.http.okHttp.builder.RequestBuilder;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.http.okHttp.callback.TextCallback;
import com.fenvolio.net.sign.RequestSigner;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerUserAdapter;
import com.fenvolio.pclass.device.DesCipher;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.bean.EventBean;
import com.fenvolio.pclass.http.bean.SuperBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ApiRequests2 {
    
    /**
     * Encrypts the password with a DesCipher keyed by the web_pwd_key resource and sends it as
     * hex, so pwd is signed in its encrypted form.
     */
    public static DownloadCall login(Context context, String account, String password, TextCallback callback){
        try{
            DesCipher cipher = new DesCipher(context.getResources().getString(R.string.web_pwd_key));
            password = cipher.encryptToHex(password);
        }catch (Exception e){
            e.printStackTrace();
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("name",account);
        params.put("jid","111");
        params.put("pwd",password);
        params.put("type","1");
        params.put("appId",context.getResources().getString(R.string.app_id));
        params.put("deviceType","2");
        params.put("version", AppVersion.getAppVersion(context));
        params.put("time",System.currentTimeMillis()+"");
        // sign must be the last entry added, because it is computed over the map as it stands and
        // any parameter put afterwards is left out of the signature.
        params.put("sign", RequestSigner.sign(ServerConfig.getConfig(context).loginPath,params));

        return HttpManager.post().url(ServerConfig.getProtocol(context)+ServerConfig.getConfig(context).loginUrl)
                            .params(params)
                            .build()
                            .connectTimeout(10000)
                            .readTimeout(60000)
                            .execute(callback);
    }

    /**
     * Wraps the one id in a single-element array so it goes through the same path as a batch.
     */
    public static DownloadCall sendSingleEvent(Context context, String itemId, int paperId) {
        return sendEvents(context,new String[]{itemId},paperId);
    }


    public static DownloadCall sendEvents(Context context, String[] itemIds, int paperId){
        List<EventBean> wbEvents = new ArrayList<>();

        List<EventBean.User> users = new ArrayList<>();
        // Each id becomes a User with score 0f, and all of them go into one EventBean: for ids
        // {"a","b"} the posted JSON is an array holding one event with two users.
        for (String id: itemIds){
            EventBean tempEvent = new EventBean();
            // User is an inner class, so a throwaway EventBean instance is needed just to
            // construct it.
            EventBean.User user = tempEvent.new User(id,0f);
            users.add(user);
        }
        EventBean eventBean = EventBean.getEventBean(users, paperId);
        wbEvents.add(eventBean);
        Gson gson = new Gson();
        final String dataJson = gson.toJson(wbEvents);
        return postEvent(context,dataJson);
    }

    public static DownloadCall sendEventUsers(Context context, List<AnswerUserAdapter.AnswerUser> answerUsers){
        List<EventBean> wbEvents = new ArrayList<>();
        List<EventBean.User> users = new ArrayList<>();
        for (AnswerUserAdapter.AnswerUser answerUser: answerUsers){
            EventBean tempEvent = new EventBean();
            EventBean.User user = tempEvent.new User(answerUser.userId,answerUser.score);
            users.add(user);
        }
        // Same shape as sendEvents, but each user keeps its own score, and the fixed value 3 is
        // passed where sendEvents passes paperId.
        EventBean eventBean = EventBean.getEventBean(users,3);
        wbEvents.add(eventBean);
        Gson gson = new Gson();
        final String dataJson = gson.toJson(wbEvents);
        return postEvent(context,dataJson);
    }

    /**
     * Posts a JSON event batch for the logged-in user's classroom with short 2000 timeouts, parses
     * the reply as SuperBean and, on failure, keeps the payload in a local file.
     */
    public static DownloadCall postEvent(final Context context, final String dataJson){
        HashMap<String,String> params = new HashMap<>();
        params.put("jid",LoginPrefs.getUserId(context));
        params.put("classroomId", LoginPrefs.getClassroomId(context));
        params.put("time",System.currentTimeMillis()+"");
        params.put("sign", RequestSigner.sign(ServerConfig.getConfig(context).saveRaceEventPath,params));
        // dataJson is put after sign, so the event payload itself is not part of the signed
        // parameters.
        params.put("dataJson",dataJson);
        return HttpManager.post().url(ServerConfig.getProtocol(context)+ServerConfig.getConfig(context).saveRaceEventUrl)
                .params(params)
                .build()
                .connectTimeout(2000)
                .readTimeout(2000)
                .execute(new StringCallback() {
                    @Override
                    public void onString(String string) throws Exception {
                        SuperBean superBean = new Gson().fromJson(string,SuperBean.class);
                        // A result of 2 while some activity is on the ActivityStack makes
                        // LoginActivity clear and restart with a hint. The null check covers the
                        // case where no activity is open.
                        if (superBean.getResult()==2 && ActivityStack.top()!=null){
                            LoginActivity.clearPenAndRestartWithHint(ActivityStack.top(),true);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        //保存在本地
                        try {
                            // The saved record holds jid, classroomId and dataJson, the same
                            // values the request carried apart from time and sign.
                            JSONObject jo = new JSONObject();
                            jo.put("jid",LoginPrefs.getUserId(context));
                            jo.put("classroomId",LoginPrefs.getClassroomId(context));
                            jo.put("dataJson",dataJson);
                            // Named schoolId_classroomId_event_<TimeUtil.now()>.lpc under the
                            // files path. For school 5 and classroom 9 that is
                            // 5_9_event_<now>.lpc, so each failed post gets its own file as long
                            // as now() differs.
                            File eventFile = new File(StoragePaths.getFilesPath(context)+ LoginPrefs.getSchoolId(context)+"_"+ LoginPrefs.getClassroomId(context)+"_event_"+ TimeUtil.now()+".lpc");
                            FileOutputStream fos = new FileOutputStream(eventFile);
                            // The inner finally closes the stream even when write throws. The
                            // outer catch then only logs, so a failed save never reaches the
                            // caller.
                            try {
                                fos.write(jo.toString().getBytes());
                            } finally {
                                fos.close();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Returns only a path string and creates no file. The name is
     * schoolId_yyyyMMdd_userId_millis.jpg under the cache path, e.g. 5_<day>_u7_<millis>.jpg.
     */
    public static String createPhotoFile(Context context){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(new Date());

        String photoFile = StoragePaths.getCachePath(context)
                +LoginPrefs.getSchoolId(context)+"_"+date+"_"+LoginPrefs.getUserId(context)+"_"+System.currentTimeMillis()+".jpg";
        return photoFile;
    }

    public static String createReducedPhotoFile(Context context){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(new Date());

        // Same name as createPhotoFile with _r before .jpg, so a reduced copy named in the same
        // millisecond does not collide with the full photo's name.
        String photoFile = StoragePaths.getCachePath(context)
                +LoginPrefs.getSchoolId(context)+"_"+date+"_"+LoginPrefs.getUserId(context)+"_"+System.currentTimeMillis()+"_r"+".jpg";
        return photoFile;
    }

    public static String createQrPhotoFile(Context context){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(new Date());

        // Same naming scheme with a _q suffix, keeping it apart from the plain and _r names.
        String photoFile = StoragePaths.getCachePath(context)
                +LoginPrefs.getSchoolId(context)+"_"+date+"_"+LoginPrefs.getUserId(context)+"_"+System.currentTimeMillis()+"_q"+".jpg";
        return photoFile;
    }

    /**
     * Posts one file over plain http to the host given as treeIpAndPort. jid, time and sign travel
     * in the query string, not the body, and the signature covers only jid and time under the path
     * name uploadfile.php.
     */
    public static DownloadCall uploadFile(Context context, String pathStr, String treeIpAndPort, TextCallback callback){
        String jid = LoginPrefs.getUserId(context);
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> signParams = new HashMap<>();
        signParams.put("jid",jid);
        signParams.put("time",time);
        String url = "http://"+treeIpAndPort+"/ettschoolmitm/uploadfile.php?jid="+jid
                +"&time="+time
                +"&sign="+ RequestSigner.sign("uploadfile.php",signParams);

        return HttpManager.post().url(url)
                .addFile("file[]", FileUtil.getFileName(pathStr), new File(pathStr))
                .build()
                .connectTimeout(10000)
                .readTimeout(60000)
                .execute(callback);
    }

    /**
     * Uses the same signed URL as uploadFile, with each file added as its own part under the
     * shared field name file[] and named by FileUtil.getFileName of its absolute path.
     */
    public static DownloadCall uploadFiles(Context context, File[] files, String treeIpAndPort, TextCallback callback){
        String jid = LoginPrefs.getUserId(context);
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> signParams = new HashMap<>();
        signParams.put("jid",jid);
        signParams.put("time",time);
        String url = "http://"+treeIpAndPort+"/ettschoolmitm/uploadfile.php?jid="+jid
                +"&time="+time
                +"&sign="+ RequestSigner.sign("uploadfile.php",signParams);

        RequestBuilder builder = HttpManager.post().url(url);
        for (File file: files){
            String pathStr = file.getAbsolutePath();
            builder = builder.addFile("file[]", FileUtil.getFileName(pathStr), new File(pathStr));
        }
        return builder.build()
                .connectTimeout(10000)
                .readTimeout(60000)
                .execute(callback);
    }

    /**
     * Asks the server to close the current classroom and ignores the outcome. Both callbacks are
     * empty, so neither a failure nor the response body reaches the caller, who only gets the
     * DownloadCall.
     */
    public static DownloadCall closeClassroom(Context context){
        HashMap<String,String> params = new HashMap<>();
        params.put("jid",LoginPrefs.getUserId(context));
        params.put("classroomId", LoginPrefs.getClassroomId(context));
        params.put("time",System.currentTimeMillis()+"");
        params.put("sign", RequestSigner.sign(ServerConfig.getConfig(context).closeClassroomPath,params));

        return HttpManager.post().url(ServerConfig.getProtocol(context)+ServerConfig.getConfig(context).closeClassroomUrl)
                .params(params)
                .build()
                .connectTimeout(5000)
                .readTimeout(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onString(String string) throws Exception {
                    }
                });

    }

    public static DownloadCall getAppToken(Context context, TextCallback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("jid",LoginPrefs.getUserId(context));
        params.put("userType",String.valueOf(LoginPrefs.getUserType(context)));
        params.put("appId",context.getResources().getString(R.string.app_id));
        params.put("time",String.valueOf(System.currentTimeMillis()));
        // Signs with the http_key_2 key, then puts http_key back. Because the key is static in
        // RequestSigner, leaving http_key_2 set would make every later request sign with it.
        RequestSigner.setKey(context.getResources().getString(R.string.http_key_2));
        params.put("sign",RequestSigner.sign(ServerConfig.getConfig(context).getAppTokenPath,params));

        // The sign value is already in params, so switching the key back does not change this
        // request.
        RequestSigner.setKey(context.getResources().getString(R.string.http_key));

        return HttpManager.post().url(ServerConfig.getProtocol(context)+ServerConfig.getConfig(context).getAppTokenUrl)
                .params(params)
                .build()
                .connectTimeout(5000)
                .readTimeout(5000)
                .execute(callback);

    }

}
