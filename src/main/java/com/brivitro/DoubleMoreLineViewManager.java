/*
 * Turns React props into chart state on a DoubleMoreLineChartView. Colour strings are parsed into
 * one list of colour ints per data group, and the raw data array is kept too, each under its own
 * view tag. With both stored, setDatas pairs curve j of group i with colour j of group i and
 * builds the MoreLineEntity lists it hands to setLineDatas. Since curveColorArray ends by calling
 * setDatas with the stored data, the chart is built by whichever of the two props is set last. The
 * three yScale props pass one to three per-axis settings straight to the view.
 */
package com.brivitro;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native view manager exposed as "DoubleMoreLineView"; each view keeps its own colours and
 * data in view tags, so one instance serves every view it creates.
 */
public class DoubleMoreLineViewManager extends SimpleViewManager<DoubleMoreLineChartView> {
    /**
     * Reassigned in createViewInstance, so it holds the context of the view created most recently,
     * not of the view a prop is being set on.
     */
    private Context context;
    //6种曲线颜色
    private int[] lineColor = {
            R.color.coldCurveColor1 ,
            R.color.coldCurveColor2 ,
            R.color.coldCurveColor3 ,
            R.color.coldCurveColor4 ,
            R.color.coldCurveColor5 ,
            R.color.coldCurveColor6,
    };
    /**
     * Like lineColor, these are colour resource ids; turning one into a colour value needs a
     * Context.
     */
    private int[] lineColor2 = {
            R.color.coldCurveColor7 ,
            R.color.coldCurveColor8 ,
            R.color.coldCurveColor9,
            R.color.coldCurveColor10 ,
            R.color.coldCurveColor11 ,
            R.color.coldCurveColor12,
    };

