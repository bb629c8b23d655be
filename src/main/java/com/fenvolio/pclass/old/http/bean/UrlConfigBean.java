/*
 * Keeps two server domain strings on top of SuperBean; they can be filled at construction or later
 * through setters and are returned as stored.
 */
package com.fenvolio.pclass.old.http.bean;

/**
 *
 * 服务器地址管理
 */
public class UrlConfigBean extends SuperBean {

  String commonServiceDomain;//配置上传文件的请求地址
  String interfaceDomain;//接口调用相关请求地址

  /**
   * Leaves both domains null until the setters are called.
   */
  public UrlConfigBean() {

  }

  /**
   * Stores both arguments as given, without checking for null or format.
   */
  public UrlConfigBean(String commonServiceDomain,String interfaceDomain){
    this.commonServiceDomain = commonServiceDomain;
    this.interfaceDomain = interfaceDomain;
  }

  public String getCommonServiceDomain() {
    return commonServiceDomain;
  }

  public String getInterfaceDomain() {
    return interfaceDomain;
  }

  public void setCommonServiceDomain(String commonServiceDomain) {
    this.commonServiceDomain = commonServiceDomain;
  }

  public void setInterfaceDomain(String interfaceDomain) {
    this.interfaceDomain = interfaceDomain;
  }

}
