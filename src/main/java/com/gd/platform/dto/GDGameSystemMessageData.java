package com.gd.platform.dto;

/**
 * One system message of the game, shown in the member centre's message list.
 */
public class GDGameSystemMessageData {

    /**
     * The same id that GDSystemMessageRecord keeps the message's read state under.
     */
    private int id;
    private String title;
    private String content;
    /**
     * Time in milliseconds, as text.
     */
    private String createTime;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A millisecond count as text. Long.parseLong throws on empty or non-numeric text, so check it
     * before formatting.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
