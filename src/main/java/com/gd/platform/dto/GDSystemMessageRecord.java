package com.gd.platform.dto;

/**
 * Read state of one system message (system message record database).
 */
public class GDSystemMessageRecord {

    /**
     * The same id as GDGameSystemMessageData. An isRead that is never set stays 0.
     */
    private int id;
    /**
     * GDSystemMessageRecordDb.READ or NOTREAD.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
