package com.gd.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the player's customer-service question list (urlid 302).
 */
public class GDQuestionListInfo {

    /**
     * data stays null until set, so check it before listing the questions.
     */
    private String message;
    private ArrayList<GDQuestionInfo> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<GDQuestionInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GDQuestionInfo> data) {
        this.data = data;
    }
}
