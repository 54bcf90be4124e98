package com.gd.sdk.dto;

/**
 * The game server handed to the game (login, server list and server check results). It travels as
 * JSON between the SDK screens and GDController, so every field has a getter and a setter.
 */
public class Server {

    /**
     * Property names are the JSON keys; renaming a getter or setter breaks parsing on the other
     * side.
     */
    private String gamecode;
    private String servercode;
    private String servername;
    /**
     * 1 = open.
     */
    private int status;
    private String port;
    private String address;
    /**
     * Text shown while the server is under maintenance.
     */
    private String repairNoticeContext;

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

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    /**
     * Only 1 means open; the default 0 left by a missing field does not.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Port is text, not a number; parse it before building a socket address.
     */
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

    public String getRepairNoticeContext() {
        return repairNoticeContext;
    }

    public void setRepairNoticeContext(String repairNoticeContext) {
        this.repairNoticeContext = repairNoticeContext;
    }
}
