/*
 * Serializable value holder for one test question: a stem image URL, an option count and the
 * correct option index kept as text. The three-argument constructor or the setters fill it in. The
 * no-argument constructor leaves optionNum at 0 and both strings null.
 */
package com.fenvolio.pclass.redis.newbeans;

import java.io.Serializable;

public class TestInfo implements Serializable {
    //图片地址
    private String stemImgUrl;
    //选项个数
    private int optionNum;
    //正确选项索引 例：A,B,C,D
    private String rightOptionIndex;

    public TestInfo() {
    }

    public TestInfo(String stemImgUrl, int optionNum, String rightOptionIndex) {
        this.stemImgUrl = stemImgUrl;
        this.optionNum = optionNum;
        this.rightOptionIndex = rightOptionIndex;
    }

    public String getStemImgUrl() {
        return stemImgUrl;
    }

    public void setStemImgUrl(String stemImgUrl) {
        this.stemImgUrl = stemImgUrl;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public String getRightOptionIndex() {
        return rightOptionIndex;
    }

    public void setRightOptionIndex(String rightOptionIndex) {
        this.rightOptionIndex = rightOptionIndex;
    }
}
