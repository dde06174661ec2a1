/*
 * Finds a Bluetooth LE lock by its advertised name for React Native, connects to it, asks it for
 * an open password, sends an open command built from that password and reports one numeric result
 * code to the JavaScript callback. scanDeviceWithLockID starts a run. GetDataTask starts the scan,
 * MsgReceiver turns broadcasts from the Bluetooth service into steps, and timerHandler on the main
 * looper drives retries, timeouts and the final report through message codes. Progress lives in
 * shared boolean flags and counters that only CLOSEWINDOWS and BLUETOOTH_OPEN_TIMEOUT put back to
 * their start values. Outgoing frames are hex strings framed by AA with an XOR checksum from
 * yihuo, turned into bytes by parseHexStringToBytes.
 */
package com.brivitro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionListener;
import com.brivitro.utils.BLEService;
import com.brivitro.utils.BluetoothController;
import com.brivitro.utils.EntityDevice;

import java.util.Locale;

@SuppressWarnings("all")
public class BleUnLockModule extends ReactContextBaseJavaModule implements PermissionListener {

    /**
     * Module context, used for toasts, for starting BLEService and for registering and
     * unregistering the receiver.
     */
    private Context context;
    /**
     * Static reference to a module's context, overwritten each time a module is constructed.
     */
    public static ReactApplicationContext app;
    /**
     * Callback from the latest scanDeviceWithLockID call. React Native lets a Callback be invoked
     * only once, so isOneCallback is set per scan and cleared right before each invoke; only the
     * first reported result reaches JavaScript.
     */
    private Callback callback;
    private boolean isOneCallback = false;


    /**
     * Lock name to search for; initBluetooth copies it into openLockAssetID, which is compared
     * with each scanned device name.
     */
    private String fTerminalKey;// 终端编号
    /**
     * Twelve hex characters cut from the first reply frame after connecting, inserted into every
     * open command.
     */
    private String fPassword;
    private static final int HANDLERTIMEWHAT = 1575;// 定时发命令
    private static final int RESGET = 1847;// 定时获取密码命令
    /**
     * Delays in milliseconds before the open command (RESEND) and the password request (RESGET)
     * are checked for a retry.
     */
    private int downSendTime = 1500;
    private int downGetTime = 1000;
    private EntityDevice temp;
    private BluetoothController controller;

    /**
     * Result code handed to the callback: 0 opened, 1 lock not found after the rescans, 2
     * connection stopped, 3 to 6 lock state replies 03, 02, 04 and 05, 7 open timeout, 8 Bluetooth
     * unavailable or off, 9 unknown state.
     */
    private int bluetoothHint = 8;
    private static final int RESEND = 567;
    /**
     * Sends of the open command and of the password request in the current connection, each capped
     * at three by the MAX constants.
     */
    private int count = 0;
    private int getPasswordCount = 0;
    private static final int MAX_SEND_COUNT = 3;
    private static final int MAX_GET_COUNT = 3;
    /**
     * Becomes true once a success or failure has been queued, so a BLUETOOTH_OPEN_TIMEOUT that
     * fires later does not queue a second failure.
     */
    private boolean isOpening = false;
    /**
     * Measured from the moment the matching lock is found and connect is called.
     */
    private static final int MAX_OPEN_LOCK_TIME = 15000;
    private static final int CLOSEWINDOWS = 1063;
    /**
     * Set by the timeout path after it has already disconnected; CLOSEWINDOWS disconnects only
     * while it is false.
     */
    private boolean isTimeout = false;
    private int searchCount = 0;
    private static final int MAX_SEARCH_COUNT = 3;

    private static final int BLUETOOTH_FAIL = 551;


