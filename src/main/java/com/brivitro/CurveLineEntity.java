package com.brivitro;

/**
 * One record of a curve: its minute of the day (the x value), the date-time text it was created
 * at and its value (temperature or fuel).
 */
public class CurveLineEntity {
    private int time;
    private String creatTime;
    private double temperature;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
