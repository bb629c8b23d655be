/*
 * Wraps a SuperBean response whose data part carries a single long time value, cloudNowTime.
 */
package com.fenvolio.pclass.old.http.bean;

/**
 *
 * 获得最新时间
 */
public class TimeBean extends SuperBean {

  TimeData data;

  public TimeData getData() {
    return data;
  }

  public void setData(TimeData data) {
    this.data = data;
  }

  public class TimeData{
    /**
     * Holds 0 until set; no unit conversion happens here.
     */
    long cloudNowTime;

    public long getCloudNowTime() {
      return cloudNowTime;
    }

    public void setCloudNowTime(long cloudNowTime) {
      this.cloudNowTime = cloudNowTime;
    }
  }

}
