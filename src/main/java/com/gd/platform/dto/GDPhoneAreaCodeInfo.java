package com.gd.platform.dto;

/**
 * One phone area code offered when entering a phone number: region name and dialling code.
 */
public class GDPhoneAreaCodeInfo {

    /**
     * name is what the list shows and value is the dialling code. All three are text and stay null
     * until set.
     */
    private String name;
    private String value;
    private String comments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
