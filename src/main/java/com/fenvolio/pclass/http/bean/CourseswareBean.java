/*
 * Holds a response whose payload is eight separate URL strings. Both classes only store and return
 * them, with no fetching, parsing or format check.
 */
package com.fenvolio.pclass.http.bean;

import java.io.Serializable;

public class CourseswareBean extends SuperBean {
    /**
     * Package-private and unset by default, so getData returns null until setData is called.
     */
    CourseswareData data;

    public CourseswareData getData() {
        return data;
    }

    public void setData(CourseswareData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance belongs to a CourseswareBean. Its fields are
     * package-private and may also be set directly by code in this package.
     */
    public class CourseswareData implements Serializable{
        String coursewareUrl;
        String coursewareOrginUrl;
        String masterUrl;
        /**
         * Each local field is separate from the field beside it. Setting one never updates the
         * other, so code that fills a local value must set it explicitly.
         */
        String localMasterUrl;
        String slaveUrl;
        String localSlaveUrl;
        /**
         * All eight strings stay null until set.
         */
        String localUrl;
        String localOrginUrl;

        public String getCoursewareUrl() {
            return coursewareUrl;
        }

        public void setCoursewareUrl(String coursewareUrl) {
            this.coursewareUrl = coursewareUrl;
        }

        public String getCoursewareOrginUrl() {
            return coursewareOrginUrl;
        }

        public void setCoursewareOrginUrl(String coursewareOrginUrl) {
            this.coursewareOrginUrl = coursewareOrginUrl;
        }

        public String getMasterUrl() {
            return masterUrl;
        }

        public void setMasterUrl(String masterUrl) {
            this.masterUrl = masterUrl;
        }

        public String getLocalMasterUrl() {
            return localMasterUrl;
        }

        public void setLocalMasterUrl(String localMasterUrl) {
            this.localMasterUrl = localMasterUrl;
        }

        public String getSlaveUrl() {
            return slaveUrl;
        }

        public void setSlaveUrl(String slaveUrl) {
            this.slaveUrl = slaveUrl;
        }

        public String getLocalSlaveUrl() {
            return localSlaveUrl;
        }

        public void setLocalSlaveUrl(String localSlaveUrl) {
            this.localSlaveUrl = localSlaveUrl;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getLocalOrginUrl() {
            return localOrginUrl;
        }

        public void setLocalOrginUrl(String localOrginUrl) {
            this.localOrginUrl = localOrginUrl;
        }
    }
}
