/*
 * Describes a login response as a nested tree: LoginBean holds LoginBeanData, which holds a list
 * of LoginBeanIdentity. Each identity holds a list of ClassTag, and each ClassTag holds a list of
 * ClassData. Every level is a plain holder with getters and setters, so callers walk it as
 * getData().getIdentityList() and onward. Each level needs a null check, since nothing is filled
 * by default.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean extends SuperBean {



    /**
     * Null until set. All nested types are non-static inner classes, so plain Java code creates
     * them through a LoginBean instance, as in login.new ClassData().
     */
    LoginBeanData data;

    public LoginBeanData getData() {
        return data;
    }

    public void setData(LoginBeanData data) {
        this.data = data;
    }

    public class LoginBeanData implements Serializable{
        /**
         * One LoginBeanData may carry several identities, and nothing here picks one. Callers
         * decide which entry to use, and a null or empty list gives them none.
         */
        List<LoginBeanIdentity> identityList;

        public List<LoginBeanIdentity> getIdentityList() {
            return identityList;
        }

        public void setIdentityList(List<LoginBeanIdentity> identityList) {
            this.identityList = identityList;
        }
    }

    public class LoginBeanIdentity implements Serializable{
        String jid;
        String redisIp;
        /**
         * redisPort, userType and isUsedPen are ints that default to 0 when never set. No range
         * check is made, so a port outside 0 to 65535 is stored unchanged.
         */
        int redisPort;
        String redisPwd;
        int userType;
        String userPhoto;
        String userName;
        String netClassUrl;
        String cloudPaperRootUrl;
        String paperRootUrl;
        String schoolName;
        String schoolId;
        int isUsedPen;

        /**
         * classIds is a single String, while classTagList is a structured list. Neither is derived
         * from the other, so setting one leaves the other unchanged.
         */
        String classIds;
        List<ClassTag> classTagList;

        public String getClassIds() {
            return classIds;
        }

        public List<ClassTag> getClassTagList() {
            return classTagList;
        }

        public String getCloudPaperRootUrl() {
            return cloudPaperRootUrl;
        }

        public int getIsUsedPen() {
            return isUsedPen;
        }

        public String getJid() {
            return jid;
        }

        public String getNetClassUrl() {
            return netClassUrl;
        }

        public String getPaperRootUrl() {
            return paperRootUrl;
        }

        public String getRedisIp() {
            return redisIp;
        }

        public int getRedisPort() {
            return redisPort;
        }

        public String getRedisPwd() {
            return redisPwd;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public int getUserType() {
            return userType;
        }

        public void setClassIds(String classIds) {
            this.classIds = classIds;
        }

        public void setClassTagList(List<ClassTag> classTagList) {
            this.classTagList = classTagList;
        }

        public void setCloudPaperRootUrl(String cloudPaperRootUrl) {
            this.cloudPaperRootUrl = cloudPaperRootUrl;
        }

        public void setIsUsedPen(int isUsedPen) {
            this.isUsedPen = isUsedPen;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setNetClassUrl(String netClassUrl) {
            this.netClassUrl = netClassUrl;
        }

        public void setPaperRootUrl(String paperRootUrl) {
            this.paperRootUrl = paperRootUrl;
        }

        public void setRedisIp(String redisIp) {
            this.redisIp = redisIp;
        }

        public void setRedisPort(int redisPort) {
            this.redisPort = redisPort;
        }

        public void setRedisPwd(String redisPwd) {
            this.redisPwd = redisPwd;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }

    /**
     * Groups classes under a classTag, with gradeId and subjectId as ints that default to 0.
     * subjectName is stored separately from subjectId, and nothing keeps the two consistent.
     */
    public class ClassTag implements Serializable{
        String classTag;
        int gradeId;
        int subjectId;
        String subjectName;
        /**
         * Stored and returned by reference, so edits through the returned list change this
         * ClassTag.
         */
        List<ClassData> classList;

        public List<ClassData> getClassList() {
            return classList;
        }

        public String getClassTag() {
            return classTag;
        }

        public int getGradeId() {
            return gradeId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setClassList(List<ClassData> classList) {
            this.classList = classList;
        }

        public void setClassTag(String classTag) {
            this.classTag = classTag;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }

    /**
     * The leaf of the tree: a classId and a className, both null until set.
     */
    public class ClassData implements Serializable{
        String classId;
        String className;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

}