    private static final int LOADDATAS = 322;
    private static final int GETOPENPASSWORD = 599;// 定时获取开锁密码
    private static final int BLUETOOTH_SUCCESS = 807;// 蓝牙开锁成功
    private static final int BLUETOOTH_OPEN_TIMEOUT = 1319;// 开门操作超过15秒超时
    private static final int SEARCH = 338;// 搜索蓝牙设备
    /**
     * Runs on the main looper, so its steps are serialized with the receiver callbacks, which
     * Android also delivers on the main thread. Delayed messages act as the timers of the unlock
     * flow, and each case is keyed by one of the constants above.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            String sendString;
            byte[] bb;
            boolean isSend;
            switch (msg.what) {
                case LOADDATAS:
                    break;
                case SEARCH:
                    // lock not found yet: rescan until the search limit is reached
                    if (isFirst) {
                        // searchCount goes 0, 1, 2 on the first three SEARCH messages, each
                        // restarting the scan; the fourth SEARCH, about 12 seconds after the first
                        // scan, finds 3 and fails.
                        if (searchCount < MAX_SEARCH_COUNT) {
                            BluetoothController.getInstance().stopScanBLE();
                            startSearchBluetooth();
                        } else {
                            bluetoothHint = 1;
                            timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                        }
                        searchCount++;
                    }
                    break;
                // Fires downGetTime after each password request; the first reply clears
                // isPassword, which ends this retry chain.
                case RESGET:
                    if (isPassword)
                        // password not received yet, ask the lock again.
                        timerHandler.sendEmptyMessage(GETOPENPASSWORD);
                    break;
                case RESEND:
                    if (isFirstOpenState)
                        // open state not received yet, send the open command with the password again.
                        timerHandler.sendEmptyMessage(HANDLERTIMEWHAT);
                    break;
                case BLUETOOTH_FAIL:
                    // Marks that a result has been reached and leaves two seconds before
                    // CLOSEWINDOWS tears down and reports the bluetoothHint set by whoever queued
                    // this failure.
                    isOpening = true;
                    timerHandler.sendEmptyMessageDelayed(CLOSEWINDOWS, 2000);
                    break;
                case HANDLERTIMEWHAT:
                    // send the open-lock command built from the received password
                    count++;
                    Log.e("ble", "handleMessage: --->正在开锁");
                    // Frame is AA, 0A650201, the six password bytes, the XOR of the bytes between
                    // the AA markers, then AA: thirteen bytes in all.
                    String msgStr = "0xAA" + "0A650201" + fPassword + yihuo("0A650201" + fPassword) + "AA";
                    // Lowercasing is required because parseHexStringToBytes drops every character
                    // outside 0-9 and a-f, so uppercase hex from yihuo or from the password would
                    // vanish.
                    sendString = msgStr.toLowerCase(Locale.getDefault());
                    bb = parseHexStringToBytes(sendString);
                    isSend = controller.write(bb);
                    // count 1 and 2 schedule a RESEND; at 3 none is scheduled, so at most three
                    // open commands go out per connection.
                    if (count < MAX_SEND_COUNT) {
                        timerHandler.sendEmptyMessageDelayed(RESEND, downSendTime);
                    }

                    break;
                case GETOPENPASSWORD:
                    // request the open password from the lock
                    getPasswordCount++;
                    Log.e("ble", "handleMessage: --->正在获取密码");
                    String commandStr = "04650300";
                    // Worked example: 04 XOR 65 XOR 03 XOR 00 gives 62, so the string is
                    // 0xAA046503006 2AA without the space, which becomes the bytes AA 04 65 03 00
                    // 62 AA.
                    String msgPasswordStr = "0xAA" + "04650300" + yihuo(commandStr) + "AA";
                    sendString = msgPasswordStr.toLowerCase(Locale.getDefault());
                    Log.e("ble", "发送获取密码: --->" + sendString);
                    bb = parseHexStringToBytes(sendString);
                    isSend = controller.write(bb);
                    if (isSend) {
                        Log.e("ble", "发送获取密码成功: --->" + sendString);
                    } else {
                        Log.e("ble", "发送获取密码失败: --->" + sendString);
                    }
                    // As with the open command, getPasswordCount 1 and 2 schedule a RESGET and 3
                    // stops, giving at most three requests.
                    if (getPasswordCount < MAX_GET_COUNT) {
                        timerHandler.sendEmptyMessageDelayed(RESGET, downGetTime);
                    }

                    break;
                case BLUETOOTH_SUCCESS:
                    // lock opened: report success after a short delay
                    isOpening = true;
                    bluetoothHint = 0;
                    timerHandler.sendEmptyMessageDelayed(CLOSEWINDOWS, 2000);
                    break;
                case BLUETOOTH_OPEN_TIMEOUT:
                    // No result reached within 15 seconds: disconnect here, report code 7 and mark
                    // isTimeout so CLOSEWINDOWS knows this path already disconnected.
                    if (!isOpening) {
                        isTimeout = true;
                        BluetoothController.getInstance().disconnect();
                        BluetoothController.getInstance().stopScanBLE();
                        isFirst = true;
                        count = 0;
                        isFirstSuccess = true;
                        isFirstFail = true;
                        isOpening = false;
                        isFirstOpenState = true;
                        bluetoothHint = 7;
                        timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                    }
                    // Whether or not a failure was queued, every flag and counter returns to its
                    // start value; the BLUETOOTH_FAIL sent above was only queued, so it runs after
                    // this reset.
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
                    break;

                case CLOSEWINDOWS:
                    if (!isTimeout) {
                        BluetoothController.getInstance().disconnect();
                        BluetoothController.getInstance().stopScanBLE();
                    }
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
                    // Drops the pending 15 second timeout so it cannot fire after the result has
                    // been reported.
                    timerHandler.removeMessages(BLUETOOTH_OPEN_TIMEOUT);
                    // Reports only the first result of a scan; later CLOSEWINDOWS messages just
                    // reset state.
                    if (isOneCallback) {
                        isOneCallback = false;
                        callback.invoke(bluetoothHint);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BleUnLockModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        app = reactContext;
    }

    @Override
    public String getName() {
        return "BleUnLockModule";
    }

    @ReactMethod
    public void scanDeviceWithLockID(String str, Callback callback) {
        Log.e("ble", "testAndroidCallbackMethod: " + str);
        fTerminalKey = str;
        this.callback = callback;
        isOneCallback = true;
        initBluetooth();
    }

    @ReactMethod
    public void sendEvent() {
        Log.e("ble", "sendEvent: 42342");
        Activity activity  = getCurrentActivity();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},393);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 392) {
            Activity activity = getCurrentActivity();
            if (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意权限,执行我们的操作
                Log.e("ble", "sendEvent:3 ");
            }else {
                //用户拒绝了权限申请，提示权限不可用
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.e("ble", "sendEvent:4 ");
                }

            }

        }

        return false;
    }


    /**
     * Emits "EventName" to JavaScript with a fixed "key" entry through the static sendEvent below.
     */
    public void onScanningResult() {
        WritableMap params = Arguments.createMap();
        params.putString("key", "ble123456");
        sendEvent(getReactApplicationContext(), "EventName", params);
    }


