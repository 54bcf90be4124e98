package com.gd.sdk.dto;

/**
 * One Facebook app request (an item of the Graph "/me/apprequests" data); only its sender is read.
 */
public class DataBean {

    private FromBean from;

    /**
     * The sender's Facebook id, or null when the request names no sender.
     */
    public String getFrom() {
        // Flattens the nested sender to its id; the sender's name is not kept.
        return from == null ? null : from.getId();
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    /**
     * The request's sender ({"name":..,"id":..}).
     */
    public static class FromBean {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
