/*
 * Holds a classroom's full state and converts it to and from the compressed string kept in Redis.
 * getZipStr Gzip-compresses the Gson JSON from toString, and getBeanFromZipStr reverses that,
 * returning null on any failure instead of throwing. getData and justAdd both copy state from
 * another instance but take different sets of fields. The constructor reads two sync flags from
 * SpUtil when given a context and stamps lastTchDealTime with the current TimeClock time.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.util.TimeClock;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 教室所有信息的实体类
 */
public class PRoomInfo implements Serializable {

    /**
     * Gson writes and reads each field under its Java name, so renaming any field here changes the
     * stored JSON and drops that value when older stored state is read.
     */
    private String testPaperId;
    private String itemIds;
    private String studentId;
    private String studentName;
    private String wbImg;
    private String wbAnswerImg;
    private String name;
    /**
     * An int whose zero value counts as no change in justAdd.
     */
    private int state;
    // Redis keeps the room state as JSON under this field name.
    private String course8wareId;
    private String pushId;
    private String courseId;
    private String markName;
    private String markTag;
    private int markScore;
    private SampleOrder orderInfo;
    private boolean isMarked;
    private int stage;

    private TestInfo testInfo;

    /**
     * Gson builds this class without calling its constructor, since none takes no arguments, so
     * these initializers do not run then either and missing keys leave the fields at false or 0.
     */
    private boolean isLock = false;
    private boolean isSynWithWindows = false;//是否与winows同步
    private boolean isSynWithZRT = false;//是否与ZRT同步
    /**
     * Set from TimeClock.currentMillis by the constructor, getData and justAdd, and through the
     * setter by LockAllRunnable.
     */
    private long lastTchDealTime = 0;

    public String getCoursewareId() {
        return this.course8wareId;
    }

    public String getCourseId() {
        return this.courseId;
    }

    /**
     * Copies most fields, but not orderInfo or isSynWithZRT; lastTchDealTime
     * is set to now instead of copied, and testInfo is shared by reference.
     */
    public void getData(PRoomInfo pRoomInfo) {
        // Unlike justAdd, each value taken here replaces the current one, including a state of 0
        // and null strings.
        this.name = pRoomInfo.name;
        this.isSynWithWindows = pRoomInfo.isSynWithWindows();
        this.isLock = pRoomInfo.isLock();
        this.state = pRoomInfo.getState();
        this.course8wareId = pRoomInfo.getCoursewareId();
        this.pushId = pRoomInfo.getPushId();
        this.courseId = pRoomInfo.getCourseId();
        this.testPaperId = pRoomInfo.getTestPaperId();
        this.itemIds = pRoomInfo.getItemIds();
        this.studentId = pRoomInfo.getStudentId();
        this.studentName = pRoomInfo.getStudentName();
        this.wbImg = pRoomInfo.getWbImg();
        this.wbAnswerImg = pRoomInfo.getWbAnswerImg();
        this.lastTchDealTime = TimeClock.currentMillis();
        this.markTag = pRoomInfo.getMarkTag();
        this.isMarked = pRoomInfo.isMarked();
        this.markName = pRoomInfo.getMarkName();
        this.markScore = pRoomInfo.getMarkScore();
        this.testInfo = pRoomInfo.getTestInfo();
        this.stage = pRoomInfo.getStage();
    }

    public String getItemIds() {
        return this.itemIds;
    }

    public long getLastTchDealTime() {
        return this.lastTchDealTime;
    }

    public String getMarkName() {
        return this.markName;
    }

    public int getMarkScore() {
        return this.markScore;
    }

    public String getMarkTag() {
        return this.markTag;
    }

    public String getName() {
        return this.name;
    }

    public SampleOrder getOrderInfo() {
        return this.orderInfo;
    }

    public String getPushId() {
        return this.pushId;
    }

    public int getStage() {
        return this.stage;
    }

