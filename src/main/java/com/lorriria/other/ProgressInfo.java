package com.lorriria.other;

/**
 * Progress of a download: bytes received so far and the total (-1 when the server does not say).
 */
public class ProgressInfo {
    public long current;
    /**
     * Compare current with total only when total is not -1.
     */
    public long total;

    public ProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
