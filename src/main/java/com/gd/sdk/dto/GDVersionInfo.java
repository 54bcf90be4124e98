package com.gd.sdk.dto;

/**
 * What the start-up config check (GDCheckVersionAction) found about app and SDK updates and the
 * notice; GdCheckVersionActivity decides from it which dialog to show.
 */
public class GDVersionInfo {

    /**
     * 1 = the installed app must be updated.
     */
    private int packageUpdate;
    /**
     * 1 = offer an optional update.
     */
    private int showPackageUpdateView;
    private String updateContent;
    /**
     * Store link of the newest app.
     */
    private String packageUrl;
    private int newestPackageVersion;
    private int isShowFb;
    private int sdkNewestVersion;
    private int sdkUpdate;
    private String sdkUpdateUrl;
    private String sdkFileKey;
    private String filename;
    private String fileSize;
    /**
     * 1 = the server fixes the language.
     */
    private int isAppointLanguage;
    /**
     * Takes effect only when isAppointLanguage is 1.
     */
    private String language;
    /**
     * 1 = show the notice page.
     */
    private int showNotice;
    private String noticeUrl;

    /**
     * Only 1 forces the update; a missing field leaves 0, which forces nothing.
     */
    public int getPackageUpdate() {
        return packageUpdate;
    }

    public void setPackageUpdate(int packageUpdate) {
        this.packageUpdate = packageUpdate;
    }

    /**
     * Independent of packageUpdate: only 1 offers the optional update.
     */
    public int getShowPackageUpdateView() {
        return showPackageUpdateView;
    }

    public void setShowPackageUpdateView(int showPackageUpdateView) {
        this.showPackageUpdateView = showPackageUpdateView;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * The link both update dialogs lead to, forced or optional.
     */
    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setNewestPackageVersion(int newestPackageVersion) {
        this.newestPackageVersion = newestPackageVersion;
    }

    public void setIsShowFb(int isShowFb) {
        this.isShowFb = isShowFb;
    }

    public void setSdkNewestVersion(int sdkNewestVersion) {
        this.sdkNewestVersion = sdkNewestVersion;
    }

    public void setSdkUpdate(int sdkUpdate) {
        this.sdkUpdate = sdkUpdate;
    }

    public void setSdkUpdateUrl(String sdkUpdateUrl) {
        this.sdkUpdateUrl = sdkUpdateUrl;
    }

    public void setSdkFileKey(String sdkFileKey) {
        this.sdkFileKey = sdkFileKey;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsAppointLanguage(int isAppointLanguage) {
        this.isAppointLanguage = isAppointLanguage;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Only 1 shows the notice page; any other value skips it.
     */
    public int getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }
}
