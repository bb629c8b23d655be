/*
 * Holds two domain strings, commonServiceDomain and interfaceDomain, on top of SuperBean. They can
 * be filled together through the two-argument constructor or one at a time through the setters.
 */
package com.fenvolio.pclass.http.bean;

public class UrlConfigBean extends SuperBean{
    String commonServiceDomain;
    String interfaceDomain;

    /**
     * The no-argument constructor leaves both domains null until the setters fill them.
     */
    public UrlConfigBean() {
    }

    public UrlConfigBean(String commonServiceDomain, String interfaceDomain) {
        this.commonServiceDomain = commonServiceDomain;
        this.interfaceDomain = interfaceDomain;
    }

    public String getCommonServiceDomain() {
        return commonServiceDomain;
    }

    public void setCommonServiceDomain(String commonServiceDomain) {
        this.commonServiceDomain = commonServiceDomain;
    }

    public String getInterfaceDomain() {
        return interfaceDomain;
    }

    public void setInterfaceDomain(String interfaceDomain) {
        this.interfaceDomain = interfaceDomain;
    }
}