    /**
     * Sends the event through React Native's device event emitter, where JavaScript listeners
     * subscribe by eventName.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * The controller, receiver and BLEService are set up only on the first call; later calls only
     * update the target name and scan again.
     */
    private void initBluetooth() {
        openLockAssetID = fTerminalKey;
        if (isFirstStartService) {// the service and receiver are only set up on the first call.
            isFirstStartService = false;
            // then to init the bluetooth all message
            controller = BluetoothController.getInstance();
            // the bluetooth event receiver for event handler
            registerReceiver();
            // init the bluetooth service to handler the bluetooth event
            initService();
        }
        startSearchBluetooth();
    }

    /**
     * Also called by SEARCH for rescans. Either failed check reports 8 only if this run's callback
     * is still unused, and no scan is started.
     */
    private void startSearchBluetooth() {
        if (!BluetoothController.getInstance().initBLE()) {
            Toast.makeText(context, R.string.phone_not_bluetooth_text, Toast.LENGTH_SHORT).show();
            if (isOneCallback) {
                isOneCallback = false;
                bluetoothHint = 8;
                callback.invoke(bluetoothHint);
            }
        } else if (!BluetoothController.getInstance().isBleOpen()) {
            Toast.makeText(context, R.string.turn_on_bluetooth_text, Toast.LENGTH_SHORT).show();
            if (isOneCallback) {
                isOneCallback = false;
                bluetoothHint = 8;
                callback.invoke(bluetoothHint);
            }
        } else {
            GetDataTask task = new GetDataTask();
            task.execute();
        }

    }


