package com.gd.platform.dto;

/**
 * One customer-service question of the player's list.
 */
public class GDQuestionInfo {

    /**
     * Question id.
     */
    private long gqid;
    private String title;
    /**
     * 2 = completed.
     */
    private int status;

    /**
     * Keep gqid a long when passing it on, since narrowing it to an int can overflow.
     */
    public long getGqid() {
        return gqid;
    }

    public void setGqid(long gqid) {
        this.gqid = gqid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any status other than 2, the default 0 included, counts as not completed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
