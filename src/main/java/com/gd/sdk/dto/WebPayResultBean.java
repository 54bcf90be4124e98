package com.gd.sdk.dto;

/**
 * The payment result the web pay page reports through its JS bridge (event "pch-result").
 */
public class WebPayResultBean {

    /**
     * Null when the payment did not go through.
     */
    public ResultData data;

    public static class ResultData {

        public String orderid;
        public String currency;
        /**
         * A double, so decimal amounts may not be exact; don't compare with ==.
         */
        public double amount;
        /**
         * Game points delivered.
         */
        public int epoint;
    }
}
