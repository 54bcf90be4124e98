package com.gd.platform.dto;

/**
 * One customer-service question category ({name, value}); value is numeric text.
 */
public class GDQuestionType {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Numeric text; parse it before sending it as a category number.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
