package com.fenvolio.pclass.old.redis.newbeans;

import java.io.Serializable;

/**
 * A student's latest answer to a teacher's order, kept in the student's mate_stu record: tag is
 * the order's id (race or vote mid), msg the answer (a vote's option index, or null).
 */
public class SampleOrder implements Serializable {
    private String tag;
    private String msg;
    private long time;

    public SampleOrder(String tag, String msg, long time) {
        this.tag = tag;
        this.msg = msg;
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }
}
