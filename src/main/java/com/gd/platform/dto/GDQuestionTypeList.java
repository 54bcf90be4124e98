package com.gd.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the question category list (urlid 410).
 */
public class GDQuestionTypeList {

    /**
     * Stays null until set; check it before offering the categories.
     */
    private ArrayList<GDQuestionType> data;

    public ArrayList<GDQuestionType> getData() {
        return data;
    }

    public void setData(ArrayList<GDQuestionType> data) {
        this.data = data;
    }
}
