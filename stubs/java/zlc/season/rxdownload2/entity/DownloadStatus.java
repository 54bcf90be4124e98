package zlc.season.rxdownload2.entity;

import java.text.NumberFormat;

/**
 * Working replacement for DownloadStatus of RxDownload2 (not served): how much of a download is
 * written, as the percent text the real library gives (e.g. "45.00%").
 */
public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public String getPercent() {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(2);
        return format.format(totalSize == 0 ? 0.0 : (double) downloadSize / totalSize);
    }
}
