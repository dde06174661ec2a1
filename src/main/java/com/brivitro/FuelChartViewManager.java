/*
 * Turns an array of fuel records into one chart curve for a MoreLineChartView. Each record's
 * FGPSDateTime and FFuelValue1 become a CurveLineEntity under the single key "1" of curveMap. That
 * list is then sorted, copied into a MoreLineEntity of values and minute times, and scanned for
 * its highest and lowest value. The larger absolute value of the two, truncated to an int, is
 * passed with the curve to setLineDatas as the chart's height. All of this state lives in manager
 * fields, so views of this manager share it and each update overwrites it.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FuelChartViewManager extends SimpleViewManager<MoreLineChartView> {
    /**
     * Set on every createViewInstance, so it holds the most recently created view's context.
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
     * Replaced by a new list on each non-empty update; it holds exactly one curve, since "1" is
     * the only key curveMap ever gets.
     */
    private List<MoreLineEntity> datas;
    //按探头ID分组的曲线数据
    private Map<String,List<CurveLineEntity>> curveMap=new HashMap<>();

    /**
     * Kept between updates but reseeded from the first value of each update, so an earlier
     * update's range never carries over.
     */
    private double maxT;
    private double minT;

    //曲线上Y轴的分割点
    private int heightNumber = 100;

    @Override
    protected MoreLineChartView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        return new MoreLineChartView(reactContext);
    }

    @ReactProp(name = "datas")
    public void setDatas(MoreLineChartView lineChartView, ReadableArray array){
        // A null or empty array returns without touching the chart, so the last curve stays on
        // screen.
        if(array != null && array.size() > 0){
            Log. e("hyj", "setDatas: =====>2");
            datas = new ArrayList<>();
            if(array != null && array.size() > 0){
                //1号探头温度
                curveMap.put("1",new ArrayList<CurveLineEntity>());

                //将对应的温度放入到对应的探头上
                for(String key : curveMap.keySet()){
                    // The put above replaced any list from the previous update, so points do not
                    // pile up across updates; this loop runs once, for key "1".
                    List<CurveLineEntity> curveLineEntities = curveMap.get(key);
                    for(int i=0;i<array.size();i++){
                        // Both the minute-of-day position and the create time come from the same
                        // FGPSDateTime string; FFuelValue1 becomes the plotted value.
                        CurveLineEntity curveLineEntity = new CurveLineEntity();
                        //CurveLineEntity对象的时间点（今天的具体分钟数）
                        curveLineEntity.setTime(TimeUtil.getNumberTime(TimeUtil.getHourMinute(array.getMap(i).getString("FGPSDateTime"))));
                        //CurveLineEntity对象的创建日期
                        curveLineEntity.setCreateTime(array.getMap(i).getString("FGPSDateTime"));
                        //CurveLineEntity对象的温度
                        curveLineEntity.setTemperature(array.getMap(i).getDouble("FFuelValue1"));
                        curveLineEntities.add(curveLineEntity);
                    }
                }

                //曲线数据
                int index = 0;
                // Lets the first non-empty list seed maxT and minT from its own first value rather
                // than from stale or zero values.
                boolean isFirst= true;
                //遍历
                for(Iterator<Map.Entry<String, List<CurveLineEntity>>> it = curveMap.entrySet().iterator(); it.hasNext();){
                    MoreLineEntity moreLineEntity = new MoreLineEntity();
                    // Each entry becomes one curve marked as shown, coloured lineColor[index] as a
                    // resource id; index counts entries, so with the single key it stays 0.
                    moreLineEntity.setState(true);
                    Log.e("curve","颜色:" + index);
                    //对应的颜色
                    moreLineEntity.setColor(lineColor[index]);

                    index++;

                    List<Double> data = new ArrayList<>();//MoreLineEntity对象的数据点集合
                    List<Integer> time = new ArrayList<>();//MoreLineEntity对象的分钟数数据集合


                    Map.Entry<String, List<CurveLineEntity>> entry = it.next();
                    Log.e("curve","温度计ID:" + entry.getKey());
                    //从集合中取出数据
                    List<CurveLineEntity> tempList = entry.getValue();//结合探头ID取出数据
                    // Sorts the list inside curveMap in place, so times and values below are
                    // copied out in the comparator's order.
                    Collections.sort(tempList, new CurveTimeComparatpor("2"));//数据进行排序




                    if(tempList != null && tempList.size() > 0){


                        if(isFirst){
                            //曲线纵坐标最大值、最小值的初始值
                            maxT = tempList.get(0).getTemperature();
                            minT = tempList.get(0).getTemperature();
                            isFirst =false;
                        }

                        // Builds a log-only string of createTime:value pairs joined by " , ".
                        String temp = "";
                        for(int i=0;i<tempList.size();i++){
                            if( i!=0){
                                temp += " , ";
                            }
                            temp += tempList.get(i).getCreateTime() +":"+tempList.get(i).getTemperature();
                        }
                        Log.e("curve","温度:"+temp);
                        String timeLog ="";


                        // Copies each point into the parallel time and data lists and widens the
                        // range: values 3.5, -12.2 and 8.0 leave maxT 8.0 and minT -12.2.
                        for(int j=0;j<tempList.size();j++){
                            double value = tempList.get(j).getTemperature();
                            if(maxT < value){
                                maxT = value;
                            }
                            if(minT > value){
                                minT = value;
                            }
                            timeLog += tempList.get(j).getTime()+" , ";
                            time.add(tempList.get(j).getTime());
                            data.add(value);
                        }
                        Log.e("curve2",  "时间:" +timeLog);
                    }

                    moreLineEntity.setDatas(data);
                    moreLineEntity.setTimes(time);
                    datas.add(moreLineEntity);


                }


                //取最大值、最小值中绝对值较大者作为纵坐标范围
                double maxTemp = Math.abs(maxT);//绝对值
                double minTemp = Math.abs(minT);//绝对值
                // Continuing that example, 8.0 is below 12.2, so heightNumber is 12; the int cast
                // drops the fraction, and equal absolute values take the else branch with the same
                // result.
                if(maxTemp > minTemp){
                    heightNumber = (int)maxTemp;
                }else {
                    heightNumber = (int)minTemp;
                }

                lineChartView.setLineDatas(heightNumber,datas);

            }
        }
    }



    @Override
    public String getName() {
        return "FuelChartView";
    }


}
