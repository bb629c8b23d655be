/*
 * Serializable bean describing a test item: a stem image URL, an option count and the right option
 * index, which is kept as a string. All three are read and written through plain accessors.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import java.io.Serializable;

public class TestInfo implements Serializable {

    private String stemImgUrl;
    private int optionNum;
    private String rightOptionIndex;

    /**
     * The no-argument constructor leaves both strings null and the count at zero until the setters
     * fill them.
     */
    public TestInfo() {

    }

    public int getOptionNum() {
        return optionNum;
    }

    public String getRightOptionIndex() {
        return rightOptionIndex;
    }

    public String getStemImgUrl() {
        return stemImgUrl;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public void setRightOptionIndex(String rightOptionIndex) {
        this.rightOptionIndex = rightOptionIndex;
    }

    public void setStemImgUrl(String stemImgUrl) {
        this.stemImgUrl = stemImgUrl;
    }

    public TestInfo(String stemImgUrl, int optionNum, String rightOptionIndex) {
        this.stemImgUrl = stemImgUrl;
        this.optionNum = optionNum;
        this.rightOptionIndex = rightOptionIndex;
    }
}
