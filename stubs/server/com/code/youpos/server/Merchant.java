// Replacement for the app's backend, which can't be had: a merchant record (the app's MerchantInformation plus secrets).
package com.code.youpos.server;

import com.google.gson.JsonObject;

public final class Merchant {
    public String merchId = "", merchName = "", mobile = "", legalName = "";
    /** "3" individual (C1), other levels enterprise; "" until chosen. */
    public String gradeMerchLevel = "";
    /** Onboarding node that picks the app's next screen after login: "0" identity step, "4" face step, "5" open-merchant ... */
    public String accessNode = "0";
    public String isTerminal = "0", isRegistered = "0", isRegisteredUser = "1", isInitialPwd = "0", isAllowComparison = "1";
    /** "0" submitted, "1" opened, "2" failed, "N" not applied. */
    public String alipayStatus = "N", wechatPayStatus = "N", alipayRemark = "", wxRemark = "";
    /** Server side only. */
    public String password, gesture;
    /** Limits, wallet, payments, ID expiry (MoneyEndpoints); null until first used for a new merchant. */
    public Account account;

    /** The MerchantInformation the app reads. */
    public JsonObject information() {
        JsonObject o = PosServer.GSON.toJsonTree(this).getAsJsonObject();
        o.remove("password");
        o.remove("gesture");
        o.remove("account");
        return o;
    }
}
