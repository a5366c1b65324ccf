/*
 * Robolectric tests that launch AppActivity from the manifest's launcher intent and then drive it
 * through the Lua bridge, the way the engine would. Each test checks only what the activity left
 * behind: the UC SDK stub's settings, the requested orientation, window flags, alert dialogs, wake
 * locks, or the string replies to Lua commands. The engine's debug and landscape switches are
 * system properties that ShadowAppActivity reads on every call. They must be set before start()
 * and are cleared after each test. SdkAdapterTest reuses start() as its own launcher.
 */
package com.cs.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.WindowManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

import host.GameLauncher;

import java.net.InetAddress;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Starts AppActivity as Android does, from the manifest's launcher intent. */
    static AppActivity start() throws ClassNotFoundException {
        // The name check fails the test with a clear message if the manifest launches some other
        // activity, rather than letting the cast throw.
        Activity activity = GameLauncher.start();
        assertEquals(AppActivity.class.getName(), activity.getClass().getName());
        return (AppActivity) activity;
    }

    @After
    public void clearEngineSettings() {
        // ShadowAppActivity reads these with Boolean.getBoolean on each call, so a value left set
        // here would make later tests start in debug or landscape mode.
        System.clearProperty("cocos.debug");
        System.clearProperty("cocos.landscape");
    }

    @Test
    public void startRegistersTheHandlerAndInitialisesTheSdk() throws Exception {
        AppActivity activity = start();

        // Starting resumes the activity but does not mark it inited. Only the Lua "gameInitOk"
        // command does that, and its reply is an empty string.
        assertTrue(activity.isResumed());
        assertFalse(activity.isInited());
        assertEquals("", Cocos2dxHelper.handleLuaCall("gameInitOk"));
        assertTrue(activity.isInited());

        UCGameSDK sdk = UCGameSDK.defaultSDK();
        GameParamInfo info = sdk.getGameParamInfo();
        // These are the values the activity passed to initSDK, which the stub keeps as they were
        // handed to it.
        assertEquals(63235, info.getCpId());
        assertEquals(642419, info.getGameId());
        assertEquals(0, info.getServerId());
        assertEquals(UCOrientation.PORTRAIT, sdk.getOrientation());
        assertEquals(UCLoginFaceType.USE_WIDGET, sdk.getLoginUISwitch());
    }

    @Test
    public void orientationFollowsTheEngine() throws Exception {
        // With cocos.landscape unset, Boolean.getBoolean gives false, so the default is sensor
        // portrait. Setting the property and starting a second activity flips it to sensor
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, start().getRequestedOrientation());
        System.setProperty("cocos.landscape", "true");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, start().getRequestedOrientation());
    }

    @Test
    public void debugStartKeepsScreenOnWarnsWithoutWifiAndKeepsTheWifiAddress() throws Exception {
        // Debug mode must be on before start(), because the screen-on flag and the WiFi check are
        // expected at launch.
        System.setProperty("cocos.debug", "true");
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        // Both WiFi and Ethernet count as a usable network, so neither start should raise the
        // warning dialog.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET}) {
            shadowOf(cm).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
            start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        assertEquals("192.168.1.20", AppActivity.getLocalIpAddress());

        // A mobile-only connection is the case that should raise the "open WIFI" warning.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        AppActivity activity = start();
        // The window flag is checked on the last activity started, which ran in debug mode.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(dialog);
        assertEquals("Warning", dialog.getTitle());
        assertEquals("Please open WIFI for debuging...", dialog.getMessage());
    }

    @Test
    public void getParaAnswersEachKey() throws Exception {
        AppActivity activity = start();
        // The first four keys echo SdkAdapter's constants. The rest are fixed answers, and an
        // unknown key gives "<key> not found", e.g. "color not found".
        assertEquals(SdkAdapter.appId, activity.handleLuaCall("getPara,appId"));
        assertEquals(SdkAdapter.appName, activity.handleLuaCall("getPara,appName"));
        assertEquals(SdkAdapter.channel, activity.handleLuaCall("getPara,channel"));
        assertEquals(SdkAdapter.rechargeType, activity.handleLuaCall("getPara,rechargeType"));
        assertEquals("android", activity.handleLuaCall("getPara,model"));
        assertEquals("0000", activity.handleLuaCall("getPara,imei"));
        assertEquals("color not found", activity.handleLuaCall("getPara,color"));
    }

    @Test
    public void setScreenLightTakesAndLetsGoTheWakeLock() throws Exception {
        AppActivity activity = start();
        activity.handleLuaCall("setScreenLight,true");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // WakeLock keeps its level in the private field mFlags, so it is read by reflection to
        // confirm a bright-screen lock was requested.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                (int) ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags"));
        activity.handleLuaCall("setScreenLight,false");
        // "false" releases the same lock that "true" acquired.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void callbacksAnswerOneAndUnknownCommandsAreRefused() throws Exception {
        AppActivity activity = start();
        // Both callbacks answer "1". Any other command gives "-1,cmd not found!" followed by the
        // command name, e.g. "jump".
        assertEquals("1", activity.handleLuaCall("logoutCB,0"));
        assertEquals("1", activity.handleLuaCall("exitCB,0"));
        assertEquals("-1,cmd not found!jump", activity.handleLuaCall("jump,1"));
    }
}
