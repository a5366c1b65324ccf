/*
 * Hosts the Cocos2d-x game and routes string commands between Lua and Java. handleLuaCall splits
 * each comma-separated command from Lua, hands SDK commands to the shared SdkAdapter, handles init
 * and wake-lock commands itself, and returns a string result. onCreate registers the activity as
 * the Lua call handler and sets orientation from the native side. In debug builds it also keeps
 * the screen on, warns when neither Wi-Fi nor Ethernet is active, and records the Wi-Fi IP for
 * getLocalIpAddress.
 */
package com.cs.tank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.HandleLuaCall;

public class AppActivity extends Cocos2dxActivity implements HandleLuaCall {
    
    /**
     * Static handle that SdkAdapter reads to reach the activity for UI-thread posting and SDK
     * calls.
     */
    public static AppActivity appActivity;
    static String hostIpAddress = "0.0.0.0";
    private PowerManager.WakeLock wakeLock = null;
    /**
     * One adapter per process, created at class load so it exists before onCreate calls init on
     * it.
     */
    static SdkAdapter sdkAdapter = new SdkAdapter();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so anything reading appActivity during engine setup
        // already sees this instance.
        appActivity = this;
        super.onCreate(savedInstanceState);
        
        Cocos2dxHelper.setHandleLuaCall(this);
        
        if (nativeIsLandScape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        if(nativeIsDebug()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The dialog does not block; the IP lookup below runs whichever button the user later
            // presses.
            if (!isNetworkConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens Wi-Fi settings, then ends both activity and process, so the
                        // game has to be launched again once networking is on.
                        AppActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        AppActivity.this.finish();
                        System.exit(0);
                    }
                });
                // Cancel only dismisses the dialog and the game carries on without a network.
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
            hostIpAddress = getHostIpAddress();
        }
        
        sdkAdapter.init(this);
    }
    
    /**
     * Returns true only when the active network is Wi-Fi or Ethernet; mobile data or no active
     * network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // Read by reflection so that on a platform without the field the check silently
                // falls back to Wi-Fi only.
                networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }
    
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return (new StringBuilder().append(ip & 0xFF).append(".").append((ip >>>= 8) & 0xFF).append(".")
                .append((ip >>>= 8) & 0xFF).append(".").append((ip >>>= 8) & 0xFF).toString());
 
    }
    
    public static String getLocalIpAddress() {
        return hostIpAddress;
    }
    
    private native static String nativeCallLua(String cmd);
    
    private native static boolean nativeIsDebug();
    
    private native static boolean nativeIsLandScape();
    
    /**
     * Java-side entry into Lua; SdkAdapter calls it from Runnables queued on the GL thread.
     */
    public static String callLua(String cmd) {
        return nativeCallLua(cmd);
    }

    /**
     * para is "cmd,arg1,arg2,…" split on commas, so arguments cannot contain commas;
     * "recharge,A7,600" gives orderId "A7" and price "600". Each branch expects at least as many
     * fields as it reads. Returns "" for gameInitOk and setScreenLight, the adapter's string for
     * SDK commands, and "-1,cmd not found!" plus the command otherwise.
     */
    @Override
    public String handleLuaCall(final String para){
        System.out.println("在java中处理lua的调用：" + para);
        String[] ss = para.split(",");
        String cmd = ss[0];
        
        System.out.println("收到lua命令："+cmd);
        
        String returnValue = "";

        if(SdkAdapter.lua_cmd_recharge.equals(cmd)){
        	Log.d(SdkAdapter.TAG, "ss[1]："+ss[1]);
        	Log.d(SdkAdapter.TAG, "ss[2]："+ss[2]);
            returnValue = sdkAdapter.recharge(ss[1], ss[2]);
        }else if(SdkAdapter.lua_cmd_login.equals(cmd)){
            returnValue = sdkAdapter.login(ss[1]);
        }else if(SdkAdapter.lua_cmd_get_para.equals(cmd)){
            returnValue = sdkAdapter.getPara(ss[1]);
        }else if(SdkAdapter.lua_cmd_send_game_info.equals(cmd)){
        	Log.d(SdkAdapter.TAG, "start sendgameinfo");
            // Needs seven fields, and fields 4 and 5 must parse as ints or NumberFormatException
            // is thrown.
            returnValue = sdkAdapter.sendGameInfo(ss[1], ss[2], ss[3], Integer.parseInt(ss[4]), Integer.parseInt(ss[5]), ss[6]);
        }else if(SdkAdapter.lua_cmd_logout_cb.equals(cmd)){
            returnValue = sdkAdapter.logoutCB(ss[1]);
        }else if(SdkAdapter.lua_cmd_exit_cb.equals(cmd)){
            returnValue = sdkAdapter.exitCB(ss[1]);
        }else if(SdkAdapter.lua_cmd_show_exit_dialog.equals(cmd)){
            returnValue = sdkAdapter.showExitDialog(ss[1]);
        }else if("gameInitOk".equals(cmd)){
            // Marks the Cocos2dxActivity base as initialised.
            super.setInited(true);
        } else if ("setScreenLight".equals(cmd)) {
            Log.d("TAG-AppActivity", "setScreenLight:" + ss[1]);
            
            // Only the exact string "true" takes the lock; any other value releases it.
            if ("true".equals(ss[1])) {
                acquireWakeLock(this);
            } else {
                releaseWakeLock();
            }
            
        }else{
            returnValue = "-1,cmd not found!" + cmd;
        }

        return returnValue;
    }
    
    /**
     * Fallback for keys SdkAdapter.getPara does not know; an unknown key yields "<key> not found"
     * rather than null.
     */
    public String getPara(String key) {
        String result = "";
        if("model".equals(key)){
            result = "android";
        }else if("imei".equals(key)){
            result = "0000";
        } else{
            result = key+" not found";
        }
        return result;
    }

    /**
     * The null check stops repeated calls from stacking locks; the screen stays bright until
     * releaseWakeLock.
     */
    public void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
            wakeLock.acquire();
        }
    }

    /**
     * The field is cleared so a later acquire builds a fresh lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the lock is not held after the activity is gone.
        releaseWakeLock();
        super.onDestroy();
    }
}
