/*
 * Holds server endpoints as public fields, each Url built from a host base, optional module and
 * version prefixes, and an endpoint name. Each name is also kept as its own Path field because
 * requests are signed against the path alone. The Url fields are built by field initializers in
 * declaration order, so base and prefix fields must stay declared above the URLs that use them.
 * Most URLs carry no scheme. The login, event, close-classroom and app-token URLs that
 * ApiRequests2 reads from ServerConfig's config get ServerConfig.getProtocol put in front.
 */
package com.fenvolio.pclass.http;

public class UrlConfig2 {

    /**
     * aixuepadBase is public and mutable, but reassigning it after construction does not change
     * any Url field already built from it.
     */
    public String aixuepadBase = "school.example/aixuepad/31/";
    private String aixuepadCloudBase = "school.example/aixuepadcloud/";
    private String imBase = "im.example/";
    private final String axpadPrefix = "axpad/";
    private final String appCommonServicePrefix = "app-common-service/";
    private final String v1Prefix = "v1_1/";
    private final String v205Prefix = "v2_0_5/";
    private final String v206Prefix = "v2_0_6/";
    private final String v30Prefix = "v3_0/";
    private final String classroomPrefix = "classroom/";
    private final String eventPrefix = "event/";


    public String loginPath = "login.do";
    /**
     * Login sits directly under the base with no prefix: school.example/aixuepad/31/login.do.
     */
    public String loginUrl = aixuepadBase+loginPath;
    public String saveRaceEventPath = "saveRaceEvent.do";
    /**
     * Built as school.example/aixuepad/31/ + axpad/ + event/ + saveRaceEvent.do.
     */
    public String saveRaceEventUrl = aixuepadBase+axpadPrefix+eventPrefix+saveRaceEventPath;
    public String setCoursewareVisiblePath = "setCoursewareVisible.do";
    public String setCoursewareVisibleUrl = aixuepadBase+axpadPrefix+classroomPrefix+setCoursewareVisiblePath;
    public String openClassroomPath = "openClassroom.do";
    public String openClassroomUrl = aixuepadBase+axpadPrefix+classroomPrefix+openClassroomPath;
    public String openClassroomAgainPath = "openClassroomAgain.do";
    public String openClassroomAgainUrl = aixuepadBase+axpadPrefix+classroomPrefix+openClassroomAgainPath;
    public String getCourseInfoPath = "getCourseInfo.do";
    public String getCourseInfoUrl = aixuepadBase+axpadPrefix+v30Prefix+getCourseInfoPath;
    public String getClassroomPath = "getClassroom.do";
    /**
     * The one URL here that combines a version prefix with classroom/:
     * school.example/aixuepad/31/axpad/v1_1/classroom/getClassroom.do.
     */
    public String getClassroomUrl = aixuepadBase+axpadPrefix+v1Prefix+classroomPrefix+getClassroomPath;
    public String getClassCourseListPath = "getClassCourseList.do";
    public String getClassCourseListUrl = aixuepadBase+axpadPrefix+v30Prefix+getClassCourseListPath;
    public String getCourseListPath = "getCourseList.do";
    public String getCourseListUrl = aixuepadBase+axpadPrefix+v30Prefix+getCourseListPath;
    public String getClassListPath = "getClassList.do";
    public String getClassListUrl = aixuepadBase+axpadPrefix+v30Prefix+getClassListPath;

    public String getAppTokenPath = "getAppToken.do";
    /**
     * The app-token and app-info endpoints live on the im host:
     * im.example/app-common-service/getAppToken.do.
     */
    public String getAppTokenUrl = imBase+appCommonServicePrefix+getAppTokenPath;
    public String getAppInfoByIdPath = "getAppInfoById.do";
    public String getAppInfoByIdUrl = imBase+appCommonServicePrefix+getAppInfoByIdPath;

    public String getProtocolConfigPath = "getProtocolConfig.do";
    public String getProtocolConfigUrl = "http://"+aixuepadBase+axpadPrefix+v205Prefix+getProtocolConfigPath;


    /**
     * Page file names only, with no host or prefix attached.
     */
    public String testPaperPage = "testPaper.html";
    public String taskTestPagerPage = "taskTestPager.html";

    public String checkAppVersionPath = "checkAppVersion.do";
    public String checkAppVersionUrl = "http://"+imBase+appCommonServicePrefix+checkAppVersionPath;
    public String getCoursewareUrlPath = "getCoursewareUrl.do";
    public String getCoursewareUrlUrl = aixuepadBase+axpadPrefix+classroomPrefix+getCoursewareUrlPath;
    public String closeClassroomPath = "closeClassroom.do";
    public String closeClassroomUrl = aixuepadBase+axpadPrefix+classroomPrefix+closeClassroomPath;

    public String uploadFilePath = "uploadFile.do";
    /**
     * Cloud endpoints use the separate aixuepadCloudBase:
     * school.example/aixuepadcloud/v1_1/uploadFile.do.
     */
    public String uploadFileUrl = aixuepadCloudBase+v1Prefix+uploadFilePath;

    public String videoArchivePath = "videoArchive.do";
    public String videoArchiveUrl = aixuepadCloudBase+videoArchivePath;



}
