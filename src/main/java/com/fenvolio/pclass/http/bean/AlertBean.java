/*
 * Holds a response whose AlertData payload carries answer records, item identifiers, counters and
 * display fields as plain values with no logic. The outer class adds one data field to what
 * SuperBean supplies, and every accessor reads or writes a single field.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.WbAnswerBean;

import java.util.List;

public class AlertBean extends SuperBean {

    /**
     * Null until setData is called or a deserializer fills it, so callers of getData must allow
     * for null.
     */
    private AlertData data;

    public AlertData getData() {
        return data;
    }

    public void setData(AlertData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is bound to an AlertBean. Its fields are
     * package-private, so code in this package can also assign them directly.
     */
    public class AlertData {

        /**
         * answerJson is a String and answerList a typed list; the class stores both separately,
         * and nothing here keeps them in step.
         */
        String answerJson;
        String itemIds;
        List<WbAnswerBean> answerList;
        String userStr;
        /**
         * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
         * missing value.
         */
        int finishNum;
        int itemIndex;

        String imgUrl;
        int index;
        String cssurl;
        String htmlblock;
        String position;
        String itemId;
        int isMark;
        int pushType;
        String paperId;

        public String getItemIds() {
            return itemIds;
        }

        public void setItemIds(String itemIds) {
            this.itemIds = itemIds;
        }

        public String getAnswerJson() {
            return answerJson;
        }

        public void setAnswerJson(String answerJson) {
            this.answerJson = answerJson;
        }

        public List<WbAnswerBean> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<WbAnswerBean> answerList) {
            this.answerList = answerList;
        }

        public String getUserStr() {
            return userStr;
        }

        public void setUserStr(String userStr) {
            this.userStr = userStr;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getCssurl() {
            return cssurl;
        }

        public void setCssurl(String cssurl) {
            this.cssurl = cssurl;
        }

        public String getHtmlblock() {
            return htmlblock;
        }

        public void setHtmlblock(String htmlblock) {
            this.htmlblock = htmlblock;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getIsMark() {
            return isMark;
        }

        public void setIsMark(int isMark) {
            this.isMark = isMark;
        }

        /**
         * pushType and paperId have getters only. Outside this package they can be read but not
         * assigned, unlike every other field here.
         */
        public int getPushType() {
            return pushType;
        }

        public String getPaperId() {
            return paperId;
        }
    }
}
