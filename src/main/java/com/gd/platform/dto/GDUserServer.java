package com.gd.platform.dto;

/**
 * The server a user last entered, as stored in the server record database (GDUserServerRecordDb).
 */
public class GDUserServer extends GDServerInfo {

    private String userid;

    public GDUserServer() {
    }

    /**
     * Copies the server's fields one by one. A field later added to GDServerInfo is not copied
     * unless a setter call is added here. A null server throws.
     */
    public GDUserServer(String userid, GDServerInfo server) {
        this.userid = userid;
        setGamecode(server.getGamecode());
        setServercode(server.getServercode());
        setPort(server.getPort());
        setAddress(server.getAddress());
        setStatus(server.getStatus());
        setServerName(server.getServerName());
        setRepairNoticeContext(server.getRepairNoticeContext());
        setStatusMark(server.getStatusMark());
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
