package com.cs.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import host.GameServer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowAppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {
    /**
     * defaultSDK returns one shared instance, the same one the adapter calls, so the test reads
     * exactly what the adapter handed over.
     */
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();
    private AppActivity activity;

    @Before
    public void startGame() throws Exception {
        GameServer.start();
        activity = AppActivityTest.start();
        // luaCalls is static, so calls left by earlier tests are dropped here and lastLuaCall sees
        // only this test's calls.
        ShadowAppActivity.luaCalls.clear();
    }

    @After
    public void stopServer() {
        GameServer.stop();
    }

    private String lastLuaCall() {
        // This throws IndexOutOfBoundsException if nothing has been sent to Lua yet.
        return ShadowAppActivity.luaCalls.get(ShadowAppActivity.luaCalls.size() - 1);
    }

    private boolean logged(String text) {
        // Matching is by prefix, so a message only needs to begin with the given text.
        return ShadowLog.getLogsForTag(SdkAdapter.TAG).stream().anyMatch(log -> log.msg.startsWith(text));
    }

    @Test
    public void loginChecksTheSidWithTheGameServer() throws Exception {
        assertEquals("1", Cocos2dxHelper.handleLuaCall("login,1"));
        // The stub issues a random sid and the server answers with accountId "acc-" plus that sid,
        // so a sid of "x" yields "login,success,acc-x,,,".
        assertEquals("login,success,acc-" + sdk.getSid() + ",,,", lastLuaCall());
        assertTrue(sdk.isFloatButtonCreated());
        assertTrue(sdk.isFloatButtonShown());

        // The server URL-decodes the query, where '+' would become a space, so this token only
        // comes back unchanged if the sid's '+', '/' and '=' reach the server encoded.
        SdkAdapter.getServiceUidByToken("ab+c/d=", "", "", "");
        assertEquals("login,success,acc-ab+c/d=,,,", lastLuaCall());
        // An empty sid makes the server answer with state code "0", which must come out as a
        // failure with five empty fields.
        SdkAdapter.getServiceUidByToken("", "", "", "");
        assertEquals("login,fail,,,,", lastLuaCall());

        // With no server listening, the login check cannot connect and must also report failure.
        // The server is restarted so that @After has a running server to stop.
        GameServer.stop();
        Cocos2dxHelper.handleLuaCall("login,1");
        assertEquals("login,fail,,,,", lastLuaCall());
        GameServer.start();
    }

    @Test
    public void sendGameInfoOnLoginKeepsTheRoleAndSubmitsIt() throws Exception {
        // The fields are: type, roleId, roleName, level, zoneId and zone name. The underscores in
        // the zone name are expected to arrive as spaces, as "East Gate 1".
        Cocos2dxHelper.handleLuaCall("sendGameInfo,login,r7,Tom,12,3,East_Gate_1");
        // The stub keeps the submitted data in volatile fields, and the test polls for up to 100 ×
        // 50 ms = 5 s until roleId "r7" appears.
        for (int i = 0; i < 100 && !"r7".equals(submittedRoleId()); i++) {
            Thread.sleep(50);
        }
        assertEquals("loginGameRole", sdk.getExtendDataType());
        JSONObject data = sdk.getExtendData();
        assertEquals("r7", data.getString("roleId"));
        assertEquals("Tom", data.getString("roleName"));
        assertEquals(12, data.getInt("roleLevel"));
        assertEquals(3, data.getInt("zoneId"));
        assertEquals("East Gate 1", data.getString("zoneName"));

        // A recharge after the role has been sent must carry that role's id and name.
        Cocos2dxHelper.handleLuaCall("recharge,o1,6");
        assertEquals("r7", sdk.getPaymentInfo().getRoleId());
        assertEquals("Tom", sdk.getPaymentInfo().getRoleName());
    }

    private String submittedRoleId() {
        JSONObject data = sdk.getExtendData();
        // Before any submission the stub has no data, so this returns null.
        return data == null ? null : data.optString("roleId");
    }

    @Test
    public void rechargePaysTheOrderAndIsUnpaidUnlessSetPaid() {
        // The recharge command answers "1" whether or not the payment succeeds. The order id
        // becomes customInfo and 30 becomes the amount.
        assertEquals("1", Cocos2dxHelper.handleLuaCall("recharge,o42,30"));
        PaymentInfo payment = sdk.getPaymentInfo();
        assertEquals("o42", payment.getCustomInfo());
        assertEquals(0, payment.getServerId());
        assertEquals("http://game.example/interface/uc_pay", payment.getNotifyUrl());
        assertEquals(30f, payment.getAmount(), 0f);
        // The stub pays nothing by default, so the failure message is logged and no order id is
        // logged.
        assertTrue(logged("充值failed"));
        assertFalse(logged("ordereId = "));

        // The stub clears this flag after one pay, so only o43 succeeds and logs its order id.
        sdk.setNextPaymentPaid(true);
        Cocos2dxHelper.handleLuaCall("recharge,o43,30");
        assertTrue(logged("ordereId = "));
    }

    @Test
    public void exitDialogEndsTheGameOnlyWhenThePlayerLeaves() {
        Cocos2dxHelper.handleLuaCall("login,1");
        // Code -703 makes the stub's exit dialog answer "stay". The game must keep running with
        // its float button, and the command answers "2".
        sdk.setExitCode(-703);
        assertEquals("2", Cocos2dxHelper.handleLuaCall("showExitDialog,0"));
        assertFalse(activity.isFinishing());
        assertTrue(sdk.isFloatButtonCreated());

        // Code -702 makes the dialog answer "leave". The activity must finish, destroy the float
        // button and kill its own process.
        sdk.setExitCode(-702);
        Cocos2dxHelper.handleLuaCall("showExitDialog,0");
        assertTrue(activity.isFinishing());
        assertFalse(sdk.isFloatButtonCreated());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sdkLogoutDestroysTheFloatButtonAndTellsLua() {
        Cocos2dxHelper.handleLuaCall("login,1");
        // This triggers the logout listener the adapter registered with the stub, as if the player
        // had logged out in the SDK's own UI.
        sdk.logout();
        assertFalse(sdk.isFloatButtonCreated());
        assertEquals("logout", lastLuaCall());
    }
}
