/*
 * Wraps a ProtocolData payload on top of SuperBean, exposing one integer flag, isUsedSecurity.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

/**
 *
 * 获取IM协议接口返回
 */
public class ProtocolBean extends SuperBean {

  ProtocolData data;

  public ProtocolData getData() {
    return data;
  }

  public void setData(ProtocolData data) {
    this.data = data;
  }

  public class ProtocolData implements Serializable {
    /**
     * Stays 0 until setIsUsedSecurity is called.
     */
    int isUsedSecurity;

    public int getIsUsedSecurity() {
      return isUsedSecurity;
    }

    public void setIsUsedSecurity(int isUsedSecurity) {
      this.isUsedSecurity = isUsedSecurity;
    }
  }
}
