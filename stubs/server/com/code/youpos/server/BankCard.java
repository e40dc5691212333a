// Replacement for the app's backend, which can't be had: a bank card bound to a merchant (the app's QueryBankCard).
package com.code.youpos.server;

public final class BankCard {
    public String merchId, bankAccountNo, bankName, bankCode, mobile;
    /** "1" debit, "2" credit, "3" quasi-credit. */
    public String bankCardType;
    /** 1 for the merchant's default settlement card. */
    public int isDefaultPosSettle;
    /** Bound through the card screens (BankCardAuth): listed in the card pack. */
    transient boolean inPack;
}
