/*
 * Turns integer alarm, event and device type codes into icons, either by setting a mipmap resource
 * straight on an ImageView for list rows or by building a marker BitmapDescriptor for the Baidu,
 * AMap or Google Maps SDK. The class keeps no state, so its static methods can be called in any
 * order and from any caller that has a code. The three alarm marker methods share one
 * code-to-resource table, and the three event marker methods share another. A new code must
 * therefore be added to every copy to look the same on each map. The list tables use alert_icon
 * and event_icon resources, while the marker tables use remind_ resources.
 */
package com.brivitro.utils;

import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.brivitro.R;

/**
 * Description: 报警类型工具类
 */
public class AlarmTypeUtils {

    /**
     * Description: 设置报警类型徽标
     * Param: [alarmType, view]
     * return: null
     */
    public static void setAlarmImg(int alarmType, ImageView view) {
        // Picks the list icon with a switch over alarm codes 1 to 56 and writes it with
        // setImageResource, so the only effect is on view and nothing is returned. A null view
        // throws NullPointerException on every path, the default included. Example: alarmType 33
        // lands on case 33 and sets alert_icon2, while 0, -1 or 57 match no case and take the
        // default.
        switch (alarmType) {
            case 1://1超速报警
                view.setImageResource(R.mipmap.alert_icon1);
                break;

            case 2://2 胎温胎压报警
                view.setImageResource(R.mipmap.alert_icon21);
                break;

            case 3://3 停车报警
                view.setImageResource(R.mipmap.alert_icon14);
                break;

            // The number after alert_icon is not the alarm code: code 4 sets alert_icon5 and code
            // 7 sets alert_icon4. The table has to be read case by case and cannot be computed
            // from the code.
            case 4://4 疲劳驾驶报警
                view.setImageResource(R.mipmap.alert_icon5);
                break;

            case 5://5 设备异常报警
                view.setImageResource(R.mipmap.alert_icon37);
                break;

            // Codes 6 and 16 both set alert_icon6, so these two alarms cannot be told apart by
            // icon in a list. The map marker tables pair the same two codes on
            // remind_didianliang_icon.
            case 6://6 主电源掉电报警
                view.setImageResource(R.mipmap.alert_icon6);
                break;

            case 7://7 温度报警
                view.setImageResource(R.mipmap.alert_icon4);
                break;

            // alert_icon31 is set by code 8, by code 35 and by the default branch. A row whose
            // code is unknown therefore shows the same icon as code 8.
            case 8://8 锁异常报警
                view.setImageResource(R.mipmap.alert_icon31);
                break;

            case 9://9 刷非法卡报警
                view.setImageResource(R.mipmap.alert_icon24);
                break;

            case 10://10 锁身剪断报警
                view.setImageResource(R.mipmap.alert_icon23);
                break;

            case 11://11 未开锁报警（有开指令已响应，已上锁，未开锁）
                view.setImageResource(R.mipmap.alert_icon33);
                break;

            case 12://12 密码错误报警
                view.setImageResource(R.mipmap.alert_icon30);
                break;

            case 13://13 震动报警
                view.setImageResource(R.mipmap.alert_icon22);
                break;

            // Code 22 also sets alert_icon9 and code 23 also sets alert_icon10. Each speeding
            // variant shares its icon with the plain fence alarm, 14 or 15.
            case 14://14 进围报警
                view.setImageResource(R.mipmap.alert_icon9);
                break;

            case 15://15 出围报警
                view.setImageResource(R.mipmap.alert_icon10);
                break;

            case 16://16 电源电量低报警
                view.setImageResource(R.mipmap.alert_icon6);
                break;

            case 17://17门被强拆报警
                view.setImageResource(R.mipmap.alert_icon25);
                break;

            case 18://18卡锁报警
                view.setImageResource(R.mipmap.alert_icon34);
                break;

            case 19://19主机被拆卸报警
                view.setImageResource(R.mipmap.alert_icon36);
                break;

            case 20://20从机被拆卸报警
                view.setImageResource(R.mipmap.alert_icon35);
                break;

            case 21://21安全带报警
                view.setImageResource(R.mipmap.alert_icon8);
                break;

            case 22://22进围超速报警
                view.setImageResource(R.mipmap.alert_icon9);
                break;

            case 23://23出围超速报警
                view.setImageResource(R.mipmap.alert_icon10);
                break;

            case 24://24进道路报警
                view.setImageResource(R.mipmap.alert_icon12);
                break;

            case 25://25出道路报警
                view.setImageResource(R.mipmap.alert_icon11);
                break;

            case 26://26越界偏移
                view.setImageResource(R.mipmap.alert_icon13);
                break;

            case 27://27 JT/T706断开报警
                view.setImageResource(R.mipmap.alert_icon15);
                break;

            case 28://28主断电
                view.setImageResource(R.mipmap.alert_icon16);
                break;

            case 29://29GPS开路
                view.setImageResource(R.mipmap.alert_icon17);
                break;

            case 30://30GPS短路
                view.setImageResource(R.mipmap.alert_icon18);
                break;

            case 31://31 GSM或信号干扰报警
                view.setImageResource(R.mipmap.alert_icon19);
                break;

            case 32://32劫警报警
                view.setImageResource(R.mipmap.alert_icon20);
                break;

            case 33://33刹车报警
                view.setImageResource(R.mipmap.alert_icon2);
                break;

            case 34://34 空档报警
                view.setImageResource(R.mipmap.alert_icon3);
                break;

            case 35://35 锁异常
                view.setImageResource(R.mipmap.alert_icon31);
                break;

            case 36://36 非法上线
                view.setImageResource(R.mipmap.alert_icon26);
                break;

            case 37://37 破坏告警
                view.setImageResource(R.mipmap.alert_icon29);
                break;

            case 38://38 通讯故障报警
                view.setImageResource(R.mipmap.alert_icon32);
                break;

            case 39://39 撞击报警
                view.setImageResource(R.mipmap.alert_icon27);
                break;

            case 40://40 空转报警
                view.setImageResource(R.mipmap.alert_icon38);
                break;

            case 41://41 电池报警
                view.setImageResource(R.mipmap.alert_icon39);
                break;

            case 42://42 开门报警
                view.setImageResource(R.mipmap.alert_icon40);
                break;

            case 43://43 点火报警
                view.setImageResource(R.mipmap.alert_icon43);
                break;

            case 44://44 脱钩报警
                view.setImageResource(R.mipmap.alert_icon41);
                break;

            // Code 45 gets its own list icon, alert_icon44. In all three map marker tables, code
            // 45 instead shares remind_suoyichang_icon with codes 8 and 35, so the list and the
            // map group it differently.
            case 45://45 锁异常报警
                view.setImageResource(R.mipmap.alert_icon44);
                break;

            case 46://46 网络异常
                view.setImageResource(R.mipmap.alert_icon42);
                break;

            case 47://47 未上锁报警
                view.setImageResource(R.mipmap.alert_icon45);
                break;

            case 48://48 发油报警
                view.setImageResource(R.mipmap.alert_icon46);
                break;

            case 49://49 发爆报警
                view.setImageResource(R.mipmap.alert_icon47);
                break;

            case 50://50 倒油报警
                view.setImageResource(R.mipmap.alert_icon48);
                break;

            case 51://51 倒爆报警
                view.setImageResource(R.mipmap.alert_icon49);
                break;

            case 52://52 信号丢失报警
                view.setImageResource(R.mipmap.alert_icon50);
                break;

            case 53://53 信号遮挡
                view.setImageResource(R.mipmap.alert_icon51);
                break;

            case 54://54 存储空间不足
                view.setImageResource(R.mipmap.alert_icon53);
                break;

            case 55://55 设备状态报警
                view.setImageResource(R.mipmap.alert_icon52);
                break;

            // Code 56 is the highest code handled here. A code 57 would need a new case in this
            // method and in getBaiduAlarmPointImg, getAMapAlarmPointImg and
            // getGoogleAlarmPointImg. Without those cases it falls to each method's default.
            case 56://56 超员报警
                view.setImageResource(R.mipmap.alert_icon54);
                break;

            // Catches 0, negative codes and anything above 56. It reuses the code 8 icon and does
            // not clear the view, so an unknown code still shows an image.
            default:
                view.setImageResource(R.mipmap.alert_icon31);
                break;
        }
    }

