/*
 * Stand-in for the Xiaomi game-center SDK's entry point (sign-in and payment service), which is
 * not to be had here: it lets the plugin's code run on this machine. Login answers the account a
 * test sets (a fixed test account by default); pay answers unpaid unless a test's own call sets
 * another code. Exit ends at once.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;

public class MiCommplatform {
    /** The code of a payment that was not made. */
    public static final int PAY_CANCELED = -18004;

    private static final MiCommplatform instance = new MiCommplatform();

    private MiAppInfo appInfo;
    private int loginCode = 0;
    private MiAccountInfo account = new MiAccountInfo("10001", "session-10001", "Player");
    private int payCode = PAY_CANCELED;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance.appInfo = appInfo;
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
    }

    public MiAppInfo getMiAppInfo() {
        return appInfo;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitProcessListener listener) {
        listener.finishExitProcess();
    }

    /** For tests: what the next logins answer. */
    public void setLoginResult(int code, MiAccountInfo account) {
        this.loginCode = code;
        this.account = account;
    }

    /** For tests: the code that payments answer from now on. */
    public void setPayCode(int code) {
        this.payCode = code;
    }

    /** For tests: the purchase that reached the service last. */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }
}
