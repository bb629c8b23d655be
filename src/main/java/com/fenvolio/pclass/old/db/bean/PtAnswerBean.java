/*
 * Stores one plain answer string per user in ptanswer_class, with userId as the key.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 普通作业的 答案记录
 * */
@DatabaseTable(tableName = "ptanswer_class")
public class PtAnswerBean implements Serializable {

    /**
     * Because userId is the primary key, each user has at most one answer row, and saving again
     * under the same id targets that same row.
     */
    @DatabaseField(columnName = "userId", id = true)
    String userId;
    @DatabaseField(columnName = "userAnswerStr")
    String userAnswerStr;

    public String getUserAnswerStr() {
        return userAnswerStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserAnswerStr(String userAnswerStr) {
        this.userAnswerStr = userAnswerStr;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