    /**
     * Description: 获取百度地图报警显示点图标
     * Param: [alarmType]
     * return: 报警点图标
     */
    public static BitmapDescriptor getBaiduAlarmPointImg(int alarmType) {
        // pointBm is declared without a value, and every case and the default assign it before
        // break, which is what lets the compiler accept the return below. Dropping the default
        // branch would turn that return into a definite-assignment compile error.
        BitmapDescriptor pointBm;
        // Maps alarmType to a Baidu marker through the same table as the AMap and Google variants;
        // only the factory class changes. fromResource runs on every call, so a caller placing
        // fifty markers of one type makes fifty separate calls unless it keeps the result.
        // Example: alarmType 1 returns the descriptor for remind_chaosu_icon.
        switch (alarmType) {
            case 1://1超速报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaosu_icon);
                break;

            case 2://2 胎温胎压报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_taiwentaiya_icon);
                break;

            case 3://3 停车报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_tingche_icon);
                break;

            case 4://4 疲劳驾驶报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_pilao_icon);
                break;

            case 5://5 设备异常报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeiyichang_icon);
                break;

            case 6://6 主电源掉电报警
                // Code 16 below also uses remind_didianliang_icon, which mirrors the list table,
                // where 6 and 16 share alert_icon6.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 7://7温度告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_wendu_icon);
                break;

            case 8://8锁异常告警
                // remind_suoyichang_icon is reused by codes 8, 35 and 45 and by the default. On
                // the map, an unknown code is therefore drawn like these three alarms.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 9://9刷非法卡告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuafeifaka_icon);
                break;

            case 10://10锁身剪断告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoshenjianduan_icon);
                break;

            case 11://11未开锁告警（有开指令已响应，已上锁，未开锁）
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_weikaisuo_icon);
                break;

            case 12://12密码错误告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_mimacuowu_icon);
                break;

            case 13://13震动告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhendong_icon);
                break;

            case 14://14进围告警
                // Codes 14 and 22 share remind_jinwei_icon, and 15 and 23 share
                // remind_chuwei_icon, matching how the list table pairs them on alert_icon9 and
                // alert_icon10.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 15://15出围告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 16://16电源电量低告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 17://17门被强拆告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaihougai_icon);
                break;

            case 18://18卡锁告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kasuo_icon);
                break;

            case 19://19主机被拆卸告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhujichaixie_icon);
                break;

            case 20://20从机被拆卸告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_congjichaixie_icon);
                break;

            case 21://21安全带告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_anquandai_icon);
                break;

            case 22://22进围超速告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 23://23出围超速告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 24://24进道路告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jindaolu_icon);
                break;

            case 25://25出道路告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chudaolu_icon);
                break;

            case 26://26偏移告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_pianyi_icon);
                break;

            case 27://27JT/T706断开中继
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jt706duankai_icon);
                break;

