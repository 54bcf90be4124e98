package com.gd.bwcjandroid.dto;

/**
 * Device description the app sends to its pack/init server and to the game (JSON "equipmentInfo").
 */
public class BwcjEquipmentInfo {

    /**
     * Every String field stays null and both screen sizes stay 0 until their setters run; nothing
     * here checks or fills a value.
     */
    private String os;
    private String osVersion;
    private String equipmentModel;
    private String equipmentBrand;
    /**
     * Country/region code.
     */
    private String equipmentArea;
    private String deviceId;
    private String cpuType;
    /**
     * ram and netWorkType are held as text, so their unit or format is whatever the caller passed
     * to the setter.
     */
    private String ram;
    private String netWorkType;
    /**
     * Width and height are plain ints with no unit attached; a bean that was never given them
     * reports 0.
     */
    private int screenWidth;
    private int screenHeight;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public String getEquipmentBrand() {
        return equipmentBrand;
    }

    public void setEquipmentBrand(String equipmentBrand) {
        this.equipmentBrand = equipmentBrand;
    }

    public String getEquipmentArea() {
        return equipmentArea;
    }

    public void setEquipmentArea(String equipmentArea) {
        this.equipmentArea = equipmentArea;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
