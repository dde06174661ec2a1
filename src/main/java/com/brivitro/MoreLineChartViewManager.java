/*
 * React Native view manager that exposes MoreLineChartView as "MoreLineChartView" and turns JS
 * props into chart state. The datas prop, an array of arrays of {value, minuteIndex} maps, becomes
 * one MoreLineEntity per inner array and is handed to the view, which redraws. maxScale only sets
 * the scale, which the view reads on its next draw.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreLineChartViewManager extends SimpleViewManager<MoreLineChartView> {
    private List<MoreLineEntity> datas;
    private Context context;
    private double maxT;
    private double minT;
    private int[] lineColor = new int[]{ R.color.coldCurveColor1,R.color.coldCurveColor2,R.color.coldCurveColor3,R.color.coldCurveColor4,R.color.coldCurveColor5,R.color.coldCurveColor6};
    private Map<String, List<CurveLineEntity>> curveMap = new HashMap<>();
    private int heightNumber = 100;


    @Override
    protected MoreLineChartView createViewInstance(ThemedReactContext reactContext) {
        // Shared by every view this manager creates, so it holds the latest context.
        context = reactContext;
        return new MoreLineChartView(reactContext);
    }

    @ReactProp(name = "maxScale")
    public void setMax(MoreLineChartView view, int max) {
        Log.e("hyj", "设置setMax: =====>" + max);
        view.setMax(max);
    }

    // 给新设置列表值
    @ReactProp(name = "datas")
    public void setDatas(MoreLineChartView view, ReadableArray datas) {

        Log.e("hyj", "设置setDatas: =====>2");
        // A null or empty array leaves the view's current lines as they are.
        if (datas != null && datas.size() > 0) {
            // A fresh list each call, so a list a view received from an earlier call is not
            // modified.
            this.datas = new ArrayList<>();
            Log.e("hyj", "setDatas: =====>2");
            for (int t = 0; t < datas.size(); t++) {
                ReadableArray items = datas.getArray(t);

                MoreLineEntity lineEntity = new MoreLineEntity();
                // An empty or null line becomes a hidden entity instead of being dropped, so later
                // lines keep their index and therefore their color.
                if (items != null && items.size() > 0) {
                    lineEntity.setState(true);
                    List<Double> list = new ArrayList<>();
                    List<Integer> timeList = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ReadableMap item = items.getMap(i);
                        double value = item.getDouble("value");
                        // Minute of the day, which the view scales onto its 24-hour axis.
                        int time = item.getInt("minuteIndex");
                        list.add(value);
                        timeList.add(time);
                    }
                    lineEntity.setDatas(list);
                    lineEntity.setTimes(timeList);
                } else {
                    lineEntity.setState(false);
                }
                // Color is chosen by position in the outer array: the first line gets
                // coldCurveColor1, the second coldCurveColor2, and so on.
                lineEntity.setColor(lineColor[t]);

                this.datas.add(lineEntity);
            }

            view.setLineDatas(this.datas);
        }


    }

    @Override
    public String getName() {
        return "MoreLineChartView";
    }
}