            case 28://28主断电
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuduan_icon);
                break;

            case 29://29GPS开路告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpskailu_icon);
                break;

            case 30://30GPS短路告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpsduanlu_icon);
                break;

            case 31://31GSM或信号干扰异常告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_gsmxinhaoganrao_icon);
                break;

            case 32://32劫警告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiejing_icon);
                break;

            case 33://33刹车告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shache_icon);
                break;

            case 34://34疑似空档
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongdang_icon);
                break;

            case 35://35锁异常
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 36://36非法上线
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_feixuke_icon);
                break;

            case 37://37上盖破坏告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shanggaipohuai_icon);
                break;

            case 38://38通讯异常告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_tongxunyichang_icon);
                break;

            case 39://39撞击告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangji_icon);
                break;

            case 40://40空转报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongzhuan_icon);
                break;

            case 41://41电池报警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianchi_icon);
                break;

            case 42://42开门告警
                // Code 42 uses remind_kaimen_icon, the resource the event marker methods pick for
                // event type 7. An alarm 42 marker and an event 7 marker look identical on any of
                // the maps.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 43://43点火告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianhuo_icon);
                break;

            case 44://44脱钩告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_tuodiao_icon);
                break;

            case 45://45锁异常告警
                // Here code 45 joins 8 and 35 on remind_suoyichang_icon, whereas setAlarmImg gives
                // 45 the separate alert_icon44.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 46://46GPRS网络异常告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_gprs_icon);
                break;

            case 47://47未上锁告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_weishangsuo_icon);
                break;

            case 48://48发油告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_fayu_icon);
                break;

            case 49://49发爆告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_fabao_icon);
                break;

            case 50://50倒油告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_daoyu_icon);
                break;

            case 51://51倒爆告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_daobao_icon);
                break;

            case 52://52信号丢失告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaodiushi_icon);
                break;

            case 53://53信号遮挡告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaozhedang_icon);
                break;

            case 54://54存储空间不足告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_cunchu_icon);
                break;

            case 55://55设备告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebei_icon);
                break;

            case 56://56超员告警
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaoyuan_icon);
                break;
            // Any code outside 1 to 56 gets remind_suoyichang_icon, so the method always returns a
            // descriptor built from a real resource rather than leaving pointBm unset.
            default:
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;
        }
        // The returned value is whatever Baidu's fromResource produced for the chosen resource.
        // This method adds no check or caching of its own.
        return pointBm;
    }

    /**
     * Description: 获取高德地图报警显示点图标
     * Param: [alarmType]
     * return: 报警点图标
     */
    public static com.amap.api.maps.model.BitmapDescriptor getAMapAlarmPointImg(int alarmType) {
        // The AMap types are written fully qualified because the imports bind the short names
        // BitmapDescriptor and BitmapDescriptorFactory to the Baidu classes. A short name here
        // would resolve to Baidu's type and clash with the AMap return type.
        com.amap.api.maps.model.BitmapDescriptor pointBm;
        // Same code-to-resource table as getBaiduAlarmPointImg, case for case. Only the factory
        // differs, so a change to one table has to be copied to this one and to the Google one.
        // Example: alarmType 29 returns the AMap descriptor for remind_gpskailu_icon.
        switch (alarmType) {
            case 1://1超速报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaosu_icon);
                break;

            case 2://2 胎温胎压报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_taiwentaiya_icon);
                break;

            case 3://3 停车报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tingche_icon);
                break;

            case 4://4 疲劳驾驶报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_pilao_icon);
                break;

            case 5://5 设备异常报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeiyichang_icon);
                break;

            case 6://6 主电源掉电报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 7://7温度告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_wendu_icon);
                break;

            case 8://8锁异常告警
                // Codes 8, 35 and 45 and the default all build from remind_suoyichang_icon,
                // exactly as in the Baidu version.
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 9://9刷非法卡告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuafeifaka_icon);
                break;

            case 10://10锁身剪断告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoshenjianduan_icon);
                break;

            case 11://11未开锁告警（有开指令已响应，已上锁，未开锁）
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_weikaisuo_icon);
                break;

            case 12://12密码错误告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_mimacuowu_icon);
                break;

            case 13://13震动告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhendong_icon);
                break;

            case 14://14进围告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 15://15出围告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 16://16电源电量低告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 17://17门被强拆告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaihougai_icon);
                break;

            case 18://18卡锁告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kasuo_icon);
                break;

            case 19://19主机被拆卸告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhujichaixie_icon);
                break;

            case 20://20从机被拆卸告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_congjichaixie_icon);
                break;

            case 21://21安全带告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_anquandai_icon);
                break;

            case 22://22进围超速告警
                // Code 22 reuses the code 14 resource, and code 23 below reuses the code 15
                // resource.
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 23://23出围超速告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 24://24进道路告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jindaolu_icon);
                break;

            case 25://25出道路告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chudaolu_icon);
                break;

            case 26://26偏移告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_pianyi_icon);
                break;

            case 27://27JT/T706断开中继
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jt706duankai_icon);
                break;

            case 28://28主断电
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuduan_icon);
                break;

            case 29://29GPS开路告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpskailu_icon);
                break;

            case 30://30GPS短路告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpsduanlu_icon);
                break;

            case 31://31GSM或信号干扰异常告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gsmxinhaoganrao_icon);
                break;

            case 32://32劫警告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiejing_icon);
                break;

            case 33://33刹车告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shache_icon);
                break;

            case 34://34疑似空档
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongdang_icon);
                break;

            case 35://35锁异常
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 36://36非法上线
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_feixuke_icon);
                break;

            case 37://37上盖破坏告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shanggaipohuai_icon);
                break;

            case 38://38通讯异常告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tongxunyichang_icon);
                break;

            case 39://39撞击告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangji_icon);
                break;

            case 40://40空转报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongzhuan_icon);
                break;

            case 41://41电池报警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianchi_icon);
                break;

            case 42://42开门告警
                // remind_kaimen_icon is shared with the AMap event marker for event type 7, so the
                // two cannot be told apart on the map.
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 43://43点火告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianhuo_icon);
                break;

            case 44://44脱钩告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tuodiao_icon);
                break;

            case 45://45锁异常告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 46://46GPRS网络异常告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gprs_icon);
                break;

            case 47://47未上锁告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_weishangsuo_icon);
                break;

            case 48://48发油告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_fayu_icon);
                break;

            case 49://49发爆告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_fabao_icon);
                break;

            case 50://50倒油告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_daoyu_icon);
                break;

            case 51://51倒爆告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_daobao_icon);
                break;

            case 52://52信号丢失告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaodiushi_icon);
                break;

            case 53://53信号遮挡告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaozhedang_icon);
                break;

            case 54://54存储空间不足告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_cunchu_icon);
                break;

            case 55://55设备告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebei_icon);
                break;

            case 56://56超员告警
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaoyuan_icon);
                break;
            default:
                // Out-of-range codes such as 0 or 57 land here, and pointBm is assigned on this
                // path too. Removing this branch would leave the return below reading a possibly
                // unassigned variable, which does not compile.
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;
        }
        // Returns the AMap descriptor chosen above. Callers placing markers on a Baidu or Google
        // map need the matching sibling method, because these descriptor types are not
        // interchangeable.
        return pointBm;
    }

    /**
     * Description: 获取谷歌地图报警显示点图标
     * Param: [alarmType]
     * return: 报警点图标
     */
    public static com.google.android.gms.maps.model.BitmapDescriptor getGoogleAlarmPointImg(int alarmType) {
        // As with AMap, the Google type must be fully qualified, since the short name belongs to
        // the Baidu import.
        com.google.android.gms.maps.model.BitmapDescriptor pointBm;
        // Google's BitmapDescriptorFactory needs the Maps SDK initialised, for example by a ready
        // map or MapsInitializer, before fromResource can be used. The table itself matches the
        // Baidu and AMap versions case for case. Example: alarmType 39 returns the descriptor for
        // remind_zhuangji_icon.
        switch (alarmType) {
            case 1://1超速报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaosu_icon);
                break;

            case 2://2 胎温胎压报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_taiwentaiya_icon);
                break;

            case 3://3 停车报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tingche_icon);
                break;

            case 4://4 疲劳驾驶报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_pilao_icon);
                break;

            case 5://5 设备异常报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeiyichang_icon);
                break;

            case 6://6 主电源掉电报警
                // Codes 6 and 16 share remind_didianliang_icon here as in the other two map
                // tables.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 7://7温度告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_wendu_icon);
                break;

            case 8://8锁异常告警
                // Shared with codes 35 and 45 and with the default branch, so all four outcomes
                // give the same Google marker image.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 9://9刷非法卡告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuafeifaka_icon);
                break;

            case 10://10锁身剪断告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoshenjianduan_icon);
                break;

            case 11://11未开锁告警（有开指令已响应，已上锁，未开锁）
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_weikaisuo_icon);
                break;

            case 12://12密码错误告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_mimacuowu_icon);
                break;

            case 13://13震动告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhendong_icon);
                break;

            case 14://14进围告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 15://15出围告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 16://16电源电量低告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_didianliang_icon);
                break;

            case 17://17门被强拆告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaihougai_icon);
                break;

            case 18://18卡锁告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kasuo_icon);
                break;

            case 19://19主机被拆卸告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhujichaixie_icon);
                break;

            case 20://20从机被拆卸告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_congjichaixie_icon);
                break;

            case 21://21安全带告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_anquandai_icon);
                break;

            case 22://22进围超速告警
                // Code 22 draws like code 14, and code 23 below draws like code 15, keeping the
                // Google markers in step with the Baidu and AMap ones.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jinwei_icon);
                break;

            case 23://23出围超速告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chuwei_icon);
                break;

            case 24://24进道路告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jindaolu_icon);
                break;

            case 25://25出道路告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chudaolu_icon);
                break;

            case 26://26偏移告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_pianyi_icon);
                break;

            case 27://27JT/T706断开中继
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jt706duankai_icon);
                break;

            case 28://28主断电
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuduan_icon);
                break;

            case 29://29GPS开路告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpskailu_icon);
                break;

            case 30://30GPS短路告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gpsduanlu_icon);
                break;

            case 31://31GSM或信号干扰异常告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gsmxinhaoganrao_icon);
                break;

            case 32://32劫警告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiejing_icon);
                break;

            case 33://33刹车告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shache_icon);
                break;

            case 34://34疑似空档
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongdang_icon);
                break;

            case 35://35锁异常
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 36://36非法上线
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_feixuke_icon);
                break;

            case 37://37上盖破坏告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shanggaipohuai_icon);
                break;

            case 38://38通讯异常告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tongxunyichang_icon);
                break;

            case 39://39撞击告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangji_icon);
                break;

            case 40://40空转报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kongzhuan_icon);
                break;

            case 41://41电池报警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianchi_icon);
                break;

            case 42://42开门告警
                // Same resource the Google event marker uses for event type 7.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 43://43点火告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_dianhuo_icon);
                break;

            case 44://44脱钩告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_tuodiao_icon);
                break;

            case 45://45锁异常告警
                // Code 45 differs from its list icon. setAlarmImg sets alert_icon44, while here it
                // shares remind_suoyichang_icon with codes 8 and 35.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;

            case 46://46GPRS网络异常告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_gprs_icon);
                break;

            case 47://47未上锁告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_weishangsuo_icon);
                break;

            case 48://48发油告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_fayu_icon);
                break;

            case 49://49发爆告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_fabao_icon);
                break;

            case 50://50倒油告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_daoyu_icon);
                break;

            case 51://51倒爆告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_daobao_icon);
                break;

            case 52://52信号丢失告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaodiushi_icon);
                break;

            case 53://53信号遮挡告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xinhaozhedang_icon);
                break;

            case 54://54存储空间不足告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_cunchu_icon);
                break;

            case 55://55设备告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebei_icon);
                break;

            case 56://56超员告警
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chaoyuan_icon);
                break;
            // Any code this switch does not list, including negatives, gets the same marker as
            // code 8.
            default:
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_suoyichang_icon);
                break;
        }
        // A descriptor is returned on every path, because each branch, the default included,
        // assigns pointBm before break.
        return pointBm;
    }


    /**
     * Description: 设置设备类型图片
     * Param: [deviceType, view]
     * return: null
     */
    public static void setDeviceTypeImg(int deviceType, ImageView view) {
        // Handles only deviceType 1 to 4, and the switch has no default branch. Any other value
        // returns without touching view, so a view that already showed an image keeps it. Example:
        // deviceType 2 sets search_suo_icon9, while deviceType 5 leaves the previous image in
        // place.
        switch (deviceType) {
            case 1:
                view.setImageResource(R.mipmap.search_che_icon6);
                break;

            case 2:
                view.setImageResource(R.mipmap.search_suo_icon9);
                break;

            case 3:
                view.setImageResource(R.mipmap.search_jie_icon1);
                break;

            case 4:
                view.setImageResource(R.mipmap.search_ji_icon3);
                break;
        }
    }

    /**
     * Description: 设置事件类型图标
     * Param: [eventType, view]
     * return: null
     */
    public static void setEventImg(int eventType, ImageView view) {
        // Sets a list icon for event codes 1 to 19 with setImageResource. Other codes take the
        // default, and a null view throws NullPointerException on every path. Example: eventType
        // 11 sets event_icon7, and eventType 20 falls to event_icon1.
        switch (eventType) {
            case 1://1 Acc开事件
                // As with alarms, the event_icon number is not the event code: code 1 uses
                // event_icon14 and code 2 uses event_icon13.
                view.setImageResource(R.mipmap.event_icon14);
                break;

            case 2://2 Acc关事件
                view.setImageResource(R.mipmap.event_icon13);
                break;

            case 3://3 接挂台
                view.setImageResource(R.mipmap.event_icon9);
                break;

            case 4://4 甩挂台
                view.setImageResource(R.mipmap.event_icon10);
                break;

            case 5://5 开锁
                view.setImageResource(R.mipmap.event_icon2);
                break;

            case 6://6 上锁
                // event_icon1 is also the default below, so an unknown event code shows the same
                // list icon as code 6.
                view.setImageResource(R.mipmap.event_icon1);
                break;

            case 7://7 开门
                view.setImageResource(R.mipmap.event_icon3);
                break;

            case 8://8 关门
                view.setImageResource(R.mipmap.event_icon4);
                break;

            case 9://9装箱
                view.setImageResource(R.mipmap.event_icon11);
                break;

            case 10://10 卸箱
                view.setImageResource(R.mipmap.event_icon12);
                break;

            case 11://11 长时间停车
                view.setImageResource(R.mipmap.event_icon7);
                break;

            case 12://12 离线事件
                view.setImageResource(R.mipmap.event_icon8);
                break;

            // Codes 13 and 14 have separate list icons, event_icon6 and event_icon5. In the three
            // event marker tables, both of them and code 6 share remind_shangsuo_icon, so the list
            // tells them apart and the map does not.
            case 13://13 上锁
                view.setImageResource(R.mipmap.event_icon6);
                break;

            case 14://14 上锁
                view.setImageResource(R.mipmap.event_icon5);
                break;

            // Codes 15 and 19 carry the same label but get different icons, event_icon18 here and
            // event_icon19 below. The marker tables keep them apart as well, with
            // remind_zisuo_icon and remind_zisuo_up_icon.
            case 15://15自锁
                view.setImageResource(R.mipmap.event_icon18);
                break;

            case 16://16后半段信息上报
                view.setImageResource(R.mipmap.event_icon16);
                break;

            case 17://17充电事件
                view.setImageResource(R.mipmap.event_icon17);
                break;

            case 18://18车辆保养
                view.setImageResource(R.mipmap.event_icon15);
                break;

            case 19://19自锁
                view.setImageResource(R.mipmap.event_icon19);
                break;

            // Any code outside 1 to 19, including 0 and negatives, lands here and reuses the code
            // 6 icon.
            default:
                view.setImageResource(R.mipmap.event_icon1);
                break;
        }
    }

    /**
     * Description: 获取百度地图事件显示点图标
     * Param: [eventType]
     * return: 事件点图标
     */
    public static BitmapDescriptor getBaiduEventPointImg(int eventType) {
        // pointBm starts unassigned, and every case and the default assign it, so the return at
        // the end always has a value.
        BitmapDescriptor pointBm;
        // Maps eventType to a Baidu marker using the same table as getGoogleEventPointImg and
        // getAMapEventPointImg. A new event code needs a case in all three and in setEventImg.
        // Example: eventType 9 returns the descriptor for remind_zhuangxiang_icon.
        switch (eventType) {
            case 1://1 acc开事件
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_acckaii_icon);
                break;

            case 2://2 acc关事件
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_accguan_icon);
                break;

            case 3://3接挂台
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiegua_icon);
                break;

            case 4://4 甩挂台
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuaigua_icon);
                break;

            case 5://5 开锁
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaisuo_icon);
                break;

            case 6://6 上锁
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 7://7 开门
                // remind_kaimen_icon is also the marker for alarm code 42, so an event 7 point and
                // an alarm 42 point share one image.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 8://8 关门
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_guanmen_icon);
                break;

            case 9://9 装箱
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangxiang_icon);
                break;

            case 10://10 卸箱
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_xiexiang_icon);
                break;

            case 11://11长时间停车
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_changshijian_icon);
                break;

            case 12://12设备离线
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeilixian_icon);
                break;

            case 13://13上锁
                // Codes 6, 13 and 14 and the default all end on remind_shangsuo_icon, even though
                // setEventImg gives 6, 13 and 14 three different list icons.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 14://14上锁
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 15://15自锁
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_icon);
                break;

            case 16://16上报
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangbao_icon);
                break;

            case 17://17充电
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_chongdian_icon);
                break;

            case 18://18车辆保养
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_cheliangbaoyang_icon);
                break;

            case 19://19自锁
                // Code 19 uses remind_zisuo_up_icon, keeping it apart from code 15's
                // remind_zisuo_icon on the map.
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_up_icon);
                break;
            // Unknown codes get the same marker as code 6, mirroring setEventImg, whose default
            // reuses the code 6 list icon.
            default:
                pointBm = BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;
        }
        // Returns the Baidu descriptor chosen above; it does not fit a Google or AMap marker.
        return pointBm;
    }

    /**
     * Description: 获取谷歌地图事件显示点图标
     * Param: [eventType]
     * return: 事件点图标
     */
    public static com.google.android.gms.maps.model.BitmapDescriptor getGoogleEventPointImg(int eventType) {
        // Fully qualified because the short BitmapDescriptor name is bound to the Baidu import.
        com.google.android.gms.maps.model.BitmapDescriptor pointBm;
        // Same table as getBaiduEventPointImg, built with Google's factory, which needs the Maps
        // SDK initialised before use. Example: eventType 17 returns the descriptor for
        // remind_chongdian_icon.
        switch (eventType) {
            case 1://1 acc开事件
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_acckaii_icon);
                break;

            case 2://2 acc关事件
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_accguan_icon);
                break;

            case 3://3接挂台
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiegua_icon);
                break;

            case 4://4 甩挂台
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuaigua_icon);
                break;

            case 5://5 开锁
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaisuo_icon);
                break;

            case 6://6 上锁
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 7://7 开门
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 8://8 关门
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_guanmen_icon);
                break;

            case 9://9 装箱
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangxiang_icon);
                break;

            case 10://10 卸箱
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xiexiang_icon);
                break;

            case 11://11长时间停车
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_changshijian_icon);
                break;

            case 12://12设备离线
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeilixian_icon);
                break;

            case 13://13上锁
                // Code 13, like 6, 14 and the default, yields remind_shangsuo_icon, so on a Google
                // map these events look alike.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 14://14上锁
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 15://15自锁
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_icon);
                break;

            case 16://16上报
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangbao_icon);
                break;

            case 17://17充电
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chongdian_icon);
                break;

            case 18://18车辆保养
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_cheliangbaoyang_icon);
                break;

            case 19://19自锁
                // Only code 19 maps to remind_zisuo_up_icon.
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_up_icon);
                break;
            // Codes outside 1 to 19 reuse the code 6 marker, so a point is always drawn, never
            // left without an image.
            default:
                pointBm = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;
        }
        // Every branch assigned pointBm, so this returns the Google descriptor for the matched
        // code or the shared default.
        return pointBm;
    }

    /**
     * Description: 获取高德地图事件显示点图标
     * Param: [eventType]
     * return: 事件点图标
     */
    public static com.amap.api.maps.model.BitmapDescriptor getAMapEventPointImg(int eventType) {
        // The AMap types need full qualification for the same import reason as in
        // getAMapAlarmPointImg.
        com.amap.api.maps.model.BitmapDescriptor pointBm;
        // Mirrors the Baidu and Google event tables exactly; only the factory differs. Example:
        // eventType 4 returns the AMap descriptor for remind_shuaigua_icon, and eventType 0
        // returns the one for remind_shangsuo_icon.
        switch (eventType) {
            case 1://1 acc开事件
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_acckaii_icon);
                break;

            case 2://2 acc关事件
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_accguan_icon);
                break;

            case 3://3接挂台
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_jiegua_icon);
                break;

            case 4://4 甩挂台
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shuaigua_icon);
                break;

            case 5://5 开锁
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaisuo_icon);
                break;

            case 6://6 上锁
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 7://7 开门
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_kaimen_icon);
                break;

            case 8://8 关门
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_guanmen_icon);
                break;

            case 9://9 装箱
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zhuangxiang_icon);
                break;

            case 10://10 卸箱
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_xiexiang_icon);
                break;

            case 11://11长时间停车
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_changshijian_icon);
                break;

            case 12://12设备离线
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shebeilixian_icon);
                break;

            case 13://13上锁
                // Codes 13 and 14 share remind_shangsuo_icon with code 6 here too, although their
                // list icons differ.
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 14://14上锁
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;

            case 15://15自锁
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_icon);
                break;

            case 16://16上报
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangbao_icon);
                break;

            case 17://17充电
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_chongdian_icon);
                break;

            case 18://18车辆保养
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_cheliangbaoyang_icon);
                break;

            case 19://19自锁
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_zisuo_up_icon);
                break;
            // Fallback for any unlisted event code. It reuses the code 6 resource, as the Baidu
            // and Google event tables do.
            default:
                pointBm = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.remind_shangsuo_icon);
                break;
        }
        // Returns the AMap descriptor, which suits AMap markers only; Baidu and Google maps use
        // their own sibling methods.
        return pointBm;
    }

}
