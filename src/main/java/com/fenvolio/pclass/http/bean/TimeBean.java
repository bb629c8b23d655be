/*
 * Response bean whose nested TimeData carries a single long cloudNowTime, read and written through
 * plain accessors; everything else comes from SuperBean.
 */
package com.fenvolio.pclass.http.bean;

public class TimeBean extends SuperBean{
    TimeData data;

    public TimeData getData() {
        return data;
    }

    public void setData(TimeData data) {
        this.data = data;
    }

    public class TimeData {
        long cloudNowTime;

        public long getCloudNowTime() {
            return cloudNowTime;
        }

        public void setCloudNowTime(long cloudNowTime) {
            this.cloudNowTime = cloudNowTime;
        }
    }
}
