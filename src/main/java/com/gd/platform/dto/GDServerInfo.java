package com.gd.platform.dto;

/**
 * One game server as the server list, server check and appointed-server replies describe it.
 */
public class GDServerInfo {

    /**
     * port is text, like address; parse it before connecting.
     */
    private String gamecode;
    private String servercode;
    private String port;
    private String address;
    /**
     * 1 = open.
     */
    private int status;
    private String serverName;
    /**
     * Text shown while the server is under maintenance.
     */
    private String repairNoticeContext;
    /**
     * Base64 text whose last decoded character is 1 (open) or 0 (maintenance); server check only.
     */
    private String statusMark;
    /**
     * Marks of the recommended list: the second newest server is the hot one, the newest the new one.
     */
    private boolean hot;
    private boolean newest;

    public GDServerInfo() {
    }

    /**
     * Leaves statusMark null. Only the server check reply fills it, so servers built here carry no
     * mark.
     */
    public GDServerInfo(String gamecode, String servercode, String port, String address, int status,
                        String serverName, String repairNoticeContext, boolean hot, boolean newest) {
        this.gamecode = gamecode;
        this.servercode = servercode;
        this.port = port;
        this.address = address;
        this.status = status;
        this.serverName = serverName;
        this.repairNoticeContext = repairNoticeContext;
        this.hot = hot;
        this.newest = newest;
    }

    public String getGamecode() {
        return gamecode;
    }

    public void setGamecode(String gamecode) {
        this.gamecode = gamecode;
    }

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Any value other than 1, the default 0 included, means not open.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRepairNoticeContext() {
        return repairNoticeContext;
    }

    public void setRepairNoticeContext(String repairNoticeContext) {
        this.repairNoticeContext = repairNoticeContext;
    }

    /**
     * Returns Base64 text, not 0 or 1. Decode it and read the last character. It is null for
     * servers that did not come from the server check.
     */
    public String getStatusMark() {
        return statusMark;
    }

    public void setStatusMark(String statusMark) {
        this.statusMark = statusMark;
    }
}
