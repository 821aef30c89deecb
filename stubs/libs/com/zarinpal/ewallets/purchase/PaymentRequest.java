// Part of the stand-in for the ZarinPal payment gateway SDK: see ZarinPal.java.
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {
    String merchantID, description, callbackURL;
    long amount;
    boolean zarinGate;

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void isZarinGateEnable(boolean zarinGate) {
        this.zarinGate = zarinGate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }
}
