/*
 * Static bridge that a Unity game calls to read device, network, storage, memory and display
 * details from Android, and to send replies back through UnityPlayer.UnitySendMessage. init must
 * run first: it records the GameObject and callback method names used by SendMessage, and it sets
 * the Activity field me on the UI thread. Most queries reach system services through me, so calls
 * made before that UI-thread task runs see me as null; only the screen and DPI getters check for
 * it. The storage, build and CPU-frequency queries do not use me.
 */
package com.jallano.systemUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class systemUtils {

    public static final String TAG = "UNITY";

    /**
     * SendMessage targets this GameObject and method. Both names stay null until init runs.
     */
    public static String GameObject;
    public static String CallBackFunc;

    /**
     * Assigned only inside the UI-thread Runnable posted by init.
     */
    public static Activity me = null;

    public static void init(String gameObject,String callBackFunc)
    {
        GameObject = gameObject;
        CallBackFunc = callBackFunc;

        // The assignment and the success message run later on the UI thread, so me may still be
        // null when init returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                me = UnityPlayer.currentActivity;
                SendMessage("systemUtils init success");
            }
        });
    }
    public static String getSimOperator()
    {
        // me is used outside the try block, so this call needs init to have completed.
        TelephonyManager telManager = (TelephonyManager)me.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            if (null == telManager)
            {
                return "";
            }

            // The IMSI is checked first. When it is null, the operator code of a READY SIM is used
            // instead, compared for equality rather than by prefix. Unmatched codes and any
            // exception give an empty string.
            String IMSI = telManager.getSubscriberId();
            Log.v("tag", "getProvider.IMSI:" + IMSI);
            if (null == IMSI)
            {
                //没有IMSI时按SIM卡运营商代码判断
                if (TelephonyManager.SIM_STATE_READY == telManager.getSimState())
                {
                    String operator = telManager.getSimOperator();
                    Log.v("tag", "getProvider.operator:" + operator);
                    if (null != operator)
                    {
                        if (operator.equals("46000") || operator.equals("46002")|| operator.equals("46007"))
                        {
                            return "CMCC";
                        }
                        else if (operator.equals("46001"))
                        {
                            return "CU";
                        }
                        else if (operator.equals("46003"))
                        {
                            return "CT";
                        }
                    }
                }

                return "";

            }

            // Prefix matching here uses the same codes, mapped to the same labels, as the
            // SIM-operator branch above.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")|| IMSI.startsWith("46007"))
            {
                return "CMCC";
            }
            else if (IMSI.startsWith("46001"))
            {
                return "CU";
            }
            else if (IMSI.startsWith("46003"))
            {
                return "CT";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getDeviceId()
    {
        TelephonyManager tm = (TelephonyManager) me.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        // A null device ID becomes a fixed string of fifteen zeros, so callers never get null.
        if(deviceId==null){
            deviceId="000000000000000";
        }
        return deviceId;
    }

    public static int getNetworkType() {
        TelephonyManager tm = (TelephonyManager) me
                .getSystemService(Context.TELEPHONY_SERVICE);
        if(tm==null){
            // Returns the platform's unknown-type constant when the service is missing, otherwise
            // the raw TelephonyManager network type code.
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        return tm.getNetworkType();
    }

    public static boolean isWifiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is connected and is Wi-Fi. A connected mobile
        // network gives false.
        if ((info != null && info.isConnected())
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean IsNetWorkEnable() {

        try{
            ConnectivityManager connectivity = (ConnectivityManager)me.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null){
                return false;
            }
            else
            {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected())
                {
                    // This check sits inside the catch-all try, so a missing service or any
                    // exception gives false.
                    if (info.getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getMacAddress()
    {
        String macAddress = null;
        // Without active Wi-Fi the address stays null. Callers must handle null as well as the
        // empty string that getWifiMacAddress returns when Wi-Fi is off.
        if (isWifiAvailable())
        {
            macAddress = getWifiMacAddress();
        }

        if (macAddress != null && macAddress.length() > 0)
        {
            // getWifiMacAddress has already produced the lower-case dash form, so this conversion
            // leaves such text unchanged.
            macAddress = macAddress.replace(":", "-").toLowerCase();
        }

        return macAddress;
    }


    public static int getScreenWidth()
    {
        if (me == null)
        {
            return 0;
        }

        // Width of the current display in pixels. A result of 0 means me is not set yet.
        return me.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight()
    {
        if (me == null)
        {
            return 0;
        }

        return me.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getDPI()
    {
        if (me == null)
        {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        me.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display density in dots per inch.
        return metrics.densityDpi;
    }


    public static String getMaxCpuFreq(){
        String result = "";
        ProcessBuilder cmd;
        try{
            // Runs cat as a child process on cpu0's cpuinfo_max_freq file and returns its output
            // as text, without parsing it.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            try{
                byte[] re = new byte[24];
                while(in.read(re) != -1){
                    // new String(re) decodes the whole 24-byte buffer. For short output such as
                    // "1800000\n", the unused zero bytes become NUL characters, which the final
                    // trim() strips along with the newline.
                    result = result + new String(re);
                }
            }finally{
                // The finally block closes the stream and destroys the process even if reading
                // throws.
                in.close();
                process.destroy();
            }
        }catch (IOException ex){
            ex.printStackTrace();
            // An IOException, for example when the process cannot start, gives "N/A".
            result = "N/A";
        }
        return result.trim();
    }
    public static long getMemUnUsed(){
        //生成一个空闲的内存 Info实例
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager)me.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo (mi);
        // availMem is in bytes, so dividing twice by 1024 gives whole MiB; for example,
        // 3,221,225,472 bytes gives 3072.
        return mi.availMem / 1024L / 1024L;
    }

    private static String getWifiMacAddress() {
        String address = "";
        try {
            WifiManager wifi = (WifiManager) me
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifi.getConnectionInfo();

            // The address is read only when Wi-Fi is enabled. Otherwise, or on any exception, the
            // result is the empty string.
            if (wifi.isWifiEnabled()) {
                address = info.getMacAddress();
                if (address != null)
                {
                    // Example: "AA:BB:CC:00:11:22" becomes "aa-bb-cc-00-11-22".
                    address = address.replace(":", "-").toLowerCase();
                }
                else
                {
                    address = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    public static int readSystem(boolean type) {
        long size = 0;
        // Measures the partition that holds the system root directory.
        File rootDir = Environment.getRootDirectory();//获取跟目录
        try {
            StatFs sf = new StatFs(rootDir.getAbsolutePath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // false gives the total size and true the available size, both in MiB. For example,
            // 500,000 blocks of 4096 bytes make 2,048,000,000 bytes, which gives 1953. Multiplying
            // in long avoids overflow, and a failure leaves size at 0.
            if (!type) {
                // 获取系统分区总容量
                size = blockCount * blockSize / 1024 / 1024;

            } else {
                // 获取系统分区可用容量
                size = availCount * blockSize / 1024 / 1024;
            }
        } catch (Exception e) {
            Log.e("Unity", e.toString());
        }
        return (int) size;// 读出的数据为M
    }

    public static int readSDCard(boolean type) {
        String state = Environment.getExternalStorageState();

        long size = 0;

        // Returns 0 when external storage is not mounted or StatFs fails, so 0 cannot be told
        // apart from a card with no space.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();

            try {
                StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();
                if (!type)// 取出总SDCard容量
                {
                    size = blockCount * blockSize / 1024 / 1024;
                } else// 取出可得SDCard容量
                {

                    size = availCount * blockSize / 1024 / 1024;
                }
            } catch (Exception e) {
                Log.e("Unity", e.toString());
                return 0;

            }
        } else {
            return 0;
        }

        return (int) size;// 读出的数据为M
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }

    public static String getPhoneCompany()
    {
        return Build.MANUFACTURER;
    }

    public static String getSysVersion()
    {
        // Build.VERSION.SDK is the API level as a string, for example "30".
        return Build.VERSION.SDK;
    }

    public static void SendMessage(String msg)
    {
        Log.e("Unity","GameObject :" + GameObject + "   CallBackFunc :" + CallBackFunc);
        // Delivers msg to the Unity method named by CallBackFunc on the object named by
        // GameObject. Before init sets them, both names are null.
        UnityPlayer.UnitySendMessage(GameObject, CallBackFunc, msg);
    }

}
