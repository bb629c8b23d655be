/*
 * Wraps an AlertData payload in a SuperBean subclass, which callers read or replace through
 * getData and setData. AlertData is a flat set of fields, each with a plain getter and setter, and
 * no logic or validation links them.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.io.Serializable;
import java.util.List;

public class AlertBean extends SuperBean{

    /**
     * Null until setData is called. getData returns the last stored reference, so a caller holding
     * the returned AlertData sees later changes made through its setters.
     */
    private AlertData data;

    public AlertData getData() {
        return data;
    }

    public void setData(AlertData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance carries a reference to an enclosing AlertBean,
     * and plain Java code can only create one through an existing bean, as in bean.new
     * AlertData().
     */
    public class AlertData implements Serializable {
        /**
         * pushType, index, itemIndex, isMark and finishNum are ints that start at 0 when never
         * set, so a reader cannot tell an explicit 0 from a missing value.
         */
        int pushType;
        String paperId;
        String itemId;
        String position;
        String itemIds;
        int index;
        int itemIndex;
        int isMark;
        String cssurl;
        String htmlblock;
        String imgUrl;
        String userStr;
        /**
         * Stored and returned by reference with no copy, so changes made to the list by anyone
         * holding it show through getAnswerList.
         */
        List<WbAnswerBean> answerList;

        /**
         * answerJson and answerList are separate fields, and no code here derives one from the
         * other or keeps them consistent.
         */
        String answerJson;
        int finishNum;

        public String getAnswerJson() {
            return answerJson;
        }

        public List<WbAnswerBean> getAnswerList() {
            return answerList;
        }

        public String getCssurl() {
            return cssurl;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public String getHtmlblock() {
            return htmlblock;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getIndex() {
            return index;
        }

        public int getIsMark() {
            return isMark;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemIds() {
            return itemIds;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public String getPaperId() {
            return paperId;
        }

        public String getPosition() {
            return position;
        }

        public int getPushType() {
            return pushType;
        }

        public String getUserStr() {
            return userStr;
        }

        public void setAnswerJson(String answerJson) {
            this.answerJson = answerJson;
        }

        public void setAnswerList(List<WbAnswerBean> answerList) {
            this.answerList = answerList;
        }

        public void setCssurl(String cssurl) {
            this.cssurl = cssurl;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public void setHtmlblock(String htmlblock) {
            this.htmlblock = htmlblock;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIsMark(int isMark) {
            this.isMark = isMark;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemIds(String itemIds) {
            this.itemIds = itemIds;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setUserStr(String userStr) {
            this.userStr = userStr;
        }
    }
}
