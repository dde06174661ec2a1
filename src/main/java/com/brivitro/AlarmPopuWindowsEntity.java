/*
 * A mutable holder with a getter and setter for each field and no checks or defaults beyond
 * Java's, so unset strings stay null and unset ints stay 0 until a caller fills them.
 */
package com.brivitro;

/**
 * What an alarm/event or photo info window shows for one marker.
 */
public class AlarmPopuWindowsEntity {
    private String vehicleName;
    private String lockID;
    /**
     * Stored beside alarmName; nothing here keeps the code and the name consistent with each
     * other.
     */
    private int alarmCode;
    private String alarmName;
    /**
     * Kept as ready-made text; nothing here parses or formats it.
     */
    private String showTime;
    private String address;
    private int deviceType;
    /**
     * An entity whose showType is never set reads 0, so it counts as an alarm.
     */
    private int showType;   // 1 = event, otherwise alarm
    private String imgURL;  // photo markers

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getLockID() {
        return lockID;
    }

    public void setLockID(String lockID) {
        this.lockID = lockID;
    }

    public int getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getImgURL() {
        return imgURL;
    }

    /**
     * The URL is stored as given; nothing here checks or loads it.
     */
    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
