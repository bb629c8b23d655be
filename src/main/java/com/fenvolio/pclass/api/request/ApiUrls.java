package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;

/**
 * The request URLs and sign names that AppConfig hands out. The three server bases (main API,
 * cloud storage, common service) come from the settings "api_base", "cloud_base" and "im_base",
 * each defaulting to the string resource of the same name. Paths that start with "http://" are
 * used as they are; the others get AppConfig's protocol prefix. A sign name is the endpoint's last
 * path segment.
 */
public class ApiUrls {

    /** The main API base; AppConfig makes a new table while it is empty. */
    public String apiBase;

    public String loginPath, loginSignKey;
    public String protocolConfigUrl, protocolConfigSignName;
    public String versionInfoUrl, versionInfoSignName;
    public String appInfoPath, appInfoSignName;
    public String appTokenPath, appTokenSignKey;
    public String openClassroomPath, openClassroomSignName;
    public String reopenClassroomPath, reopenClassroomSignName;
    public String courseInfoPath, courseInfoSignName;
    public String joinClassroomPath, joinClassroomSignName;
    public String classCourseListPath, classCourseListSignName;
    public String courseListPath, courseListSignName;
    public String classListPath, classListSignName;
    public String coursewareInfoPath, coursewareInfoSignName;
    public String closeClassroomPath, closeClassroomSignKey;
    public String raceEventPath, raceEventSignKey;
    public String reportPath, reportSignKey;
    public String nowTimePath, nowTimeSignName;
    public String uploadUrlPath, uploadSignKey;
    public String submitUrlPath, submitSignKey;
    public String uploadPath;
    public String paperPath = "testPaper.html";
    public String markedPaperPath = "taskTestPager.html";

    public ApiUrls(Context context) {
        apiBase = SpUtil.getString2(context, "api_base", context.getString(R.string.api_base));
        String axpad = apiBase + "axpad/";
        String cloud = SpUtil.getString2(context, "cloud_base", context.getString(R.string.cloud_base));
        String common = SpUtil.getString2(context, "im_base", context.getString(R.string.im_base))
                + "app-common-service/";

        loginPath = apiBase + (loginSignKey = "login.do");
        protocolConfigUrl = "http://" + axpad + "v2_0_5/" + (protocolConfigSignName = "getProtocolConfig.do");
        versionInfoUrl = "http://" + common + (versionInfoSignName = "checkAppVersion.do");
        appInfoPath = common + (appInfoSignName = "getAppInfoById.do");
        appTokenPath = common + (appTokenSignKey = "getAppToken.do");
        openClassroomPath = axpad + "classroom/" + (openClassroomSignName = "openClassroom.do");
        reopenClassroomPath = axpad + "classroom/" + (reopenClassroomSignName = "openClassroomAgain.do");
        courseInfoPath = axpad + "v3_0/" + (courseInfoSignName = "getCourseInfo.do");
        joinClassroomPath = axpad + "v1_1/classroom/" + (joinClassroomSignName = "getClassroom.do");
        classCourseListPath = axpad + "v3_0/" + (classCourseListSignName = "getClassCourseList.do");
        courseListPath = axpad + "v3_0/" + (courseListSignName = "getCourseList.do");
        classListPath = axpad + "v3_0/" + (classListSignName = "getClassList.do");
        coursewareInfoPath = axpad + "classroom/" + (coursewareInfoSignName = "getCoursewareUrl.do");
        closeClassroomPath = axpad + "classroom/" + (closeClassroomSignKey = "closeClassroom.do");
        raceEventPath = axpad + "event/" + (raceEventSignKey = "saveRaceEvent.do");
        reportPath = axpad + "v3_0/" + (reportSignKey = "reportDevice.do");
        nowTimePath = axpad + "v3_0/" + (nowTimeSignName = "getNowTime.do");
        uploadUrlPath = cloud + "v1_1/" + (uploadSignKey = "uploadFile.do");
        submitUrlPath = cloud + (submitSignKey = "videoArchive.do");
        uploadPath = cloud + "v1_1/uploadImage.do";
    }
}
