package com.gd.platform.dto;

/**
 * One gallery folder offered when attaching images to a customer-service question.
 */
public class GDImageFloder {

    /**
     * imageCounts stays 0 and both strings stay null until set. Check topImagePath before loading
     * a cover.
     */
    private String folderName;
    private int imageCounts;
    /**
     * Path of the folder's first image, shown as its cover.
     */
    private String topImagePath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
