package com.brivitro;

/**
 * One record of a curve: its minute of the day (the x value), the date-time text it was created
 * at and its value (temperature or fuel).
 */
public class CurveLineEntity {
    /**
     * Minutes since midnight, as TimeUtil.getNumberTime returns them: 825 for 13:45.
     */
    private int time;
    private String createTime;
    private double temperature;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
