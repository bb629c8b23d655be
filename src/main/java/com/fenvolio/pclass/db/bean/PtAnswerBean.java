/*
 * ORMLite entity for table ptanswer_class. Each row holds one reply string keyed by userId, the
 * primary key, so the table holds at most one row per user id.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ptanswer_class")
public class PtAnswerBean implements Serializable{

    @DatabaseField(columnName = "userId", id = true)
    String userId; //用户hjJji

    @DatabaseField(columnName = "userAnswerStr")
    String userAnswerStr; //用户回复

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAnswerStr() {
        return userAnswerStr;
    }

    public void setUserAnswerStr(String userAnswerStr) {
        this.userAnswerStr = userAnswerStr;
    }
}
