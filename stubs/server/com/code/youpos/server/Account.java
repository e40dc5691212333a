// Replacement for the app's backend, which can't be had: a merchant's money side (limits, wallet, payments, ID expiry).
package com.code.youpos.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Account {
    /** Limits in yuan: monthly and daily, card (POS) and code (QR). */
    public BigDecimal mPosLimit, dPosLimit, mQrcodeLimit, dQrcodeLimit;
    /** T1 wallet balance in yuan. */
    public BigDecimal posT1Wallet = BigDecimal.ZERO;
    /** Union scan pay: "1" open. */
    public String unionPayStatus = "0";
    /** End of the new-merchant fee rate, yyyyMMdd ("" none). */
    public String feePromoEnd = "";
    /** ID card valid until, yyyyMMdd or 长期 ("" unknown); the ID-update audit ("0" under review, "2" rejected) and its opinion. */
    public String idCardEnd = "", idUpdateAudit, idUpdateOpinion = "";
    public List<Payment> payments = new ArrayList<>();

    /** A payment this server took (or a seeded one). */
    public static final class Payment {
        /** channel "pos" card or "code" QR; transDate yyyyMMdd, transTime HHmmss. */
        public String id, orderNo, transCode, channel, sysTrace, rrn, transDate, transTime;
        public String traceNo, batchNo, trxQrNo, termIp, termStation, cardNo = "";
        public BigDecimal amount, fee;
        /** The consumer authentication (TransactionUpdateT0), null until done. */
        public String authName, authIdCardNo, authPhone;
    }

    /** The payment with this rrn and transDate, or null. */
    public Payment payment(String rrn, String transDate) {
        for (Payment p : payments) if (p.rrn.equals(rrn) && p.transDate.equals(transDate)) return p;
        return null;
    }
}