    public int getState() {
        return this.state;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public TestInfo getTestInfo() {
        return this.testInfo;
    }

    public String getTestPaperId() {
        return this.testPaperId;
    }

    public String getWbAnswerImg() {
        return this.wbAnswerImg;
    }

    public String getWbImg() {
        return this.wbImg;
    }

    public boolean isLock() {
        return this.isLock;
    }

    public boolean isMarked() {
        return this.isMarked;
    }

    public boolean isSynWithZRT() {
        return this.isSynWithZRT;
    }

    public boolean isSynWithWindows() {
        return this.isSynWithWindows;
    }

    /**
     * Any failure, including bad compressed data or bad JSON, is logged and turns into null, so
     * callers must check the result as LockAllRunnable does.
     */
    static public PRoomInfo getBeanFromZipStr(String json) {
        try {
            return new Gson().fromJson(GzipCodec.decompress(json), PRoomInfo.class);
        } catch (Exception e) {
            Logger.logError("pc info fromJson : " + e.toString());
            return null;
        }
    }

    //获取压缩字符串格式
    public String getZipStr() {
        // Compresses exactly the JSON that toString builds; a failure is logged and yields an
        // empty string rather than an exception.
        try {
            return GzipCodec.compress(toString());
        } catch (Exception e) {
            Logger.logError("pc string compress : " + e.toString());
            return "";
        }
    }

    /*字段赋值函数*/
    public void justAdd(PRoomInfo pRoomInfo) {
        // state is taken only when the incoming value is non-zero: with this.state 3, an incoming
        // 0 keeps 3 and an incoming -5 sets -5.
        int newState = pRoomInfo.state;
        if (newState != 0) {
            this.state = newState;
        }
        // The other listed fields are overwritten even when the incoming value is null; the lock
        // and sync flags, testPaperId, itemIds, course8wareId, pushId, courseId, wbImg, markTag,
        // isMarked and orderInfo are left as they are.
        this.name = pRoomInfo.name;
        this.studentId = pRoomInfo.studentId;
        this.studentName = pRoomInfo.studentName;
        this.wbAnswerImg = pRoomInfo.wbAnswerImg;
        this.markName = pRoomInfo.markName;
        this.stage = pRoomInfo.stage;
        this.markScore = pRoomInfo.markScore;
        // As in getData, the time is refreshed rather than copied and testInfo is shared by
        // reference.
        this.lastTchDealTime = TimeClock.currentMillis();
        this.testInfo = pRoomInfo.getTestInfo();
    }

    public void setCoursewareId(String coursewareId) {
        this.course8wareId = coursewareId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void setLastTchDealTime(long lastTchDealTime) {
        this.lastTchDealTime = lastTchDealTime;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setMarkScore(int markScore) {
        this.markScore = markScore;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderInfo(SampleOrder sampleOrder) {
        this.orderInfo = sampleOrder;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSynWithWindows(boolean isSynWithWindows) {
        this.isSynWithWindows = isSynWithWindows;
    }

    public void setSynWithZRT(boolean isSynWithZRT) {
        this.isSynWithZRT = isSynWithZRT;
    }

    public void setTestInfo(TestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public void setWbAnswerImg(String wbAnswerImg) {
        this.wbAnswerImg = wbAnswerImg;
    }

    public void setWbImg(String wbImg) {
        this.wbImg = wbImg;
    }

    public PRoomInfo(Context context) {
        this.isSynWithWindows = false;
        this.isSynWithZRT = false;
        this.lastTchDealTime = 0;
        // With a null context both sync flags end false without touching SpUtil; otherwise they
        // come from the syn_with_windows and syn_with_zrt preferences, defaulting to false.
        this.isSynWithWindows = context != null && SpUtil.getBoolean2(context, "syn_with_windows", false);
        this.isSynWithZRT = context != null && SpUtil.getBoolean2(context, "syn_with_zrt", false);
        this.lastTchDealTime = TimeClock.currentMillis();
    }

    @Override
    public String toString() {
        // Gson serializes every field here, including orderInfo and testInfo, and because
        // getZipStr compresses this output, changing toString changes what is stored in Redis.
        return new Gson().toJson(this);
    }
}
