/*
 * Static entry points that each build one sender thread from their arguments and start it at once,
 * returning to the caller without waiting and without any result. Every call starts a new thread,
 * so two calls in a row run concurrently with no ordering between them. A caller that needs an
 * outcome must get it by other means.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

public class RedisTasks {

    public static void sendCourseEnter(Context context, String courseId){
        new CourseEnterSendThread(context,courseId).start();
    }

    /**
     * The int comes before the string here. sendVoteStart takes them the other way round, so
     * the argument order must match the starter chosen.
     */
    public static void startIntStringTask(Context context, int type,String jsonStr ){
        new SendActionXThread(context,type,jsonStr).start();
    }

    public static void sendVoteStart(Context context,String voteId,int optionNum){
        new SendAction32Thread(context,voteId,optionNum).start();
    }

    public static void startRoomRefresh(Context context){
        new NamedStartSendThread(context).start();
    }

    public static void startStateCheck(Context context,String jsonStr) {
        new SendAction56Thread(context,jsonStr).start();
    }

    public static void startPushTest(Context context,String testId) {
        new ClassRoomAction62Sender(context,testId).start();
    }

    public static void sendRaceStart(Context context,String raceId) {
        new AnswerStartSendThread(context,raceId).start();
    }

    public static void sendCoursewarePage(Context context,String coursewareId,int page,float scrollRatio){
        new CoursewarePageSendThread(context,coursewareId,page,scrollRatio).start();
    }

    public static void sendTeacherPing(Context context) {
        new SendTeacherPingThread(context).start();
    }

    public static void sendVoteEnd(Context context) {
        new SendAction33Thread(context).start();
    }

    /**
     * Takes only the int type. startStateNotify, startStudentMark and startPrompt share this
     * signature, so choosing the wrong starter still compiles.
     */
    public static void startRoomReset(Context context,int type ){
        new SendNetTimeAckThread(context,type).start();
    }

    /**
     * paperId comes before page, the same string-then-int order as sendVoteStart.
     */
    public static void sendPaperPage(Context context,String paperId,int page) {
        new PaperPageSendThread(context,paperId,page).start();
    }

    /**
     * to and rewardInfo are both Strings, so swapping them still compiles; keep this order.
     */
    public static void sendReward(Context context,String to,String rewardInfo) {
        new RewardSendThread(context, to, rewardInfo).start();
    }

    public static void startStateNotify(Context context,int type){
        new SendActionSimpleThread(context,type).start();
    }

    public static void startPushRecord(Context context,String pushTestId) {
        new SendAction54Thread(context,pushTestId).start();
    }

    /**
     * courseId comes before coursewareId. Both are Strings, so a swapped call compiles silently.
     */
    public static void sendEnterVideo(Context context,String courseId,String coursewareId){
        new EnterVideoThread(context,courseId,coursewareId).start();
    }

    /**
     * type and bankQuestionId are both ints and would still compile if swapped, so keep this
     * order.
     */
    public static void startWbAnswerSave(Context context,int type ,String answer ,int bankQuestionId){
        new SendNetTimeThread(context,type,answer,bankQuestionId).start();

    }

    public static void startPtAnswerSave(Context context,String pushTestId ){
        new SendAction52Thread(context,pushTestId).start();
    }

    /**
     * Three ints surround the answer here: type before it, then conType and bankQuestionId after
     * it. Swapping any two of them still compiles.
     */
    public static void startQuestionUpload(Context context,int type ,String answer,int conType ,int bankQuestionId){
        new SendNetTimeWithCodeThread(context,type,answer,conType, bankQuestionId).start();
    }

    public static void startMateLoad(Context context,String jsonStr){
        new SendAction50Thread(context,jsonStr).start();
    }

    /**
     * PushSuccessTask and PushFinishTask call this right after onRoomReady, from whatever thread
     * runs them.
     */
    public static void startStateReset(Context context) {
        new SendAction35Thread(context).start();
    }

    public static void startScoreMark(Context context,String jsonStr,int typea,float mapValue) {
        new SendAction57Thread(context,jsonStr,typea,mapValue).start();
    }

    /**
     * liveTime is a long, so an int argument widens silently.
     */
    public static void startTimedSave(Context context,String idArray,long liveTime) {
        new SendAction51Thread(context,idArray,liveTime).start();
    }

    public static void startStudentMark(Context context,int type ){
        new ClassRoomAction66Sender(context,type).start();
    }

    /**
     * Takes type, answer and typeCode in that order, the same ints-around-a-string pattern as
     * startQuestionUpload; swapped ints still compile.
     */
    public static void startAnswerSync(Context context,int type,String answer,int typeCode) {
        new SendAction59Thread(context,type,answer,typeCode).start();
    }

    /**
     * ids is the string and type the int here, while startRoomPush takes its int first; match the
     * order of the chosen method.
     */
    public static void startRoomMark(Context context,String ids,int type){
        new ChangePaperPageSender(context,ids,type).start();
    }

    public static void startPrompt(Context context,int type ){
        new SendAction60Thread(context,type).start();
    }

    public static void startRoomPush(Context context,int typecode,String studentId) {
        new ClassRoomAction65Sender(context,typecode,studentId).start();
    }

    public static void startWbAnswerPush(Context context, WbAnswerBean wbAnswerBean) {
        new ClassRoomAction68Sender(context,wbAnswerBean).start();
    }

}
