package com.brivitro;

import java.util.List;

/**
 * One curve of a line chart: its values, the minute of the day of each value (0 to 1440), its
 * colour and whether it has points to draw (state false keeps the slot but draws nothing).
 */
public class MoreLineEntity {
    private boolean state;
    /**
     * Parallel lists: the i-th value belongs at the i-th minute, so both lists must have the same
     * length. The setters store the caller's lists without copying them.
     */
    private List<Double> datas;
    private List<Integer> times;
    /**
     * A colour resource id for MoreLineChartView, a colour int for DoubleMoreLineChartView.
     */
    private int color;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<Double> getDatas() {
        return datas;
    }

    public void setDatas(List<Double> datas) {
        this.datas = datas;
    }

    public List<Integer> getTimes() {
        return times;
    }

    public void setTimes(List<Integer> times) {
        this.times = times;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
