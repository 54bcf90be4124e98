package com.lorriria.nt.ability.plugin.one_sentence.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Tencent Cloud's one-sentence recognition (API 3.0 shape):
 * {"Response":{"Result":"...","RequestId":"..."}} or
 * {"Response":{"Error":{"Code":"...","Message":"..."},"RequestId":"..."}}.
 */
public class ResponseBean {

    @SerializedName("Response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /** The recognised text. */
        @SerializedName("Result")
        private String result;
        /**
         * Null on success. Check it before reading result, which is absent on error.
         */
        @SerializedName("Error")
        private Error error;

        public String getResult() {
            return result;
        }

        public Error getError() {
            return error;
        }

        public static class Error {
            @SerializedName("Code")
            private String code;
            @SerializedName("Message")
            private String message;

            public String getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
