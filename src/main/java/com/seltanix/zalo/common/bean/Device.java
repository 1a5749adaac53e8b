/*
 * Mutable description of one device entry: display name, an int image id, a which_device tag, a
 * device id, and title, picture, function and wireless strings, all reached through plain getters
 * and setters.
 */
package com.seltanix.zalo.common.bean;

public class Device {
    private String name;
    /**
     * Defaults to the empty string rather than null, so a Device from the no-argument constructor
     * yields "" from getWhich_device until it is set.
     */
    private String which_device = "";
    private int imageId;
    private String deviceid;
    private String Title;
    private String Pics;
    private String Func;
    private String Wireless;

    public Device() {
    }

    /**
     * deviceid, Pics and Func are not set here and stay null until their setters run; Wireless and
     * Title need no this because their capitalised names do not clash with the lowercase
     * parameters.
     */
    public Device(String name, int imageId, String which_device, String wireless, String title) {
        this.name = name;
        this.imageId = imageId;
        this.which_device = which_device;
        Wireless = wireless;
        Title = title;
    }

    public String getWireless() {
        return Wireless;
    }

    public String getName() {
        return name;
    }

    public String getWhich_device() {
        return which_device;
    }

    public int getImageId() {
        return imageId;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getTitle() {
        return Title;
    }

    public String getPics() {
        return Pics;
    }

    public String getFunc() {
        return Func;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWhich_device(String which_device) {
        this.which_device = which_device;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setPics(String pics) {
        Pics = pics;
    }

    public void setFunc(String func) {
        Func = func;
    }

    public void setWireless(String wireless) {
        Wireless = wireless;
    }
}