    /**
     * Runs only the scan start off the main thread; it returns null and onPostExecute does nothing
     * with the result.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {
            // Bluetooth state is checked again because it may have changed since
            // startSearchBluetooth; if it is now off, no SEARCH is queued and the run waits with
            // no timer.
            if (BluetoothController.getInstance().isBleOpen()) {
                // check again in 3 seconds whether the lock was found
                timerHandler.sendEmptyMessageDelayed(SEARCH, 3000);
                BluetoothController.getInstance().startScanBLE();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String[] result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Expects a "0x" prefix, which substring(2) removes before the rest is read two characters per
     * byte.
     */
    public byte[] parseHexStringToBytes(String hex) {
        // The character class means anything that is not 0-9 or a-f, so spaces and uppercase
        // letters are removed, not converted.
        String tmp = hex.substring(2).replaceAll("[^[0-9][a-f]]", "");
        // Integer division drops a trailing odd character, so "abc" yields one byte.
        byte[] bytes = new byte[tmp.length() / 2]; // 每两个字符描述一个字节
        for (int i = 0; i < bytes.length; i++) {
            String subStr = tmp.substring(i * 2, i * 2 + 2);
            // byteValue keeps the low eight bits, so "aa" decodes to 170 and is stored as -86.
            bytes[i] = Long.decode("0x" + subStr).byteValue();
        }
        return bytes;
    }

    /**
     * Flags that let each broadcast type act once per run: isFirst until the lock is matched,
     * isFirstSuccess and isFirstFail for the first connect and stop broadcasts, isFirstOpenState
     * until a lock state is read.
     */
    private boolean isFirstStartService = true;
    private Intent intentService;
    private boolean isFirst = true;
    private boolean isFirstSuccess = true;
    private boolean isFirstFail = true;
    private boolean isFirstOpenState = true;

    private void initService() {
        // Starts BLEService from the module context and initializes the controller again after the
        // start request.
        intentService = new Intent(context, BLEService.class);
        context.startService(intentService);
        BluetoothController.getInstance().initBLE();
    }

    private MsgReceiver receiver;

