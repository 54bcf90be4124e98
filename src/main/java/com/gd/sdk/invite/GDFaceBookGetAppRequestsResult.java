package com.gd.sdk.invite;

import java.util.Set;

/**
 * Result of reading the player's Facebook app requests: who sent them. Handed to the game as JSON
 * (FacebookGetAppRequestsFromBeanListener).
 */
public class GDFaceBookGetAppRequestsResult {

    /**
     * 200 success, 300 Graph error, 301 login error, 302 login cancelled.
     */
    private int code;
    private String message;
    /**
     * The player's Facebook id.
     */
    private String facebookId;
    /**
     * Facebook ids of the request senders, each once.
     */
    private Set<String> fromIdSet;

    /**
     * The no-argument form lets JSON libraries build the object and fill it through setters.
     */
    public GDFaceBookGetAppRequestsResult() {
    }

    /**
     * Keeps the given set itself, not a copy; later changes to it show here.
     */
    public GDFaceBookGetAppRequestsResult(int code, String message, String facebookId, Set<String> fromIdSet) {
        this.code = code;
        this.message = message;
        this.facebookId = facebookId;
        this.fromIdSet = fromIdSet;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * A set, so a sender with several requests appears once; null after the no-argument
     * constructor.
     */
    public Set<String> getFromIdSet() {
        return fromIdSet;
    }

    public void setFromIdSet(Set<String> fromIdSet) {
        this.fromIdSet = fromIdSet;
    }
}
