package com.lorriria.nt.ability.plugin.one_sentence;

import com.lorriria.nt.ability.Plugin;

/**
 * The speech-to-text plugin (Tencent Cloud one-sentence recognition): start records, stop ends
 * the recording and answers with what was recognised. Results carry the call's name, an error
 * text ("" when none), status 1, and the data (for stop, the service's answer as JSON text).
 */
public class Plugin_tencent extends Plugin {

    public Plugin_tencent() {
        // Stop ends the recording that start began.
        apiList.add("start");
        apiList.add("stop");
    }

    /** Recognition settings (Tencent Cloud's parameters of the same names). */
    public static class Opt_start {
        /** 0 keep, 1 filter, 2 replace with "*" dirty words. */
        public int filterDirty;
        /** 0 keep, 1 partly, 2 strictly filter modal particles. */
        public int filterModal;
        /** 0 keep, 1 filter the sentence-final, 2 all punctuation. */
        public int filterPunc;
        /** 1 numbers as digits, 0 as words. */
        public int convertNumMode;
        /** Hot word list id; empty for none. */
        public String hotwordId;
        /** Engine, e.g. "16k_zh"; empty for the default. */
        public String engSerViceType;
    }

    public static class Result_start {
        /**
         * The name of the call this result answers.
         */
        public String type;
        public String err;
        public int status;
        public String data;

        public Result_start(String type, String err, int status, String data) {
            this.type = type;
            this.err = err;
            this.status = status;
            this.data = data;
        }
    }

    public static class Opt_stop {
    }

    public static class Result_stop {
        public String type;
        public String err;
        public int status;
        /**
         * The service's answer as JSON text, in the shape ResponseBean reads.
         */
        public String data;

        public Result_stop(String type, String err, int status, String data) {
            this.type = type;
            this.err = err;
            this.status = status;
            this.data = data;
        }
    }
}