    // to register and make of the bluetooth event
    private void registerReceiver() {
        // onReceive compares the action against these same four strings, ignoring case.
        receiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update.device.list");
        filter.addAction("action.connected.one.device");
        filter.addAction("action.receive.message");
        filter.addAction("action.stop.connect");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Turns each character into its code minus 18, as decimal text: "12" gives 49 and 50, then
     * "31" and "32", so "3132". Digits 0 to 9 map to 30 to 39.
     */
    public static String getPasswordStr(String str) {
        String rStr = "";
        for (int i = 0; i < str.length(); i++) {
            Integer num = (int) str.charAt(i);
            int s = num + 30 - 48;
            String mstr = s + "";
            rStr = rStr + mstr;
        }
        return rStr;
    }

    /**
     * Name compared with each scanned device; set from fTerminalKey at the start of every scan.
     */
    private String openLockAssetID;
    // receiver the all bluetooth event to hander the event.
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type;
            if (intent.getAction().equalsIgnoreCase(
                    "action.update.device.list")) {
                String name = intent.getStringExtra("name");
                String address = intent.getStringExtra("address");
                Log.e("ble", "onReceive--------->: " + name);
                if (isFirst) {
                    // The match is exact and case-sensitive; other devices found in the scan are
                    // ignored.
                    if (openLockAssetID.equals(name)) {// connect the eletric door.
                        timerHandler.removeMessages(SEARCH);
                        BluetoothController.getInstance().stopScanBLE();
                        isFirst = false;
                        Log.e("ble", "onReceive--------->开始连接: " + name);
                        temp = new EntityDevice();
                        temp.setName(name);
                        temp.setAddress(address);
                        BluetoothController.getInstance().connect(temp);
                        // give up if opening the lock takes longer than 15 seconds.
                        timerHandler.sendEmptyMessageDelayed(BLUETOOTH_OPEN_TIMEOUT, MAX_OPEN_LOCK_TIME);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(
                    "action.connected.one.device")) {
                if (isFirstSuccess) {
                    //开始发推送操作
                    Log.e("ble", "onReceive: ---->连接成功");
                    isFirstSuccess = false;
                    // The password request is delayed two seconds after the connect broadcast.
                    getPassword();
                }
            } else if (intent.getAction().equalsIgnoreCase(
                    "action.stop.connect")) {
                // A stop before any result reports code 2; removing the timeout keeps it from
                // reporting 7 afterwards.
                if (isFirstFail) {
                    Log.e("ble", "onReceive: ---->连接失败");
                    isFirstFail = false;
                    bluetoothHint = 2;
                    timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                    timerHandler.removeMessages(BLUETOOTH_OPEN_TIMEOUT);
                }
            } else if (intent.getAction()
                    .equalsIgnoreCase("action.receive.message")) {
                String msg = intent.getStringExtra("message");
                Log.e("ble", "onReceive: ---->" + msg.length());
                // the frame type sits at hex chars 6-8; the password is taken
                // from the 12 hex chars before the last 4.
                String x = msg.substring(6, 8);
                // The first message after connecting is taken as the password reply whatever its
                // type. For a 32 character message the password is characters 16 to 27.
                if (isPassword) {
                    isPassword = false;
                    fPassword = msg.substring(msg.length() - 16, msg.length() - 4);
                    timerHandler.sendEmptyMessage(HANDLERTIMEWHAT);
                }
                // Any frame of type 82 turns on state reading for this frame and all later ones in
                // the run.
                if (x.equals("82")) {
                    isOpenLock = true;
                }
                if (isFirstOpenState) {
                    if (isOpenLock) {
                        isFirstOpenState = false;
                        // The state is the byte just before the last two bytes: in a 20 character
                        // message, characters 14 and 15.
                        String stateStr = msg.substring(msg.length() - 6, msg.length() - 4);
                        Log.e("ble", "onReceive: 开锁状态---->" + stateStr);
                        // Two steps map the reply to a code: "03" gives type 2, which sets
                        // bluetoothHint 3; "01" is the only success.
                        switch (stateStr) {
                            case "01":
                                type = 0;
                                break;
                            case "02":
                                type = 1;
                                break;
                            case "03":
                                type = 2;
                                break;
                            case "04":
                                type = 3;
                                break;
                            case "05":
                                type = 4;
                                break;
                            default:
                                type = -1;
                                break;
                        }
                        switch (type) {
                            case 0:
                                timerHandler.sendEmptyMessage(BLUETOOTH_SUCCESS);
                                break;
                            case 1:
                                bluetoothHint = 4;
                                timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                break;
                            case 2:
                                bluetoothHint = 3;
                                timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                break;
                            case 3:
                                bluetoothHint = 5;
                                timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                break;
                            case 4:
                                bluetoothHint = 6;
                                timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                break;
                            default:
                                bluetoothHint = 9;
                                timerHandler.sendEmptyMessage(BLUETOOTH_FAIL);
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Gives the new connection two seconds before the first password request; retries then follow
     * through RESGET.
     */
    protected void getPassword() {
        timerHandler.sendEmptyMessageDelayed(GETOPENPASSWORD, 2000);
    }


    /**
     * XORs the string as hex byte pairs and returns two uppercase hex digits. Example "04650300":
     * 04^65 is 61, ^03 is 62, ^00 stays 62, so "62".
     */
    public static String yihuo(String content) {
        String[] stra = change(content).split(" ");
        int temit = 0;
        for (int i = 0; i < stra.length; i++) {
            temit = temit ^ Integer.parseInt(stra[i], 16);
        }
        String stri;
        // The XOR of byte values never exceeds FF, so padding values below 16 gives exactly two
        // digits: 10 becomes "0A", not "A".
        if (temit < 16) {
            StringBuffer x = new StringBuffer();
            x.append(0);
            x.append(Integer.toHexString(temit).toUpperCase());
            stri = x.toString();
        } else
            stri = Integer.toHexString(temit).toUpperCase();
        return stri;
    }

    /**
     * Splits a hex string into space-separated pairs: "0A650201" becomes "0A 65 02 01". With odd
     * length the last token holds one character.
     */
    public static String change(String content) {
        String str = "";
        for (int i = 0; i < content.length(); i++) {
            if (i % 2 == 0) {
                str = str + " " + content.substring(i, i + 1);
            } else {
                str = str + content.substring(i, i + 1);
            }
        }
        return str.trim();
    }

    /**
     * isOpenLock turns on at the first type 82 frame; isPassword stays true until the first reply
     * supplies fPassword.
     */
    private boolean isOpenLock = false;
    private boolean isPassword = true;
}
