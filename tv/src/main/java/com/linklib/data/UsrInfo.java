package com.linklib.data;

/**
 * This device's account as the TV service last answered: id and MAC it logs in with, whether it
 * must pay, the service days left and the token with its expiry time.
 */
public class UsrInfo {
    private static final UsrInfo ins = new UsrInfo();
    private volatile String usrId, usrMAC, token;
    private volatile boolean needPay;
    private volatile long tokenExpireAt;
    private volatile int days;

    public static UsrInfo Ins() {
        return ins;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getUsrMAC() {
        return usrMAC;
    }

    public void setDevice(String id, String mac) {
        usrId = id;
        usrMAC = mac;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getToken() {
        return token;
    }

    /** expireSec: seconds from now the token stays valid. */
    public void setToken(String token, long expireSec) {
        this.token = token;
        tokenExpireAt = System.currentTimeMillis() + expireSec * 1000;
    }

    /** True with no token or past its expiry. */
    public boolean tokenExpired() {
        return token == null || token.isEmpty() || System.currentTimeMillis() >= tokenExpireAt;
    }
}
