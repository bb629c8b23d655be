/*
 * Builds and carries the typed messages of a class session as one flat serializable record, in
 * which the type code decides which optional fields are filled. Each static getRmType factory
 * creates a new message and sets its id, target, sender, type and time. It then fills only the
 * fields that type uses, and the rest keep Java defaults (null, 0, 0f). The nested PenInfo,
 * MarkInfo and UserInfo classes group stroke, grading and user details. Getters and setters expose
 * most fields after construction.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.io.Serializable;

public class RedisMessage implements Serializable {
    /**
     * Only some type codes have named constants. The factories write the other codes as numbers.
     */
    public static final int TCH_ONLINE = 1;//老师上课消息
    public static final int STU_WANT_IN = 2;//学生进入消息
    public static final int TCH_ALLOW_IN = 3;//允许学生进入消息
    public static final int ROOM_CLOSE = 4;//关闭教室消息

    public static final int PDF_PAGE_CHANGE = 12;
    public static final int PAPER_PAGE_CHANGE = 18;


    String msg;   //透传消息
    UserInfo userInfo;      //用户信息
    /**
     * Built by the factories as the millisecond count followed by whatever StringUtil.nextLetter()
     * returns. getRmType20, 21, 32 and 34 take it from the caller instead.
     */
    String mid;             //消息id
    /**
     * Fixed to "xman" by most factories. getRmType2, 3, 4, 13, 14, 17, 28 and 34 take it from the
     * caller.
     */
    String from;            //消息发出的用户id
    /**
     * Set to "all" except in getRmType2, 3, 6 and getRmTypeX, which take the target from the
     * caller.
     */
    String to;              //消息发送的目标群组
    /**
     * Selects which optional fields mean anything. For example, 12 uses coursewareId, page and
     * offset, while 31 uses only penInfo's index.
     */
    int type;               //消息类型
    /**
     * Comes from System.currentTimeMillis() or TimeClock.currentMillis(), depending on the
     * factory. It is read apart from the clock reading in mid, so the two numbers need not be
     * equal.
     */
    long time;              //消息产生时间
    /**
     * Set only by getRmType65.
     */
    String position;        //pdf型课件显示位置


    String classroomId;     //课堂id
    MarkInfo markInfo;      //打分

    String paperTestId;     //试卷id

    String coursewareId;     //课件id
    String wbImgUrl;            //白板图片
    int page;              //pdf类型课件显示页码

    String courseId;  //课程id
    String imgUrl;      //上传的图片位置
    String answerJson;    //答案的json字符串
    float offset;    //pdf问题偏移
    int isAttend;       //是否允许进入教室

    /**
     * Set only by getRmType32 and getRmType34, stored as given.
     */
    int optionNum; // 投票的选项序数

    /**
     * Set only by getRmType51.
     */
    long videoStartTime;

    /**
     * Filled by the stroke factories for types 30, 31, 59 and 60. Every other factory leaves it
     * null.
     */
    PenInfo penInfo;//批注信息
    /**
     * Set only by getRmType68, which stores the caller's object reference itself, not a copy.
     */
    WbAnswerBean answerInfo;//批阅信息
    /**
     * Set only by getRmType63, stored with no clamping to any range.
     */
    float percent;//pdf刷新百分比



    /**
     * Leaves every field at its default. The factories and setters fill them afterwards.
     */
    public RedisMessage() {
    }

    //老师上课
    public static RedisMessage getRmType1(String userId, String userName, String userPhoto) {
        // The teacher is announced to everyone with from fixed to "xman". The teacher's own id,
        // name and photo travel only inside userInfo.
        RedisMessage redisMessage = new RedisMessage();
        // Joins the millisecond count and the result of StringUtil.nextLetter(). With a count of
        // 1000 the id is "1000" followed by that result. Every factory that makes its own id
        // repeats this step.
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = TCH_ONLINE;
        redisMessage.time = System.currentTimeMillis();
        // getSelfInfo is an instance method because UserInfo is a non-static inner class that
        // needs an enclosing RedisMessage. It is called on the message being built, and its result
        // is assigned here.
        redisMessage.userInfo = redisMessage.getSelfInfo(userId, userName, userPhoto);
        return redisMessage;
    }


    //发起投票
    public static RedisMessage getRmType11(String courseId) {
        // Carries only courseId. Type 11 has no named constant, so it is written as a plain
        // number.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 11;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.courseId = courseId;
        return redisMessage;
    }

    //PDF翻页和缩放
    public static RedisMessage getRmType12(String coursewareId, int page, float offset) {
        // page and offset are stored as given, with no range check.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = PDF_PAGE_CHANGE;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        redisMessage.page = page;
        redisMessage.offset = offset;
        return redisMessage;
    }


    //学生问问题
    public static RedisMessage getRmType13(String from, String imgUrl) {
        // from is whatever id the caller passes. The question itself is only the image url.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = 13;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.imgUrl = imgUrl;
        return redisMessage;
    }

    //学生解答问题
    public static RedisMessage getRmType14(String from, String answerJson) {
        // The answer travels as a raw JSON string. Nothing here parses or checks it.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = 14;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.answerJson = answerJson;
        return redisMessage;
    }


    //开始答题
    public static RedisMessage getRmType17(String wbImgUrl, String from, String userName, String userPhoto) {
        // The from parameter is used twice, as the sender and as userInfo's id, so for type 17 the
        // two always match.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = 17;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.wbImgUrl = wbImgUrl;
        redisMessage.userInfo = redisMessage.getSelfInfo(from, userName, userPhoto);
        return redisMessage;
    }

    //试卷翻页
    public static RedisMessage getRmType18(String paperTestId, int page) {
        // The fields match getRmType78, which differs only in type number.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = PAPER_PAGE_CHANGE;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.paperTestId = paperTestId;
        redisMessage.page = page;
        return redisMessage;
    }

    //学生请求进入教室
    public static RedisMessage getRmType2(String from, String to, String userName, String userPhoto) {
        // Unlike most factories, to comes from the caller, so the request can go to one target
        // rather than "all".
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = to;
        redisMessage.from = from;
        redisMessage.type = STU_WANT_IN;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.userInfo = redisMessage.getSelfInfo(from, userName, userPhoto);
        return redisMessage;
    }

    //未实现,始终返回null
    public static RedisMessage getRmType19(String from, String userName, String userPhoto) {
        return null;
    }

    //上传图片成功
    public static RedisMessage getRmType20(String mid) {
        // Uses the caller's mid unchanged, so the message carries an id the caller already holds
        // instead of a new one.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = mid;
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 20;
        redisMessage.time = System.currentTimeMillis();
        return redisMessage;
    }

    //  图片倒序
    public static RedisMessage getRmType21(String mid, String from, String userName, String userPhoto) {
        // The from parameter fills only userInfo's id. The message's own from stays "xman", unlike
        // getRmType17, where both take the caller's value.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = mid;
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 21;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.userInfo = redisMessage.getSelfInfo(from, userName, userPhoto);
        return redisMessage;
    }

    //屏幕同步
    public static RedisMessage getRmType23(String userId, String userName, String userPhoto) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 23;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.userInfo = redisMessage.getSelfInfo(userId, userName, userPhoto);
        return redisMessage;
    }

    //同步到子屏
    public static RedisMessage getRmType24() {
        // Carries no payload. The result has the same fields as getRmTypeSimple(24).
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 24;
        redisMessage.time = System.currentTimeMillis();
        return redisMessage;
    }

    //推送课件
    public static RedisMessage getRmType25(String coursewareId) {
        // Types 25, 50, 52, 54 and 56 are built identically except for the type code: each carries
        // only coursewareId, with time from the system clock.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 25;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        return redisMessage;
    }

    //切换子屏,老师的心跳包
    public static RedisMessage getRmType27() {
        // Same shape as getRmTypeSimple(27), except that time comes from TimeClock.currentMillis()
        // instead of the system clock.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 27;
        redisMessage.time = TimeClock.currentMillis();
        return redisMessage;
    }

    //批阅当前试题
    public static RedisMessage getRmType28(String from, String userId, int point, String markTag) {
        // Wraps the given userId, point and markTag in a new MarkInfo. point is stored unchecked,
        // and from is whatever the caller passes.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = 28;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.markInfo = new MarkInfo(userId, point, markTag);
        return redisMessage;
    }

    //停止做题
    public static RedisMessage getRmType29(String classroomId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 29;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.classroomId = classroomId;
        return redisMessage;
    }

    //允许学生进入/拒绝进入
    public static RedisMessage getRmType3(String from, String to, String classroomId, int isAttend) {
        // isAttend is stored as given, with no check on its value. The reply goes to the single
        // target in to, and its time comes from TimeClock.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = to;
        redisMessage.from = from;
        redisMessage.type = TCH_ALLOW_IN;
        redisMessage.classroomId = classroomId;
        redisMessage.isAttend = isAttend;
        redisMessage.time = TimeClock.currentMillis();
        return redisMessage;
    }

    //笔触信息
    public static RedisMessage getRmType30(int index, String gzip, int height) {
        // The parameters arrive as (index, gzip, height) but are reordered into PenInfo's (index,
        // height, gzip). The three-argument PenInfo constructor leaves width at 0 in this
        // overload.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 30;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.setPenInfo(new PenInfo(index, height, gzip));
        return redisMessage;
    }


    //笔触信息(带宽度)
    public static RedisMessage getRmType30(int index, String gzip, int height, int width) {
        // Identical to the other type-30 overload except that width is passed through the
        // four-argument PenInfo constructor.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 30;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.setPenInfo(new PenInfo(index, height, width, gzip));
        return redisMessage;
    }

    //撤销笔触
    public static RedisMessage getRmType31(int index) {
        // Undo needs only the stroke index, so PenInfo gets height 0, width 0 and a null gzip.
        // Those fields carry no stroke data for type 31.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 31;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.setPenInfo(new PenInfo(index, 0, null));
        return redisMessage;
    }

    //抢答鸿篇大论
    public static RedisMessage getRmType32(String mid, int optionNum) {
        // Takes mid from the caller and stores optionNum as given. from stays "xman" here, while
        // getRmType34 takes from from the caller.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = mid;
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 32;
        redisMessage.optionNum = optionNum;
        redisMessage.time = TimeClock.currentMillis();
        return redisMessage;
    }

    //统计投票情况
    public static RedisMessage getRmType34( String mid,String from, int optionNum) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = mid;
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = 34;
        redisMessage.optionNum = optionNum;
        redisMessage.time = TimeClock.currentMillis();
        return redisMessage;
    }

    //老师结束上课,或关闭教室
    public static RedisMessage getRmType4(String from, String classroomId) {
        // from is the caller's id here. getRmType5 also carries classroomId but is sent as "xman"
        // with type 5.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = from;
        redisMessage.type = ROOM_CLOSE;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.classroomId = classroomId;
        return redisMessage;
    }

    //教室关闭,给老师发的心跳包
    public static RedisMessage getRmType5(String classroomId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 5;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.classroomId = classroomId;
        return redisMessage;
    }

    //oppt
    public static RedisMessage getRmType50(String coursewareId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 50;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        return redisMessage;
    }

    // 时间详情
    public static RedisMessage getRmType51(String coursewareId, long videoStartTime) {
        // Stores videoStartTime exactly as passed, alongside coursewareId.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 51;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        redisMessage.videoStartTime = videoStartTime;
        return redisMessage;
    }

    // 发起课件推送
    public static RedisMessage getRmType52(String coursewareId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 52;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        return redisMessage;
    }

    //课件播放
    public static RedisMessage getRmType54(String coursewareId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 54;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        return redisMessage;
    }

    //课件暂停
    public static RedisMessage getRmType56(String coursewareId) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 56;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        return redisMessage;
    }

    //课件拖动
    public static RedisMessage getRmType57(String coursewareId, int page, float offset) {
        // Fills the same fields with the same values as getRmType12. Only the type code, 57,
        // differs.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 57;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.coursewareId = coursewareId;
        redisMessage.page = page;
        redisMessage.offset = offset;
        return redisMessage;
    }

    //课件笔触信息
    public static RedisMessage getRmType59(int index, String gzip, int height) {
        // Like the three-argument getRmType30 under type 59, with the same reordering of gzip and
        // height. Types from 59 upward take time from TimeClock, except 78.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 59;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.setPenInfo(new PenInfo(index, height, gzip));
        return redisMessage;
    }

    //老师发类型
    public static RedisMessage getRmType6(String to, String msg) {
        // msg, the pass-through text, is set only by this factory. It is addressed to the caller's
        // target.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = to;
        redisMessage.from = "xman";
        redisMessage.msg = msg;
        redisMessage.type = 6;
        redisMessage.time = System.currentTimeMillis();
        return redisMessage;
    }

    //课件撤销笔触
    public static RedisMessage getRmType60(int index) {
        // Same undo shape as getRmType31 (index only, height 0, null gzip) under type 60.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 60;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.setPenInfo(new PenInfo(index, 0, null));
        return redisMessage;
    }

    //开始快速答题
    public static RedisMessage getRmType62(String paperTestId) {
        // Carries only paperTestId, with time from TimeClock.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 62;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.paperTestId = paperTestId;
        return redisMessage;
    }

    //试卷切换刷新百分比
    public static RedisMessage getRmType63(String paperTestId, float percent) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 63;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.paperTestId = paperTestId;
        redisMessage.percent = percent;
        return redisMessage;
    }

    //pdf某页批阅悬浮球批阅详情位置
    public static RedisMessage getRmType65(int page, String position) {
        // The position string is set only here, stored as given along with the page.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 65;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.page = page;
        redisMessage.position = position;
        return redisMessage;
    }

    //pdf某页批阅悬浮球(仅页码)
    public static RedisMessage getRmType66(int page) {
        // Same as getRmType65 without position, which stays null.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 66;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.page = page;
        return redisMessage;
    }

    //试卷上传白板图片后批阅
    public static RedisMessage getRmType68(WbAnswerBean answerInfo) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 68;
        redisMessage.time = TimeClock.currentMillis();
        redisMessage.answerInfo = answerInfo;
        return redisMessage;
    }

    //纸练模式翻页
    public static RedisMessage getRmType78(String paperTestId, int page) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = 78;
        redisMessage.time = System.currentTimeMillis();
        redisMessage.paperTestId = paperTestId;
        redisMessage.page = page;
        return redisMessage;
    }

    //普通的命令
    public static RedisMessage getRmTypeSimple(int type) {
        // Takes any int as the type, including codes that other factories fill with data. For
        // example, getRmTypeSimple(12) yields coursewareId null, page 0 and offset 0f.
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = "all";
        redisMessage.from = "xman";
        redisMessage.type = type;
        redisMessage.time = System.currentTimeMillis();
        return redisMessage;
    }

    /**
     * Like getRmTypeSimple, but sent to the caller's target instead of "all".
     */
    public static RedisMessage getRmTypeX(int type, String to) {
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.mid = String.valueOf(System.currentTimeMillis()) + StringUtil.nextLetter();
        redisMessage.to = to;
        redisMessage.from = "xman";
        redisMessage.type = type;
        redisMessage.time = System.currentTimeMillis();
        return redisMessage;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public String getFrom() {
        return from;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    public String getMid() {
        return mid;
    }

    public String getMsg() {
        return msg;
    }

    public float getOffset() {
        return offset;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public int getPage() {
        return page;
    }

    public String getPaperTestId() {
        return paperTestId;
    }

    public PenInfo getPenInfo() {
        return penInfo;
    }

    /**
     * Builds a new UserInfo on each call and does not attach it to this message. Callers assign
     * the result to userInfo themselves, as the factories do.
     */
    public UserInfo getSelfInfo(String userId, String userName, String userPhoto) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setUserPhoto(userPhoto);
        return userInfo;
    }

    public long getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getWbImgUrl() {
        return wbImgUrl;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    public void setMarkInfo(MarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPaperTestId(String paperTestId) {
        this.paperTestId = paperTestId;
    }

    public void setPenInfo(PenInfo penInfo) {
        this.penInfo = penInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWbImgUrl(String wbImgUrl) {
        this.wbImgUrl = wbImgUrl;
    }

    /**
     * Stroke data: index, height, an optional width and the gzip string. The three-argument
     * constructor leaves width at 0. The undo messages (31, 60) and the widthless stroke factories
     * (30, 59) are built through it.
     */
    public static class PenInfo implements Serializable {
        int index;
        int height;
        int width;
        String gzip;

        public PenInfo(int index, int height, String gzip) {
            this.index = index;
            this.height = height;
            this.gzip = gzip;
        }

        public PenInfo(int index, int height, int width, String gzip) {
            this.index = index;
            this.height = height;
            this.width = width;
            this.gzip = gzip;
        }

        public String getGzip() {
            return gzip;
        }

        public int getHeight() {
            return height;
        }

        public int getIndex() {
            return index;
        }

        public int getWidth() {
            return width;
        }

        public void setGzip(String gzip) {
            this.gzip = gzip;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Static nested class, so it needs no enclosing message. getRmType28 creates it from its
     * userId, point and markTag.
     */
    public static class MarkInfo implements Serializable {
        String userId;
        int point;
        String markTag;

        public MarkInfo(String userId, int point, String markTag) {
            this.userId = userId;
            this.point = point;
            this.markTag = markTag;
        }

        public String getMarkTag() {
            return markTag;
        }

        public int getPoint() {
            return point;
        }

        public String getUserId() {
            return userId;
        }

        public void setMarkTag(String markTag) {
            this.markTag = markTag;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Not static, so each instance is tied to an enclosing RedisMessage. Code outside this class
     * can create one only through an existing message, for example with getSelfInfo.
     */
    public class UserInfo implements Serializable {
        String userId;
        String userName;
        String userPhoto;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }
    }

}
