package com.fenvolio.pclass.api.request;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;

/**
 * The request URLs and sign names that AppConfig hands out. The three server bases (main API,
 * cloud storage, common service) come from the settings "api_base", "cloud_base" and "im_base",
 * each defaulting to the string resource of the same name. Paths that start with "http://" are
 * used as they are; the others get AppConfig's protocol prefix. A sign name is the endpoint's last
 * path segment. reportPath, studentUpdatePath and uploadPath have no counterpart in the other
 * version's URL table, so their names are this project's own.
 */
public class ApiUrls {

    /** The main API base; AppConfig makes a new session while it is empty. */
    public String token;

    public String loginPath, loginSignKey;
    public String userInfoUrl, userInfoSignName;
    public String versionInfoUrl, versionInfoSignName;
    public String appInfoPath, appInfoSignName;
    public String userInfoPath, userInfoSignKey;
    public String classroomTypePath, classroomTypeSignName;
    public String classroomInfoPath, classroomInfoSignName;
    public String courseInfoPath, courseInfoSignName;
    public String classIdsPath, classIdsSignName;
    public String homeworkInfoPath, homeworkInfoSignName;
    public String subjectClassPath, subjectClassSignName;
    public String signedSchoolPath, signedSchoolSignName;
    public String coursewareInfoPath, coursewareInfoSignName;
    public String classroomPath, classroomSignKey;
    public String postPath, postSignKey;
    public String reportPath, reportSignKey;
    public String studentUpdatePath, studentUpdateSignName;
    public String uploadUrlPath, uploadSignKey;
    public String submitUrlPath, submitSignKey;
    public String uploadPath;
    public String paperPath = "testPaper.html";
    public String markedPaperPath = "taskTestPager.html";

    public ApiUrls(Context context) {
        token = SpUtil.getString2(context, "api_base", context.getString(R.string.api_base));
        String axpad = token + "axpad/";
        String cloud = SpUtil.getString2(context, "cloud_base", context.getString(R.string.cloud_base));
        String common = SpUtil.getString2(context, "im_base", context.getString(R.string.im_base))
                + "app-common-service/";

        loginPath = "http://" + token + (loginSignKey = "login.do");
        userInfoUrl = "http://" + axpad + "v2_0_5/" + (userInfoSignName = "getProtocolConfig.do");
        versionInfoUrl = "http://" + common + (versionInfoSignName = "checkAppVersion.do");
        appInfoPath = common + (appInfoSignName = "getAppInfoById.do");
        userInfoPath = common + (userInfoSignKey = "getAppToken.do");
        classroomTypePath = axpad + "classroom/" + (classroomTypeSignName = "openClassroom.do");
        classroomInfoPath = axpad + "classroom/" + (classroomInfoSignName = "openClassroomAgain.do");
        courseInfoPath = axpad + "v3_0/" + (courseInfoSignName = "getCourseInfo.do");
        classIdsPath = axpad + "v1_1/classroom/" + (classIdsSignName = "getClassroom.do");
        homeworkInfoPath = axpad + "v3_0/" + (homeworkInfoSignName = "getClassCourseList.do");
        subjectClassPath = axpad + "v3_0/" + (subjectClassSignName = "getCourseList.do");
        signedSchoolPath = axpad + "v3_0/" + (signedSchoolSignName = "getClassList.do");
        coursewareInfoPath = axpad + "classroom/" + (coursewareInfoSignName = "getCoursewareUrl.do");
        classroomPath = axpad + "classroom/" + (classroomSignKey = "closeClassroom.do");
        postPath = axpad + "event/" + (postSignKey = "saveRaceEvent.do");
        reportPath = axpad + "v3_0/" + (reportSignKey = "reportDevice.do");
        studentUpdatePath = axpad + "v3_0/" + (studentUpdateSignName = "getNowTime.do");
        uploadUrlPath = cloud + "v1_1/" + (uploadSignKey = "uploadFile.do");
        submitUrlPath = cloud + (submitSignKey = "videoArchive.do");
        uploadPath = cloud + "v1_1/uploadImage.do";
    }
}
