package com.gd.platform.dto;

/**
 * The "rfct" block of a login reply: the refunded purchases the player still has to pay again,
 * signed by the server.
 */
public class RfctBean {

    public String code;
    public String message;
    public RfctDataBean data;

    /**
     * dk signs ct and flag, so these two values only hold together with the dk of the same reply.
     */
    public static class RfctDataBean {

        /**
         * Number of refunded orders to pay again.
         */
        public int ct;
        /**
         * 0: the player may also start the game; 1: only paying is offered.
         */
        public int flag;
        /**
         * Signature over ct, flag, game code, platform and the login timestamp.
         */
        public String dk;
    }
}
