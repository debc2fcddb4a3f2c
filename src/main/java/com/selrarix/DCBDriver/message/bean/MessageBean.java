/*
 * Maps one received message to a tb_message row through ORMLite, holding a generated id, the text,
 * the date string and a read flag; Serializable lets the whole bean be serialized.
 */
package com.selrarix.DCBDriver.message.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推送来的消息,存在本地数据库
 */
@DatabaseTable(tableName = "tb_message")
public class MessageBean implements Serializable {

    /**
     * Assigned by the database on insert, so it is 0 on a bean that hasn't been stored; only a
     * getter exists.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "msg_content")
    private String msg_content;
    /** yyyy-MM-dd HH:mm:ss,按它倒序分页 */
    @DatabaseField(columnName = "msg_date")
    private String msg_date;
    /**
     * Starts false in a new bean until setIs_read changes it.
     */
    @DatabaseField(columnName = "is_read")
    private boolean is_read;

    public int getId() {
        return id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_date() {
        return msg_date;
    }

    public void setMsg_date(String msg_date) {
        this.msg_date = msg_date;
    }

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
