/*
 * Holds a CourseswareData payload of eight URL strings in a SuperBean subclass. Each field has its
 * own getter and setter, and no method derives one URL from another.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

public class CourseswareBean extends SuperBean {

    CourseswareData data;

    public CourseswareData getData() {
        return data;
    }

    public void setData(CourseswareData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it needs an enclosing CourseswareBean to exist. All eight
     * fields start as null.
     */
    public class CourseswareData implements Serializable{
        String coursewareUrl;
        /**
         * The local-prefixed fields (localUrl, localMasterUrl, localOrginUrl, localSlaveUrl) are
         * stored apart from coursewareUrl, masterUrl, coursewareOrginUrl and slaveUrl, and setting
         * one never changes another.
         */
        String localUrl;
        String localMasterUrl;
        String localOrginUrl;

        String masterUrl;
        String coursewareOrginUrl;

        public String getCoursewareOrginUrl() {
            return coursewareOrginUrl;
        }

        public String getCoursewareUrl() {
            return coursewareUrl;
        }

        public String getLocalMasterUrl() {
            return localMasterUrl;
        }

        public String getLocalOrginUrl() {
            return localOrginUrl;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public String getMasterUrl() {
            return masterUrl;
        }

        public void setCoursewareOrginUrl(String coursewareOrginUrl) {
            this.coursewareOrginUrl = coursewareOrginUrl;
        }

        public void setCoursewareUrl(String coursewareUrl) {
            this.coursewareUrl = coursewareUrl;
        }

        public void setLocalMasterUrl(String localMasterUrl) {
            this.localMasterUrl = localMasterUrl;
        }

        public void setLocalOrginUrl(String localOrginUrl) {
            this.localOrginUrl = localOrginUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public void setMasterUrl(String masterUrl) {
            this.masterUrl = masterUrl;
        }

        /**
         * Declared below the methods but works like the other fields: package-private, null by
         * default, with its own getter and setter.
         */
        String slaveUrl;

        String localSlaveUrl;

        public String getSlaveUrl() {
            return slaveUrl;
        }

        public String getLocalSlaveUrl() {
            return localSlaveUrl;
        }

        public void setSlaveUrl(String slaveUrl) {
            this.slaveUrl = slaveUrl;
        }

        public void setLocalSlaveUrl(String localSlaveUrl) {
            this.localSlaveUrl = localSlaveUrl;
        }

    }
}
