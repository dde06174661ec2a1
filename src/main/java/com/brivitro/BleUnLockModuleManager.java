/*
 * Bridges a React Native screen to a Bluetooth lock through one shared BluetoothController. JS
 * calls the steps in turn: readBLEStatus, which sets up the controller and receiver on its first
 * ready result, then scanDeviceWithLockID, then connectDeviceWithIndex or reconnectDeviceWithMac,
 * then sendUnlockCommand or getAssetInfo. Each step stores its JS callback and queues delayed
 * messages on timerHandler for retries and timeouts. Frames are hex strings with a yihuo XOR
 * checksum, turned into bytes by parseHexStringToBytes. MsgReceiver turns broadcast replies into
 * callback results or further handler messages, and the boolean one-shot flags keep each callback
 * from being answered twice per request.
 */
package com.brivitro;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.brivitro.utils.BLEServiceHandler;
import com.brivitro.utils.BluetoothController;
import com.brivitro.utils.EntityDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * React Native module that drives the lock flow from JS: status check, scan, connect, fetch a
 * one-time password, then send the unlock frame. All timing and retries run through timerHandler
 * on the main looper, so its state fields are only touched from that thread and the receiver.
 */
public class BleUnLockModuleManager extends ReactContextBaseJavaModule {
    /**
     * Static reference to the last constructed module's React context, set in the constructor.
     */
    public static ReactApplicationContext app; // 全局context
    /**
     * Message codes for timerHandler's switch; each names one step of the flow, so the values only
     * need to be distinct from one another.
     */
    private static final int LOADDATAS = 322;
    private static final int SEARCH = 338;
    private static final int GETOPENPASSWORD = 599;
    private static final int RESEND = 567;
    private static final int RESGET = 1847;
    private static final int HANDLERTIMEWHAT = 1575;
    private static final int CLOSEWINDOWS = 1063;
    // 蓝牙超时
    private static final int BLUETOOTH_OPEN_TIMEOUT = 1319;
    private static final int BLUETOOTH_CONNECT_TIMEOUT = 1911;
    private static final int CONNECTBLUETOOTH = 1092;
    private static final int BLUETOOTH_FAIL = 551;
    private static final int GETASSETINFO = 665;
    private static final int BLUETOOTH_SUCCESS = 807;
    // 获取密码超时告警
    private static final int BLUETOOTH_GET_PASSWORD_TIMEOUT = 311;
    private Context context;
    private BluetoothController controller;
    private MsgReceiver receiver;
    /**
     * Devices found by the current scan, in arrival order. The index passed to
     * connectDeviceWithIndex points into this list, whose order matches the strings returned to
     * JS.
     */
    private List<EntityDevice> list = new ArrayList<EntityDevice>();
    private com.facebook.react.bridge.Callback searchCallback;
    private com.facebook.react.bridge.Callback connectCallback;
    private com.facebook.react.bridge.Callback openLockCallback;
    private com.facebook.react.bridge.Callback getAssetInfoCallback;
    private com.facebook.react.bridge.Callback bleStatusCallback;
    private String searchAssetID; // 搜索的锁ID
    /**
     * Serial byte as two hex characters, placed in the asset-info frame. It stays "FF" until a
     * reply of type "84" supplies one, and it is reset to "FF" on every connect, disconnect and
     * successful unlock.
     */
    private String serialNumber = "FF";
    private boolean isFirstInitBluetooth = true;
    /**
     * One-shot guards: a request sets its flag to true, and the flag is cleared when that
     * request's callback fires, so a later timeout or duplicate broadcast cannot invoke the same
     * callback a second time.
     */
    private boolean isOneCallback = true;
    private boolean isOnesearchCallback = true;
    private boolean isOneConnectCallback = true;
    private boolean isFirst = true;
    private boolean isFirstSuccess = true;
    private boolean isFirstFail = true;
    /**
     * Stays true until the first lock-status reply is handled; RESEND checks it, so unlock frames
     * stop once the lock has answered.
     */
    private boolean isFirstOpenState = true;
    private boolean isOpenLock = false;
    /**
     * True while the one-time password is still awaited; the first non-"84" reply clears it, which
     * also stops RESGET from asking again.
     */
    private boolean isPassword = true;
    /**
     * Password text cut from the reply and inserted as-is between the unlock header and the
     * checksum.
     */
    private String fPassword;
    private int index;
    /**
     * Delays in milliseconds between repeated unlock frames and between repeated password
     * requests.
     */
    private int downSendTime = 1500;
    private int downGetTime = 1000;
    private int bluetoothHint = 2; // 默认开锁失败 0成功 1获取密码超时 2开锁失败 3未授权 4电量不足 5该设备已过期 6操作过快
    /**
     * Unlock frames sent so far; BLUETOOTH_SUCCESS sets it to MAX_SEND_COUNT so no further frame
     * is queued.
     */
    private int count = 0;
    private int getPasswordCount = 0;
    /**
     * Set by BLUETOOTH_FAIL and BLUETOOTH_SUCCESS, so a 15-second timeout that arrives later does
     * not overwrite the result.
     */
    private boolean isOpening = false; // 是否正在开锁中

