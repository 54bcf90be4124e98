package com.gd.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the server list (urlid 403): all servers and the ones the player entered lately.
 */
public class GDServerListInfo {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * serverList is oldest first, so the newest server is its last entry and the hot one is the
     * entry before it. With a single server there is no second newest.
     */
    public static class DataBean {

        /**
         * Oldest first.
         */
        private ArrayList<GDServerInfo> serverList;
        /**
         * The servers the player entered lately, kept apart from serverList. It stays null until
         * set.
         */
        private ArrayList<GDServerInfo> nearestServerList;

        public ArrayList<GDServerInfo> getServerList() {
            return serverList;
        }

        public void setServerList(ArrayList<GDServerInfo> serverList) {
            this.serverList = serverList;
        }

        public ArrayList<GDServerInfo> getNearestServerList() {
            return nearestServerList;
        }

        public void setNearestServerList(ArrayList<GDServerInfo> nearestServerList) {
            this.nearestServerList = nearestServerList;
        }
    }
}
