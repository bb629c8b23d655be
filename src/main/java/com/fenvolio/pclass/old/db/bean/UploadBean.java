/*
 * Maps a pending upload to tb_upload. It holds a foreign reference to a RecordBean, which is
 * refreshed on read, plus a jid, an order id and a separate rid column.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_upload")
public class UploadBean implements Serializable {
    /**
     * The database assigns this id on insert, so it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    int id;
    /**
     * Only RecordBean's key is stored. foreignAutoRefresh reloads the full RecordBean when this
     * row is read.
     */
    @DatabaseField(columnName = "recordBean", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private RecordBean recordBean;//录音
    @DatabaseField(columnName = "jid")
    String jid;//jid不光是自己的  还有老师的（获取考勤时用）
    @DatabaseField(columnName = "orderId")
    int orderId;//订单id
    /**
     * rid is a plain int column separate from recordBean's foreign key, and no code here keeps the
     * two in step.
     */
    @DatabaseField(columnName = "rid")
    int rid;//录音id

    public int getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public int getOrderId() {
        return orderId;
    }

    public RecordBean getRecordBean() {
        return recordBean;
    }

    public int getRid() {
        return rid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRecordBean(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
