package com.brivitro;

/**
 * The value range (min, max) of one y axis of DoubleMoreLineChartView.
 */
public class CurveScaleEntity {
    private int minScale;
    private int maxScale;

    /**
     * Stored as given; nothing checks that minScale is below maxScale.
     */
    public CurveScaleEntity(int minScale, int maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public int getMinScale() {
        return minScale;
    }

    public int getMaxScale() {
        return maxScale;
    }
}