    @Override
    protected DoubleMoreLineChartView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        // A new chart has neither tag set, so setDatas draws nothing for it until curveColorArray
        // has run for this view.
        return new DoubleMoreLineChartView(reactContext);
    }

    /**
     * Each inner array lists the colours of one data group in curve order; setDatas gives curve j
     * of group i the colour at j in group i, so a group needs at least as many colours as it has
     * curves.
     */
    @ReactProp(name = "curveColorArray")
    public void curveColorArray(DoubleMoreLineChartView lineChartView, ReadableArray array){
        // This view's colours start afresh, so a new prop value replaces the old one rather than
        // appending to it.
        List<List<Integer>> lineColors = new ArrayList<>();
        // Attached before it is filled and then filled in place; a null or empty prop leaves an
        // empty list, which makes the next setDatas draw nothing.
        lineChartView.setTag(R.id.curve_colors_id, lineColors);
        if(array != null && array.size() > 0){
            for(int i=0;i<array.size();i++){
                List<Integer> colorArray = new ArrayList<>();
                ReadableArray rgbArray = array.getArray(i);
                // A null or empty inner array still adds an empty group below, so group indexes
                // keep lining up with data group indexes.
                if(rgbArray != null && rgbArray.size() > 0){
                    for(int j=0;j<rgbArray.size();j++){
                        String a = rgbArray.getString(j);
                        // Logs each raw colour string with its group index i and position j before
                        // parsing.
                        Log.e("hyj", "onDraw:画线 +======>第" + i + "轴，第" + j + "条 颜色" +a );
                        // Each entry must look like "rgb(r,g,b)"; for example, "rgb(255, 0, 16)"
                        // becomes "255,0,16" and splits into three parts. Fewer than three parts
                        // throws an index error.
                        a = a.replace("rgb(", "");
                        a = a.replace(")", "");
                        a = a.replace(" ", "");
                        String[] strs = a.split(",");
                        // Color.rgb makes an opaque colour, so 255,0,16 becomes 0xFFFF0010; a part
                        // that is not an integer makes parseInt throw NumberFormatException.
                        colorArray.add(Color.rgb(Integer.parseInt(strs[0]) , Integer.parseInt(strs[1]), Integer.parseInt(strs[2])));
                    }
                }
                lineColors.add(colorArray);
            }
        }
        // Data given to this view before its colours is drawn here, with them.
        setDatas(lineChartView, (ReadableArray) lineChartView.getTag(R.id.curve_datas_id));
    }

    /**
     *是否是0开始，那个轴是否是0开始
     * @param lineChartView
     * @param array
     */
    @ReactProp(name = "yScaleStates")
    public void yScaleStates(DoubleMoreLineChartView lineChartView, ReadableArray array){
        // Only arrays of one, two or three entries are applied; null, empty or four-plus arrays
        // change nothing, so the view keeps its earlier setting.
        if(array != null && array.size() > 0){
            if(array.size() == 1){
                lineChartView.setIsZeroStart(new int[]{array.getInt(0)});
            }else if(array.size() == 2){
                lineChartView.setIsZeroStart(new int[]{array.getInt(0),array.getInt(1)});
            }else if(array.size() == 3){
                lineChartView.setIsZeroStart(new int[]{array.getInt(0),array.getInt(1),array.getInt(2)});
            }
        }
    }

    //设置每个轴的对应单位
    @ReactProp(name = "yScaleUnits")
    public void yScaleUnits(DoubleMoreLineChartView lineChartView, ReadableArray array){
        // Same rule as yScaleStates: one to three units are applied, and a longer array is ignored
        // as a whole rather than cut to three.
        if(array != null && array.size() > 0){
            if(array.size() == 1){
                lineChartView.setScaleUnits(new String[]{array.getString(0)});
            }else if(array.size() == 2){
                lineChartView.setScaleUnits(new String[]{array.getString(0),array.getString(1)});
            }else if(array.size() == 3){
                lineChartView.setScaleUnits(new String[]{array.getString(0),array.getString(1),array.getString(2)});
            }
        }
    }

    //设置每个轴的范围值
    @ReactProp(name = "yScaleLimitValues")
    public void yScaleLimitValues(DoubleMoreLineChartView lineChartView, ReadableArray array){
        // Each entry is a [min, max] pair for one axis; unlike the two props above, three or more
        // entries fall into the last branch, which reads the first three pairs and drops the rest.
        if(array != null && array.size() > 0){
            List<CurveScaleEntity> list = new ArrayList<>();
            if(array.size() == 1){
                //第一根轴范围
                ReadableArray probarray = array.getArray(0);
                // The int cast truncates toward zero, so a pair [-0.5, 99.9] becomes a range of 0
                // to 99.
                int minMess = (int) probarray.getDouble(0);
                int maxMess = (int) probarray.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity = new CurveScaleEntity(minMess,maxMess);
                list.add(protsTkCurveScaleEntity);
                // setList receives a new list on every update, replacing the earlier ranges.
                lineChartView.setList(list);
            }else if(array.size() == 2){
                //第一根轴范围
                ReadableArray probarray = array.getArray(0);
                int minMess = (int) probarray.getDouble(0);
                int maxMess = (int) probarray.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity = new CurveScaleEntity(minMess,maxMess);
                //第二根轴范围
                ReadableArray probarray2 = array.getArray(1);
                int minMess2 = (int) probarray2.getDouble(0);
                int maxMess2 = (int) probarray2.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity2 = new CurveScaleEntity(minMess2,maxMess2);
                list.add(protsTkCurveScaleEntity);
                list.add(protsTkCurveScaleEntity2);
                lineChartView.setList(list);
            }else{
                //第一根轴范围
                ReadableArray probarray = array.getArray(0);
                int minMess = (int) probarray.getDouble(0);
                int maxMess = (int) probarray.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity = new CurveScaleEntity(minMess,maxMess);
                //第二根轴范围
                ReadableArray probarray2 = array.getArray(1);
                int minMess2 = (int) probarray2.getDouble(0);
                int maxMess2 = (int) probarray2.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity2 = new CurveScaleEntity(minMess2,maxMess2);
                //第三根轴范围
                ReadableArray probarray3 = array.getArray(2);
                int minMess3 = (int) probarray3.getDouble(0);
                int maxMess3 = (int) probarray3.getDouble(1);
                CurveScaleEntity protsTkCurveScaleEntity3 = new CurveScaleEntity(minMess3,maxMess3);
                list.add(protsTkCurveScaleEntity);
                list.add(protsTkCurveScaleEntity2);
                list.add(protsTkCurveScaleEntity3);
                lineChartView.setList(list);
            }
        }
    }

    /**
     * Expects groups of curves of points: array[i][j] is curve j of group i, a list of maps that
     * each hold value and minuteIndex.
     */
    @ReactProp(name = "datas")
    public void setDatas(DoubleMoreLineChartView lineChartView, ReadableArray array){
        // The data is rebuilt from scratch on every update into a new list for this view, and kept
        // on the view so that curveColorArray can draw it again.
        lineChartView.setTag(R.id.curve_datas_id, array);
        // Null until curveColorArray has run for this view; the cast is unchecked and relies on
        // that method storing a list of integer lists.
        List<List<Integer>> lineColors = (List<List<Integer>>) lineChartView.getTag(R.id.curve_colors_id);
        List<List<MoreLineEntity>> datas = new ArrayList<>();
        // Nothing is drawn until curveColorArray has given this view a colour group per data group.
        if(array != null && array.size() > 0 && lineColors != null && lineColors.size() >= array.size()){
            // Groups are paired by index: with two colour groups and three data groups the size
            // test fails and the else branch clears the chart, so no group is drawn at all.
            for(int i=0;i<array.size();i++){
                List<Integer> colors = lineColors.get(i);
                ReadableArray pointsArray = array.getArray(i);
                if(pointsArray != null && pointsArray.size() > 0){
                    List<MoreLineEntity> points = new ArrayList<>();
                    for(int j=0;j<pointsArray.size();j++){
                        MoreLineEntity moreLineEntity = new MoreLineEntity();
                        ReadableArray curvePoints = pointsArray.getArray(j);
                        // A null or empty curve still takes slot j with state false and still gets
                        // colour j, so the curves after it keep their colours.
                        if(curvePoints!= null && curvePoints.size() > 0){
                            moreLineEntity.setState(true);
                            List<Double> data = new ArrayList<>();//MoreLineEntity对象的数据点集合
                            List<Integer> time = new ArrayList<>();//MoreLineEntity对象的分钟数数据集合
                            // Points are copied in the order given, not sorted; data and time are
                            // parallel, so index m in both belongs to the same point.
                            for(int m=0;m<curvePoints.size();m++){
                                ReadableMap readableMap = curvePoints.getMap(m);
                                // Every point map must carry both the value and the minuteIndex
                                // key.
                                double value = readableMap.getDouble("value");
                                int minuteIndex = readableMap.getInt("minuteIndex");
                                data.add(value);
                                time.add(minuteIndex);
                            }
                            moreLineEntity.setDatas(data);
                            moreLineEntity.setTimes(time);
                        }else{
                            moreLineEntity.setState(false);
                        }
                        moreLineEntity.setColor(colors.get(j));//染色
                        points.add(moreLineEntity);
                    }
                    datas.add(points);
                    // The same growing list is passed after each group, so the view's last call
                    // holds every group in order.
                    lineChartView.setLineDatas(datas);
                }else{
                    // An empty group keeps its place, so the groups after it stay on their axes.
                    datas.add(new ArrayList<MoreLineEntity>());
                    lineChartView.setLineDatas(datas);
                }
            }
        }else{
            // Clears the chart: an empty list replaces whatever the view showed before.
            lineChartView.setLineDatas(datas);
        }
    }




    @Override
    public String getName() {
        // The component name the JavaScript side uses for this view.
        return "DoubleMoreLineView";
    }


}
