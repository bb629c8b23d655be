/*
 * Holds a list of UrlItem entries plus a tipDesc string in a SuperBean subclass. Each UrlItem
 * pairs an int itemId and an itemDesc with a UrlConfigBean.
 */
package com.fenvolio.pclass.old.http.bean;

import java.util.List;

public class BUrlResultData extends SuperBean {

    List<UrlItem> items;
    String tipDesc;

    public List<UrlItem> getItems() {
        return items;
    }

    public String getTipDesc() {
        return tipDesc;
    }

    public void setItems(List<UrlItem> items) {
        this.items = items;
    }

    public void setTipDesc(String tipDesc) {
        this.tipDesc = tipDesc;
    }

    /**
     * A non-static inner class tied to an enclosing BUrlResultData. itemId defaults to 0 and
     * config to null when never set.
     */
    public class UrlItem {

        UrlConfigBean config;
        String itemDesc;
        int itemId;

        public UrlConfigBean getConfig() {
            return config;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public int getItemId() {
            return itemId;
        }

        public void setConfig(UrlConfigBean config) {
            this.config = config;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }
    }
}
