/*
 * Serializable state record that travels as gzip-compressed JSON: toString writes every field with
 * Gson, getZipStr compresses that text, and getBeanFromZipStr reverses both steps. The Context
 * constructor reads the syn_with_windows preference and stamps lastTchDealTime. getData and
 * justAdd merge another instance into this one: the first takes all fields, the second only the
 * answer and marking ones. The constructor, getData and justAdd all reset lastTchDealTime to the
 * current time instead of copying it.
 */
package com.fenvolio.pclass.redis.newbeans;

import android.content.Context;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.device.TimeUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class PRoomInfo implements Serializable {
    private boolean isLock = false;
    /**
     * justAdd treats 0 as no value, so a source with state 0 leaves this state untouched.
     */
    private int state;

    private boolean isSynWithWindows = false;//是否和winowds同步

    private String course8wareId;//课件ID
    private String pushId;  //推送所用的ID
    private String courseId;//课程ID
    private String testPaperId;//测试卷ID

    private String itemIds;
    private String studentId;//学生端ID
    private String studentName;

    /**
     * Package-private; written into the JSON as a nested object, and shared by reference, not
     * copied, by getData and justAdd.
     */
    TestInfo testInfo;

    private String wbImg;
    private String wbAnswerImg;

    /**
     * Never copied from a source: the constructor, getData and justAdd all overwrite it with
     * TimeUtil.now(), so only the setter or JSON parsing can put an older value here.
     */
    private long lastTchDealTime = 0;//上次老师端处理时间

    private String markTag;

    //是否批阅过
    private boolean isMarked;
    private String markName;//批阅者姓名
    private int markScore;//批阅分数

    private int stage;

    /**
     * A null Context is accepted and simply skips the preference lookup, leaving sync off.
     */
    public PRoomInfo(Context mContext) {
        if (mContext != null && PrefsHelper.getBooleanOrDefault(mContext,"syn_with_windows",false)) {
            isSynWithWindows = true;
        }
        this.lastTchDealTime = TimeUtil.now();
    }

    /**
     * Overwrites every field of this object with the source's, except lastTchDealTime, which
     * becomes now; a null source throws NullPointerException.
     */
    public void getData(PRoomInfo info) {
        this.isSynWithWindows = info.isSynWithWindows();
        this.isLock = info.isLock();
        this.state = info.getState();
        this.course8wareId = info.getCourse8wareId();
        this.pushId = info.getPushId();
        this.courseId = info.getCourseId();
        this.testPaperId = info.getTestPaperId();
        this.itemIds = info.getItemIds();
        this.studentId = info.getStudentId();
        this.studentName = info.getStudentName();
        this.wbImg = info.getWbImg();
        this.wbAnswerImg = info.getWbAnswerImg();
        this.lastTchDealTime = TimeUtil.now();
        this.markTag = info.getMarkTag();
        this.isMarked = info.isMarked();
        this.markName = info.getMarkName();
        this.markScore = info.getMarkScore();
        this.testInfo = info.getTestInfo();
        this.stage = info.getStage();
    }

    /**
     * 仅记录作答和答案
     */
    public void justAdd(PRoomInfo info){
        // Example: this.state 3 with info.state 0 stays 3; with info.state 2 it becomes 2.
        if(info.state!=0){
            this.state = info.state;
        }
        // Unlike state, these are copied even when null or 0, so a sparse source clears them; the
        // ids, lock flag, wbImg, markTag and isMarked are left as they were.
        this.studentId = info.studentId;
        this.studentName = info.studentName;
        this.wbAnswerImg = info.wbAnswerImg;
        this.markName = info.markName;
        this.stage = info.stage;
        this.markScore = info.markScore;
        this.lastTchDealTime = TimeUtil.now();
        this.testInfo = info.getTestInfo();
    }

    public String getZipStr() {
        String ret = "";
        try {
            // Serialization happens in toString, so this string holds every field including
            // testInfo; any exception is logged and an empty string is returned.
            ret = com.obvivan.tools.codec.GzipCodec.compress(this.toString());
        } catch (Exception e) {
            Logger.logError("pc string compress : " + e.toString());
        }
        return ret;
    }

    public static PRoomInfo getBeanFromZipStr(String str) {
        PRoomInfo ret = null;
        try {
            // Gson builds the object without running the Context constructor, so lastTchDealTime
            // keeps its serialized value; any failure is logged and null is returned, so callers
            // must check.
            ret = new Gson().fromJson(GzipCodec.decompress(str), PRoomInfo.class);
        } catch (Exception e) {
            Logger.logError("pc info fromJson : " + e.toString());
        }
        return ret;
    }


    @Override
    public String toString() {
        // Gson names the JSON keys after the fields, so renaming a field stops older zip strings
        // from filling it.
        return new Gson().toJson(this);
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TestInfo getTestInfo() {
        return testInfo;
    }

    public void setTestInfo(TestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getCourse8wareId() {
        return course8wareId;
    }

    public void setCourse8wareId(String course8wareId) {
        this.course8wareId = course8wareId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public String getItemIds() {
        return itemIds;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getWbImg() {
        return wbImg;
    }

    public void setWbImg(String wbImg) {
        this.wbImg = wbImg;
    }

    public String getWbAnswerImg() {
        return wbAnswerImg;
    }

    public void setWbAnswerImg(String wbAnswerImg) {
        this.wbAnswerImg = wbAnswerImg;
    }

    public long getLastTchDealTime() {
        return lastTchDealTime;
    }

    public void setLastTchDealTime(long lastTchDealTime) {
        this.lastTchDealTime = lastTchDealTime;
    }

    public String getMarkTag() {
        return markTag;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }


    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getMarkScore() {
        return markScore;
    }

    public void setMarkScore(int markScore) {
        this.markScore = markScore;
    }

    public boolean isSynWithWindows() {
        return isSynWithWindows;
    }

    public void setSynWithWindows(boolean synWithWindows) {
        isSynWithWindows = synWithWindows;
    }
}
