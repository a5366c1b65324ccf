// Stand-in for the UC game SDK (sign-in and billing service), which can't be had here.
// It keeps what it is handed so that a test can read it, issues session and order ids of its own,
// answers unpaid unless a test sets the next payment paid, and answers its exit dialog with "leave"
// (-702) unless a test sets "stay" (-703).
package cn.uc.gamesdk;

import android.app.Activity;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
    /** The code that pay calls back with when nothing was paid. */
    public static final int PAY_NOT_PAID = -500;

    private static final UCGameSDK sdk = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    private UCOrientation orientation;
    private UCLoginFaceType loginFaceType;
    private GameParamInfo gameParamInfo;
    private String sid;
    private boolean floatButtonCreated, floatButtonShown, nextPaymentPaid;
    private PaymentInfo paymentInfo;
    private volatile String extendDataType;
    private volatile JSONObject extendData;
    private int exitCode = -702;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static <T> UCCallbackListener<T> required(UCCallbackListener<T> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        return listener;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        logoutListener = required(listener);
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
        this.loginFaceType = loginFaceType;
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        this.gameParamInfo = gameParamInfo;
        listener.callback(0, "init");
    }

    /** The sign-in service: every login is a new session. */
    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        sid = UUID.randomUUID().toString();
        listener.callback(0, "login");
    }

    public String getSid() {
        return sid;
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        required(listener);
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        floatButtonShown = visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
    }

    /** The billing service: unpaid unless a test has set the next payment paid. */
    public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        required(listener);
        this.paymentInfo = paymentInfo;
        if (nextPaymentPaid) {
            nextPaymentPaid = false;
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), paymentInfo.getAmount()));
        } else {
            listener.callback(PAY_NOT_PAID, null);
        }
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData = data;
        extendDataType = type;
    }

    /** The SDK's exit dialog. */
    public void exitSDK(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener).callback(exitCode, "exit");
    }

    /** The player logging out in the SDK's own UI. */
    public void logout() {
        if (logoutListener != null) {
            logoutListener.callback(0, "logout");
        }
    }

    public void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    public void setExitCode(int code) {
        exitCode = code;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }

    public UCLoginFaceType getLoginUISwitch() {
        return loginFaceType;
    }

    public GameParamInfo getGameParamInfo() {
        return gameParamInfo;
    }

    public boolean isFloatButtonCreated() {
        return floatButtonCreated;
    }

    public boolean isFloatButtonShown() {
        return floatButtonShown;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getExtendDataType() {
        return extendDataType;
    }

    public JSONObject getExtendData() {
        return extendData;
    }
}