    private boolean isTimeout = false; // 是否超时
    /**
     * With MAX_CONNECT_COUNT 4 and a 2-second gap, connect is tried at 0, 2, 4 and 6 seconds, all
     * before the 9-second connect timeout.
     */
    private static final int MAX_OPEN_LOCK_TIME = 15 * 1000;
    private static final int MAX_SEARCH_COUNT = 3;
    private static final int MAX_CONNECT_COUNT = 4;
    private static final int MAX_SEND_COUNT = 3;
    private static final int MAX_GET_COUNT = 3;
    private int searchCount = 0;
    private int connectCount = 0;


    public BleUnLockModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext; //这里直接获取全局context
        app = reactContext; //这里直接获取全局context
    }



    // 1-----------读取蓝牙状态-----------
    @ReactMethod
    public void readBLEStatus(com.facebook.react.bridge.Callback callback) {
        // Answers with one code: 4 when BLE cannot be initialised, 0 when Bluetooth is off, 2 when
        // GPS is off, 3 when location permission is missing and 1 when ready. Only the ready path
        // sets up the controller and the receiver.
        bleStatusCallback = callback;
        if (!BluetoothController.getInstance().initBLE()) {
            bleStatusCallback.invoke(4);
            return;
        }

        if (!BluetoothController.getInstance().isBleOpen()) {
            bleStatusCallback.invoke(0);
            return;
        }

        LocationManager lm = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location on but GPS off still
        // gets code 2.
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
//判断GPS是否正常启动
        if (!gps) {
            Log.e("BleUnLock", "LocationManager: ====>4");
            bleStatusCallback.invoke(2);
            return;
        }
        // From API 23 fine location is required; below it, either fine or coarse location is
        // enough.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("BleUnLock", "LocationManager: ====>1");
                bleStatusCallback.invoke(3);
                return;
            }
        } else {
            // 判断定位权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("BleUnLock", "LocationManager: ====>5");
                bleStatusCallback.invoke(3);
                return;

            }

        }
        Log.e("BleUnLock", "readBLEStatus: ====>7");
        // initBluetooth runs before 1 is returned, so the receiver is registered before JS can
        // start a scan.
        initBluetooth();
        bleStatusCallback.invoke(1);
    }




    // 3--------根据lockId扫描设备-------
    @ReactMethod
    public void scanDeviceWithLockID(String lockId, com.facebook.react.bridge.Callback callback) {
        searchAssetID = lockId;
        searchCallback = callback;
        // Clears earlier results so indices in the coming answer start from zero, and re-arms
        // isOnesearchCallback so the search-complete broadcast answers this call.
        list.clear();
        isOnesearchCallback = true;
        startSearchBluetooth();
    }

    // 4--------连接指定设备-------
    @ReactMethod
    public void connectDeviceWithIndex(int i, com.facebook.react.bridge.Callback callback) {
        Log.e("BleUnLock", "onReceive---- ->连接: " + i);
        serialNumber = "FF";
        connectCallback = callback;
        index = i;
        connectCount = 0;
        isOneConnectCallback = true;
        // The first attempt goes out now and CONNECTBLUETOOTH re-queues itself. The 9-second timer
        // answers 1 unless action.connected.one.device arrives first, which cancels both messages
        // and answers 0.
        timerHandler.sendEmptyMessage(CONNECTBLUETOOTH);
        timerHandler.sendEmptyMessageDelayed(BLUETOOTH_CONNECT_TIMEOUT, 9 * 1000l);
    }

    // 4-1--------- 根据名称和mac地址重新连接设备 -------
    @ReactMethod
    public void reconnectDeviceWithMac(String nameAndMac, com.facebook.react.bridge.Callback callback) {
        serialNumber = "FF";
        list.clear();
        // Expects "name,address"; input without a comma throws on split[1]. The list is replaced
        // by this single device, so index 0 selects it.
        String[] split = nameAndMac.split(",");
        Log.e("BleUnLock", "onReceive---- ->分割: " + split[0] + "," + split[1]);
        EntityDevice entityDevice = new EntityDevice();
        entityDevice.setName(split[0]);
        entityDevice.setAddress(split[1]);
        list.add(entityDevice);
        connectCallback = callback;
        index = 0;
        connectCount = 0;
        isOneConnectCallback = true;
        timerHandler.sendEmptyMessage(CONNECTBLUETOOTH);
        timerHandler.sendEmptyMessageDelayed(BLUETOOTH_CONNECT_TIMEOUT, 9 * 1000l);
    }

    // 5--------发送开锁指令-------
    @ReactMethod
    public void sendUnlockCommand(com.facebook.react.bridge.Callback callback) {
        openLockCallback = callback;
        isOneCallback = true;
        // 发送开锁 开始计时15秒
        timerHandler.sendEmptyMessageDelayed(BLUETOOTH_OPEN_TIMEOUT, MAX_OPEN_LOCK_TIME);
        getPassword();
    }

    // 6--------发送获取设备信息-------
    @ReactMethod
    public void getAssetInfo(com.facebook.react.bridge.Callback callback) {
        getAssetInfoCallback = callback;
        // The asset-info frame is written one second later. Its "84" reply is passed whole to this
        // callback and also supplies serialNumber.
        timerHandler.sendEmptyMessageDelayed(GETASSETINFO, 1 * 1000);
    }

    // 7--------蓝牙断开连接-------
    @ReactMethod
    public void disconnectDevice() {
        serialNumber = "FF";
        BluetoothController.getInstance().disconnect();
    }

    // 获取密码
    protected void getPassword() {
        // The 10-second password timeout is queued before the first request at 2 seconds; a
        // password reply removes both messages.
        timerHandler.sendEmptyMessageDelayed(BLUETOOTH_GET_PASSWORD_TIMEOUT, 10000);
        timerHandler.sendEmptyMessageDelayed(GETOPENPASSWORD, 2000);
    }


    // 初始化蓝牙设置
    private void initBluetooth() {
        // Runs once per module instance, so the receiver is registered once and
        // onCatalystInstanceDestroy has a single registration to undo.
        if (isFirstInitBluetooth) {
            isFirstInitBluetooth = false;
            controller = BluetoothController.getInstance();
            registerReceiver();
            initService();
        }
    }


    // 开始搜索蓝牙
    private void startSearchBluetooth() {
        // 判断连接
        // Without Bluetooth there is no scan; JS is answered at once with no devices.
        if (!BluetoothController.getInstance().initBLE()) {
            isOnesearchCallback = false;
            searchCallback.invoke(Arguments.createArray());
            return;
        }

        // When Bluetooth is switched off, JS gets the same empty answer. The flag is cleared so a
        // stray search-complete broadcast does not call back again.
        if (!BluetoothController.getInstance().isBleOpen()) {
            isOnesearchCallback = false;
            searchCallback.invoke(Arguments.createArray());
            return;
        }
        // Scanning starts on an AsyncTask thread. Devices arrive later through
        // action.update.device.list, and the scan ends with action.search.complete.
        GetDataTask getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void initService() {
        // The BLEServiceHandler object is not kept; initBLE is then called again on the shared
        // controller.
        new BLEServiceHandler(context);
        BluetoothController.getInstance().initBLE();
    }

    // 注册一个蓝牙广播接收器
    private void registerReceiver() {
        receiver = new MsgReceiver();
        // 注册一个意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.update.device.list");
        intentFilter.addAction("action.connected.one.device");
        intentFilter.addAction("action.receive.message");
        intentFilter.addAction("action.stop.connect");
        intentFilter.addAction("action.search.complete");
        // 动态注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // receiver stays null when readBLEStatus never reached the ready path, and unregistering
        // is then skipped.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }


    /**
     * Runs on the main looper. Each case is one step, and steps chain by posting further messages
     * instead of calling each other.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETASSETINFO:
                    Log.e("BleUnLock", "handleMessage: --->正在获取设备信息");
                    // The frame is a fixed header, then serialNumber, then an XOR checksum over
                    // the header bytes after the leading "AA" plus the serial, then a trailing
                    // "AA". It is lowercased because the hex parser is fed lowercase text.
                    String temp = "0xAA0F6704" + serialNumber + yihuo("0F6704" + serialNumber) + "AA";
                    temp = temp.toLowerCase(Locale.getDefault());
                    byte[] b = parseHexStringToBytes(temp);
                    boolean flag0 = controller.write(b);
                    if (flag0) {
                        Log.e("BleUnLock", "发送流水号成功: --->" + temp);
                    } else {
                        Log.e("BleUnLock", "发送流水号失败: --->" + temp);
                    }
                    break;
                case GETOPENPASSWORD:
                    // With MAX_GET_COUNT 3 and downGetTime 1000, requests go out at 2, 3 and 4
                    // seconds after sendUnlockCommand, unless a reply clears isPassword first.
                    getPasswordCount++;
                    // The device name picks the request frame: names containing "E0" get the
                    // second variant, while other names and null names get the first. list must
                    // hold an entry at index.
                    String name = list.get(index).getName();
                    Log.e("BleUnLock", "handleMessage: --->正在获取密码" + name + "," + list.get(index).getName());
                    String password = "0xAA04650300" + yihuo("04650300") + "AA";
                    if (name != null && name.contains("E0")) {
                        password = "0xAA04670300" + yihuo("04670300") + "AA";
                    }
                    password = password.toLowerCase(Locale.getDefault());
                    Log.e("BleUnLock", "发送获取密码: --->" + password);
                    byte[] b1 = parseHexStringToBytes(password);
                    boolean flag1 = controller.write(b1);
                    if (flag1) {
                        Log.e("BleUnLock", "发送获取密码成功: --->" + password);
                    } else {
                        Log.e("BleUnLock", "发送获取密码失败: --->" + password);
                    }
                    if (getPasswordCount < MAX_GET_COUNT) {
                        // 重复发送获取密码
                        timerHandler.sendEmptyMessageDelayed(RESGET, downGetTime);
                    }
                    break;
                case CLOSEWINDOWS:
                    // Resets the unlock flags and counters so the next sendUnlockCommand starts
                    // fresh, removes the pending 15-second timeout, and reports bluetoothHint to
                    // JS once.
                    isOpening = false;
                    isFirst = true;
                    count = 0;
                    isFirstSuccess = true;
                    isFirstFail = true;
                    isFirstOpenState = true;
                    isTimeout = false;
                    isPassword = true;
                    getPasswordCount = 0;
                    isOpenLock = false;
                    searchCount = 0;
                    timerHandler.removeMessages(BLUETOOTH_OPEN_TIMEOUT);
                    if (isOneCallback) {
                        isOneCallback = false;
                        if (openLockCallback != null) {
                            openLockCallback.invoke(bluetoothHint);
                        }
                    }
                    break;
                case BLUETOOTH_FAIL:
                    // 开锁失败
                    isOpening = true;
                    timerHandler.sendEmptyMessageDelayed(CLOSEWINDOWS, 2000);
                    break;
                case BLUETOOTH_SUCCESS:
                    // 开锁成功
                    count = MAX_SEND_COUNT;
                    timerHandler.removeMessages(HANDLERTIMEWHAT);
                    serialNumber = "FF";
                    BluetoothController.getInstance().disconnect();
                    isOpening = true;
                    bluetoothHint = 0;
                    timerHandler.sendEmptyMessageDelayed(CLOSEWINDOWS, 2000);
                    break;
                case BLUETOOTH_OPEN_TIMEOUT:
                    // 开锁超时
                    if (!isOpening) {
                        // 如果开锁没有完成，此处设置为开锁超时
                        bluetoothHint = 2;
                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                    }
                    break;
                case BLUETOOTH_CONNECT_TIMEOUT:
                    // 连接超时
                    if (isOneConnectCallback) {
                        isOneConnectCallback = false;
                        connectCallback.invoke(1);
                    }
                    break;
                case CONNECTBLUETOOTH:
                    // Each attempt connects to the entry at index. Retries stop after
                    // MAX_CONNECT_COUNT attempts, or earlier when the connected broadcast removes
                    // the pending CONNECTBLUETOOTH.
                    connectCount++;
                    Log.e("BleUnLock", "发送连接: ====>" + connectCount);
                    BluetoothController.getInstance().connect(list.get(index));
                    if (connectCount < MAX_CONNECT_COUNT) {
                        // 重复发送连接
                        timerHandler.sendEmptyMessageDelayed(CONNECTBLUETOOTH, 2 * 1000);
                    }
                    break;
                case BLUETOOTH_GET_PASSWORD_TIMEOUT:
                    // 获取密码超时
                    bluetoothHint = 1;
                    timerHandler.sendEmptyMessageDelayed(CLOSEWINDOWS, 2 * 1000);
                    break;
                case HANDLERTIMEWHAT:
                    Log.e("BleUnLock", "handleMessage: ====>3");
                    // The unlock frame is a header, then fPassword, then an XOR checksum over the
                    // header bytes after the leading "AA" plus the password, then a trailing "AA".
                    // It is sent up to MAX_SEND_COUNT times, 1.5 seconds apart, and the write
                    // result is not checked.
                    count++;
                    Log.e("BleUnLock", "handleMessage: --->正在开锁");
                    String kaisuo = "AA0A650201";
                    String kaisuo1 = "0A650201" + fPassword;
                    kaisuo = kaisuo + fPassword + yihuo(kaisuo1) + "AA";
                    kaisuo = "0x" + kaisuo;
                    Log.e("BleUnLock", "密码======>handleMessage");
                    kaisuo = kaisuo.toLowerCase(Locale.getDefault());
                    byte[] data = parseHexStringToBytes(kaisuo);
                    controller.write(data);
                    if (count < MAX_SEND_COUNT) {
                        // 重复发送开锁指令
                        timerHandler.sendEmptyMessageDelayed(RESEND, downSendTime);
                    }
                    break;

                case RESEND: // 重新发送密码
                    // The repeat is dropped once a status reply has cleared isFirstOpenState.
                    if (isFirstOpenState) {
                        timerHandler.sendEmptyMessage(HANDLERTIMEWHAT);
                    }
                    break;
                case RESGET:
                    if (isPassword) {
                        timerHandler.sendEmptyMessage(GETOPENPASSWORD);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    // 消息接收
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新设备列表
            if (intent.getAction().equalsIgnoreCase("action.update.device.list")) {
                String name = intent.getStringExtra("name");
                String address = intent.getStringExtra("address");
                // Devices are deduplicated by address; a repeated address leaves the list
                // unchanged.
                boolean flag = false;
                for (EntityDevice device : list) {
                    if (device.getAddress().equals(address)) {
                        flag = true;
                        break;
                    }
                }
                String upperAddress = address.toUpperCase();
                Log.e("BleUnLock", "upperAddress: ========>" + upperAddress);
                // For addresses containing "E0", the name is rebuilt from the address: colons are
                // removed and the first two characters are dropped, so six address bytes give ten
                // hex characters.
                if (upperAddress.contains("E0")) {
                    name = upperAddress.replace(":", "");
                    name = name.substring(2);
                    Log.e("BleUnLock", "onReceive: 截取之后的设备名称========>" + name + "," + address);
                }
                if (!flag) {
                    EntityDevice device = new EntityDevice(name, address);
                    list.add(device);
                }
            } else if (intent.getAction().equalsIgnoreCase("action.search.complete")) {
                Log.e("BleUnLock", "onReceive: ---->搜索完成");
                WritableArray writableArray = Arguments.createArray();
                for (int i = 0; i < list.size(); i++) {
                    // Each entry is "name,address", the same form reconnectDeviceWithMac splits,
                    // and its position matches the list index.
                    writableArray.pushString(list.get(i).getName() + "," + list.get(i).getAddress());
                }
                if (isOnesearchCallback) {
                    isOnesearchCallback = false;
                    searchCallback.invoke(writableArray);
                }


            } else if (intent.getAction().equalsIgnoreCase("action.connected.one.device")) {
                Log.e("BleUnLock", "onReceive: ---->连接成功");
                // Removing both messages stops further connect attempts and the 9-second timeout.
                timerHandler.removeMessages(CONNECTBLUETOOTH);
                timerHandler.removeMessages(BLUETOOTH_CONNECT_TIMEOUT);
                if (isOneConnectCallback) {
                    isOneConnectCallback = false;
                    if (connectCallback != null) {
                        connectCallback.invoke(0);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("action.stop.connect")) {
                Log.e("BleUnLock", "onReceive: ---->连接失败");
            } else if (intent.getAction().equalsIgnoreCase("action.receive.message")) {
                String msg = intent.getStringExtra("message");
                Log.e("BleUnLock", "onReceive: ---->接收到消息" + msg);
                // Replies shorter than 20 characters are ignored; characters 6 and 7 give the
                // reply type.
                if (msg != null && msg.length() >= 20) {
                    // 密码还是状态
                    String str = msg.substring(6, 8);
                    if (str.equals("84")) {
                        // 设备信息
                        serialNumber = msg.substring(16, 18);
                        getAssetInfoCallback.invoke(msg);
                    } else {

                        // The first non-"84" reply is taken as the password reply. The 12
                        // characters ending four before the end become fPassword; for a
                        // 24-character reply that is substring(8, 20). The password messages are
                        // then cancelled and the first unlock frame goes out at once.
                        if (isPassword) {
                            isPassword = false;
                            fPassword = msg.substring(msg.length() - 16, msg.length() - 4);
                            timerHandler.removeMessages(BLUETOOTH_GET_PASSWORD_TIMEOUT);
                            timerHandler.removeMessages(GETOPENPASSWORD);
                            timerHandler.sendEmptyMessage(HANDLERTIMEWHAT);
                        }
                        // Type "82" marks a status reply. The status code is read only after one
                        // has arrived, and only the first such reply is acted on.
                        if (str.equals("82")) {
                            isOpenLock = true;
                        }
                        if (isFirstOpenState) {
                            if (isOpenLock) {
                                isFirstOpenState = false;
                                // 开锁状态
                                str = msg.substring(msg.length() - 6, msg.length() - 4);
                                Log.e("BleUnLock", "onReceive: 开锁状态---->" + str);
                                switch (str) {
                                    case "01": // 打开
                                        timerHandler.sendEmptyMessage(BLUETOOTH_SUCCESS);
                                        break;
                                    case "02": // 超电过压
                                        bluetoothHint = 4;
                                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                        break;
                                    case "03": // 超允许开锁时间
                                        bluetoothHint = 3;
                                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                        break;
                                    case "04": // 设备过期
                                        bluetoothHint = 5;
                                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                        break;
                                    case "05": // 操作过快
                                        bluetoothHint = 6;
                                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                        break;
                                    default:
                                        bluetoothHint = 2;
                                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs startScanBLE off the main thread and returns null; onPostExecute does no work of its
     * own.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            if (BluetoothController.getInstance().isBleOpen()) {
                BluetoothController.getInstance().startScanBLE();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

        }

    }


    /**
     * Drops the first two characters (the "0x" prefix), filters the rest through the pattern, then
     * reads each pair as one byte. For example, "0xaa0f" gives 0xAA and 0x0F, stored as -86 and
     * 15. A leftover odd character is ignored because length / 2 rounds down.
     */
    public byte[] parseHexStringToBytes(final String hexString) {
        String tmp = hexString.substring(2).replaceAll("[^[0-9][a-f]]", "");
        byte[] bytes = new byte[tmp.length() / 2]; // 每两个字符描述一个字节
        for (int i = 0; i < bytes.length; i++) {
            String sub = tmp.substring(i * 2, i * 2 + 2);
            bytes[i] = Long.decode("0x" + sub).byteValue();
        }
        return bytes;
    }


    //异或方法运算
    public static String yihuo(String linshi) {
        // 先得到所需发送指令的字节数组
        String s = change(linshi);
        // 转换成十六进制字符的字节数组
        String str[] = s.split(" ");
        // 二进制互斥运算
        int temp = Integer.parseInt(str[0], 16);
        // XORs every byte of the hex string and returns the result as two uppercase hex digits.
        // change turns "0A0B" into "0A 0B", 0x0A ^ 0x0B is 1, and the padding below makes that
        // "01". An empty input throws NumberFormatException from parseInt.
        for (int i = 1; i < str.length; i++) {
            temp = temp ^ Integer.parseInt(str[i], 16);
        }
        // Values below 16 would give a single digit, so a leading zero keeps the checksum two
        // characters wide.
        if (temp < 16) {
            return "0" + Integer.toHexString(temp).toUpperCase();
        }
        return Integer.toHexString(temp).toUpperCase();
    }

    /**
     * Splits the text into space-separated pairs by putting a space before each even-indexed
     * character and trimming the first one; an odd length leaves a single trailing character, so
     * "ABC" gives "AB C".
     */
    public static String change(String linshi) {
        String a = "";
        //遍历，字符串中每个字符
        for (int i = 0; i < linshi.length(); i++) {
            if (i % 2 == 0) {
                //输出空格，并输出该字符本身
                a += " " + linshi.substring(i, i + 1);
            } else {
                //输出该字符本身
                a += linshi.substring(i, i + 1);
            }
        }
        return a.trim();
    }

    @Override
    public String getName() {
        // Name under which JS finds this module in NativeModules.
        return "BleUnLockModule";
    }
}
