/*
 * Builds typed messages. Each static getRmType factory creates a new instance, fills the common
 * header (mid, to, from, type, time), then sets only the payload fields that type uses and leaves
 * the others null or zero. A receiver must branch on type to know which fields carry data, and
 * several fields are reused for different meanings per type. UserInfo, MarkInfo and PenInfo group
 * a user's identity, a score and pen data. Everything implements Serializable, so Java
 * serialization writes these nested objects together with the message.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.obvivan.tools.util.StringUtils;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.TimeUtil;

import java.io.Serializable;

public class RedisMessage implements Serializable {
    /**
     * Only some type codes have named constants. Most factories pass the number as a literal, for
     * example getRmType5 uses 5, so searching for a type code must cover both forms.
     */
    public static final int TCH_ONLINE = 1;//老师在线
    public static final int STU_WANT_IN = 2;//学生请求进入教学区
    public static final int TCH_ALLOW_IN = 3;//老师答应学生的请求
    public static final int ROOM_CLOSE = 4;//关闭课堂
    public static final int PDF_PAGE_CHANGE = 12;//pdf 翻页
    public static final int PAPER_PAGE_CHANGE = 18;//在线测试 翻页



    /**
     * Factories build it as the current millisecond count with StringUtils.randomId() appended.
     * The exceptions are getRmType20, 21, 32 and 34, which take it unchanged from the caller, so
     * the caller is then responsible for its uniqueness.
     */
    String mid;//消息id，确保唯一性
    /**
     * Every factory fixes this to "all" except getRmType2, 3, 6 and X, which take the destination
     * as an argument.
     */
    String to;//消息目的地，可以是userId，可以是“all”
    /**
     * getRmType2 and 17 put their userId argument here, and getRmType3, 4, 13, 14, 28 and 34 their
     * from argument. Every other factory that builds a message uses the fixed system sender.
     */
    String from;//消息来源，系统消息用：xman
    int type;//消息类型
    /**
     * Most factories use System.currentTimeMillis(), but getRmType3, 27, both 30 overloads, 31,
     * 32, 34, 59, 60, 62, 63, 65, 66 and 68 use TimeUtil.now(). Comparing times across types
     * therefore assumes the two sources share a unit.
     */
    long time;//消息时间戳
    /**
     * Set only by getRmType1, 2, 17, 21 and 23, each through getSelfInfo.
     */
    UserInfo userInfo;
    String classroomId;
    String msg;
    /**
     * Set only by getRmType32 and 34.
     */
    int optionNum;

    String courseId;
    String coursewareId;
    /**
     * This field is reused. It holds a page for getRmType12, 18, 66 and 78, the index argument for
     * getRmType57, and the caller's type argument for getRmType65.
     */
    int page;
    /**
     * Set only together with page, by getRmType12 and 57.
     */
    float offset;
    String imgUrl;
    String answerJson;
    String wbImgUrl;
    String paperTestId;
    /**
     * An int here, unlike the boolean of the same name in SampleUser. Only getRmType3 sets it.
     */
    int isAttend;

    /**
     * Set only by getRmType65. Like percent, videoStartTime and answerInfo, it has a setter but no
     * getter in this class.
     */
    String position;

    /**
     * Set only by getRmType63.
     */
    float percent;
    /**
     * markInfo is filled only by getRmType28, and penInfo only by getRmType30, 31, 59 and 60.
     */
    MarkInfo markInfo;
    PenInfo penInfo;

    long videoStartTime;//录播开始时间
    WbAnswerBean answerInfo;

    /**
     * Broadcasts from the system sender. The given user appears only inside userInfo, not in from.
     */
    public static RedisMessage getRmType1(String userId,String userName,String photo){//老师在线
        RedisMessage redisMessage = new RedisMessage();
        // The id is the millisecond count as decimal text followed by randomId()'s string, so two
        // calls within the same millisecond differ only in that suffix.
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(TCH_ONLINE);
        redisMessage.setTime(System.currentTimeMillis());
        // getSelfInfo has to be called on an instance because UserInfo is an inner class that
        // needs an enclosing RedisMessage. That is why the factory calls it on the message it is
        // building.
        UserInfo info = redisMessage.getSelfInfo(userId,userName,photo);
        redisMessage.setUserInfo(info);
        return redisMessage;
    }

    /**
     * Unlike getRmType1, the user is both the sender (from) and the subject in userInfo, and the
     * destination is chosen by the caller.
     */
    public static RedisMessage getRmType2(String userId,String to,String userName,String photo){//学生申请进入教学区
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo(to);
        redisMessage.setFrom(userId);
        redisMessage.setType(STU_WANT_IN);
        redisMessage.setTime(System.currentTimeMillis());
        UserInfo info = redisMessage.getSelfInfo(userId,userName,photo);
        redisMessage.setUserInfo(info);
        return redisMessage;
    }

    /**
     * Carries no userInfo, only classroomId and isAttend, and is stamped with TimeUtil.now()
     * rather than the system clock.
     */
    public static RedisMessage getRmType3(String from,String to,String classroomId,int isAttend){//老师允许学生进入教学区
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo(to);
        redisMessage.setFrom(from);
        redisMessage.setType(TCH_ALLOW_IN);
        redisMessage.setClassroomId(classroomId);
        redisMessage.setIsAttend(isAttend);
        redisMessage.setTime(TimeUtil.now());
        return redisMessage;
    }

    /**
     * Broadcasts the classroomId with the caller as sender, using the ROOM_CLOSE code.
     */
    public static RedisMessage getRmType4(String from,String classroomId){//关闭课堂消息
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom(from);
        redisMessage.setType(ROOM_CLOSE);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setClassroomId(classroomId);
        return redisMessage;
    }

    /**
     * Has the same shape as getRmType29, header plus classroomId; only the type code differs (5
     * here, 29 there).
     */
    public static RedisMessage getRmType5(String classroomId){//发起老师在线投票消息
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(5);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setClassroomId(classroomId);
        return redisMessage;
    }

    public static RedisMessage getRmType29(String classroomId){//老师踢，
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(29);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setClassroomId(classroomId);
        return redisMessage;
    }

    /**
     * The only factory that sets msg, and one of the few whose destination comes from the caller.
     */
    public static RedisMessage getRmType6(String to,String msg){//广播消息
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo(to);
        redisMessage.setFrom("xman");
        redisMessage.setMsg(msg);
        redisMessage.setType(6);
        redisMessage.setTime(System.currentTimeMillis());
        return redisMessage;
    }

    /**
     * Header only, with any type and any destination. getRmTypeSimple is the same except that the
     * destination is fixed to "all".
     */
    public static RedisMessage getRmTypeX(int type,String to){//发送系统消息 通用
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo(to);
        redisMessage.setFrom("xman");
        redisMessage.setType(type);
        redisMessage.setTime(System.currentTimeMillis());
        return redisMessage;
    }

    /**
     * The only factory that sets courseId. The later coursewareId variants (getRmType50 and
     * others) use a different field.
     */
    public static RedisMessage getRmType11(String courseId){//选择讲课的课程
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(11);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCourseId(courseId);
        return redisMessage;
    }

    /**
     * The literal 12 equals PDF_PAGE_CHANGE. getRmType57 fills the same coursewareId, page and
     * offset fields under type 57, so the two can share reading code on the receiving side.
     */
    public static RedisMessage getRmType12(String coursewareId,int page,float offset){//pdf翻页
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(12);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        redisMessage.setPage(page);
        redisMessage.setOffset(offset);
        return redisMessage;
    }

    /**
     * The caller is the sender, and only imgUrl carries data.
     */
    public static RedisMessage getRmType13(String from,String imgUrl){//白板
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom(from);
        redisMessage.setType(13);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setImgUrl(imgUrl);
        return redisMessage;
    }

    /**
     * Has the same shape as getRmType13 but carries answerJson instead of imgUrl.
     */
    public static RedisMessage getRmType14(String from,String answerJson){//白板
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom(from);
        redisMessage.setType(14);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setAnswerJson(answerJson);
        return redisMessage;
    }

    /**
     * userId serves twice, as the sender in from and inside userInfo along with the name and
     * photo. The image goes in wbImgUrl, not imgUrl.
     */
    public static RedisMessage getRmType17(String wbImgUrl,String userId,String userName,String userPhoto){//邀请讲台上白板学习 接收图片
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom(userId);
        redisMessage.setType(17);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setWbImgUrl(wbImgUrl);
        redisMessage.setUserInfo(redisMessage.getSelfInfo(userId, userName, userPhoto));
        return redisMessage;
    }

    /**
     * getRmType78 fills exactly the same paperTestId and page fields and differs only in type 78
     * versus PAPER_PAGE_CHANGE (18).
     */
    public static RedisMessage getRmType18(String paperTestId,int page){//在线测试 翻页
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(PAPER_PAGE_CHANGE);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setPaperTestId(paperTestId);
        redisMessage.setPage(page);
        return redisMessage;
    }

    public static RedisMessage getRmType19(String userId,String userName,String userPhoto){
        return null;
    }

    /**
     * Header only, with the caller's mid instead of a generated one.
     */
    public static RedisMessage getRmType20(String mid){//占位，不广播
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(mid);
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(20);
        redisMessage.setTime(System.currentTimeMillis());
        return redisMessage;
    }

    /**
     * Uses the caller's mid like getRmType20 and adds the user's info, while from stays the system
     * sender.
     */
    public static RedisMessage getRmType21(String mid, String userId, String userName, String userPhoto){
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(mid);
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(21);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setUserInfo(redisMessage.getSelfInfo(userId, userName, userPhoto));
        return redisMessage;
    }

    /**
     * The user's identity travels only in userInfo; from stays the system sender.
     */
    public static RedisMessage getRmType23(String userId,String userName,String userPhoto){//告诉教师机老师已经加入到redis 广播
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(23);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setUserInfo(redisMessage.getSelfInfo(userId, userName, userPhoto));
        return redisMessage;
    }

    /**
     * Header only. Receivers can act on the type code alone.
     */
    public static RedisMessage getRmType24(){//发动点名
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(24);
        redisMessage.setTime(System.currentTimeMillis());
        return redisMessage;
    }

    /**
     *  示例答案 翻页
     */
    public static RedisMessage getRmType25(String sampleId){
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(25);
        redisMessage.setTime(System.currentTimeMillis());
        // The sample id is stored in the coursewareId field, so receivers of type 25 must read it
        // from there; there is no dedicated field.
        redisMessage.setCoursewareId(sampleId);
        return redisMessage;
    }

    /**
     * Header only, stamped with TimeUtil.now().
     */
    public static RedisMessage getRmType27(){//告诉教师机重新获取残片
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(27);
        redisMessage.setTime(TimeUtil.now());

        return redisMessage;
    }

    /**
     * from names the sender, while userId, point and tag go into a MarkInfo, where tag is stored
     * as markTag.
     */
    public static RedisMessage getRmType28(String from,String userId,int point,String tag){//评分
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom(from);
        redisMessage.setType(28);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setMarkInfo(new MarkInfo(userId, point, tag));
        return redisMessage;
    }

    /**
     * The argument order (index, gzip, height) differs from PenInfo's constructor order (index,
     * height, gzip), so calls must not be reordered when switching between them. Width stays at
     * its default of 0.
     */
    public static RedisMessage getRmType30(int index,String gzip,int height){//钢笔信息
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(30);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPenInfo(new PenInfo(index, height, gzip));
        return redisMessage;
    }

    /**
     * Uses the same type 30 as the three-argument overload, so a receiver cannot tell which one
     * was used. A width of 0 can come from either.
     */
    public static RedisMessage getRmType30(int index,String gzip,int height,int width){//钢笔信息
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(30);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPenInfo(new PenInfo(index, height, width, gzip));
        return redisMessage;
    }

    /**
     * Only the index carries data: PenInfo gets height 0 and a null gzip.
     */
    public static RedisMessage getRmType31(int index){//钢笔信息 prewer
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(31);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPenInfo(new PenInfo(index, 0, null));
        return redisMessage;
    }

    /**
     * Uses the caller's mid instead of a generated one and carries optionNum under type 32.
     */
    public static RedisMessage getRmType32(String mid,int optionNum){//选择项 教师端发
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(mid);
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(32);
        redisMessage.setOptionNum(optionNum);
        redisMessage.setTime(TimeUtil.now());
        return redisMessage;
    }

    /**
     * Like getRmType32, but the sender is the caller's from and the type is 34. Both keep whatever
     * mid the caller passes.
     */
    public static RedisMessage getRmType34(String mid,String from,int optionNum){//选择项 学生端抢答发
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(mid);
        redisMessage.setTo("all");
        redisMessage.setFrom(from);
        redisMessage.setType(34);
        redisMessage.setOptionNum(optionNum);
        redisMessage.setTime(TimeUtil.now());
        return redisMessage;
    }

    /**
     * getRmType50, 52, 54 and 56 build identical messages apart from the type code: the header
     * plus coursewareId.
     */
    public static RedisMessage getRmType50(String coursewareId){//选择讲课的课程 第二版
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(50);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        return redisMessage;
    }

    /**
     * Like getRmType50 but with type 51, and it also carries videoStartTime, the only factory that
     * sets it.
     */
    public static RedisMessage getRmType51(String coursewareId,long videoStartTime){//创建录播开始
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(51);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        redisMessage.setVideoStartTime(videoStartTime);
        return redisMessage;
    }

    public static RedisMessage getRmType52(String coursewareId){//推送公告板给二人机
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(52);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        return redisMessage;
    }

    /**
     * Same as getRmTypeX with to fixed to "all".
     */
    public static RedisMessage getRmTypeSimple(int type){//系统消息，没有特别的信息，只需要type
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(type);
        redisMessage.setTime(System.currentTimeMillis());
        return redisMessage;
    }

    public static RedisMessage getRmType54(String coursewareId){//自适应讲台 --公示
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(54);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        return redisMessage;
    }

    public static RedisMessage getRmType56(String coursewareId){//自适应新版 -- 二人机展示公告板
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(56);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        return redisMessage;
    }

    /**
     * The index argument is stored in page, next to coursewareId and offset.
     */
    public static RedisMessage getRmType57(String coursewareId,int index, float offset) {//推送 pdf index
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(57);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setCoursewareId(coursewareId);
        redisMessage.setPage(index);
        redisMessage.setOffset(offset);
        return redisMessage;
    }

    /**
     * Identical to the three-argument getRmType30 except for type 59. Width stays 0 here as well.
     */
    public static RedisMessage getRmType59(int index,String gzip,int height){//钢笔信息 新
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(59);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPenInfo(new PenInfo(index, height, gzip));
        return redisMessage;
    }

    /**
     * Identical to getRmType31 except for type 60: only the index, with height 0 and gzip null.
     */
    public static RedisMessage getRmType60(int index){//钢笔信息 预览 新
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(60);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPenInfo(new PenInfo(index, 0, null));
        return redisMessage;
    }

    /**
     * Carries only paperTestId, stamped with TimeUtil.now().
     */
    public static RedisMessage getRmType62(String paperTestId){//在线测试 开始答题
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(62);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPaperTestId(paperTestId);
        return redisMessage;
    }

    /**
     * Adds percent to paperTestId; this is the only factory that sets percent.
     */
    public static RedisMessage getRmType63(String paperTestId,float percent){//在线测试 查看答案
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(63);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPaperTestId(paperTestId);
        redisMessage.setPercent(percent);
        return redisMessage;
    }

    /**
     * The message type is always 65. The type argument is stored in page, so getRmType65(3, p)
     * yields type 65 and page 3, with position p.
     */
    public static RedisMessage getRmType65(int type,String position){//根据type 设置position
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(65);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPage(type);
        redisMessage.setPosition(position);
        return redisMessage;
    }

    /**
     * Carries only page under type 66.
     */
    public static RedisMessage getRmType66(int page){
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(66);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setPage(page);
        return redisMessage;
    }

    /**
     * The only factory that sets answerInfo. The WbAnswerBean object is stored as passed.
     */
    public static RedisMessage getRmType68(WbAnswerBean answerInfo){//只保存到服务器上
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(68);
        redisMessage.setTime(TimeUtil.now());
        redisMessage.setAnswerInfo(answerInfo);
        return redisMessage;
    }

    /**
     * Same fields as getRmType18, paperTestId and page, under type 78 and stamped with the system
     * clock.
     */
    public static RedisMessage getRmType78(String paperTestId, int page){//在线测试 变更答题状态
        RedisMessage redisMessage = new RedisMessage();
        redisMessage.setMid(System.currentTimeMillis() + StringUtils.randomId());
        redisMessage.setTo("all");
        redisMessage.setFrom("xman");
        redisMessage.setType(78);
        redisMessage.setTime(System.currentTimeMillis());
        redisMessage.setPaperTestId(paperTestId);
        redisMessage.setPage(page);
        return redisMessage;
    }


    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public String getWbImgUrl() {
        return wbImgUrl;
    }

    public void setWbImgUrl(String wbImgUrl) {
        this.wbImgUrl = wbImgUrl;
    }

    public String getPaperTestId() {
        return paperTestId;
    }

    public void setPaperTestId(String paperTestId) {
        this.paperTestId = paperTestId;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    /**
     * As a non-static inner class, each UserInfo holds a hidden reference to the RedisMessage it
     * was created through. It can only be built via an existing message, and Java serialization of
     * a UserInfo also writes that message.
     */
    public class UserInfo implements Serializable{
        String userId;
        String userName;
        String userPhoto;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }
    }

    /**
     * Returns a new UserInfo bound to this message but does not store it. Callers must pass the
     * result to setUserInfo, as the factories do.
     */
    public UserInfo getSelfInfo(String userId,String userName,String photo){
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserName(userName);
        info.setUserPhoto(photo);
        return info;
    }

    /**
     * Static, so it needs no enclosing message. There is no no-argument constructor; all three
     * fields are set together.
     */
    public static class MarkInfo implements Serializable{
        String userId;
        int point;
        String markTag;

        public MarkInfo(String userId, int point, String markTag) {
            this.userId = userId;
            this.point = point;
            this.markTag = markTag;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getMarkTag() {
            return markTag;
        }

        public void setMarkTag(String markTag) {
            this.markTag = markTag;
        }
    }

    /**
     * Holds a pen index, size and a data string under the name gzip. Nothing here compresses or
     * decodes that string; it is stored as given.
     */
    public static class PenInfo implements Serializable{
        int index;
        int height;
        int width;
        String gzip;

        /**
         * Leaves width at its default of 0. getRmType31 and 60 also pass height 0 and a null gzip.
         */
        public PenInfo(int index, int height, String gzip) {
            this.index = index;
            this.height = height;
            this.gzip = gzip;
        }

        public PenInfo(int index, int height,int width, String gzip) {
            this.index = index;
            this.height = height;
            this.width = width;
            this.gzip = gzip;
        }

        public String getGzip() {
            return gzip;
        }

        public void setGzip(String gzip) {
            this.gzip = gzip;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(MarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public PenInfo getPenInfo() {
        return penInfo;
    }

    public void setPenInfo(PenInfo penInfo) {
        this.penInfo = penInfo;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAnswerInfo(WbAnswerBean answerInfo) {
        this.answerInfo = answerInfo;
    }
}
