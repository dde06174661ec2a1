/*
 * Sorts CurveLineEntity values by getTime: type "1" gives descending order and any other string
 * ascending, while a null type throws.
 */
package com.brivitro;

import java.util.Comparator;

/**
 * 时间比较器
 */
public class CurveTimeComparatpor implements Comparator<CurveLineEntity> {
    private String type; // 0 代表正序，1代表倒序
    public CurveTimeComparatpor(String type){
        this.type = type;
    }
    @Override
    public int compare(CurveLineEntity lhs, CurveLineEntity rhs) {
        if (type.equals("1")){
            return rhs.getTime() - lhs.getTime();
        }
        return lhs.getTime() - rhs.getTime();
    }
}
