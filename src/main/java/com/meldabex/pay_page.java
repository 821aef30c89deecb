/*
 * Runs a payment through the ZarinPal library and reports the outcome to basket_page.basket_fa2.
 * On every creation, onCreate asks the library to verify the Uri the activity was launched with.
 * The verification callback reports success with the reference id, or failure, and then finishes
 * the activity. check_pay_mode starts a new payment only while the stored "pagepayu" flag is "0",
 * and it sets the flag before starting.
 */
package com.meldabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

public class pay_page extends AppCompatActivity {
    String pcy,py,pstr,price;
    SharedPreferences data;
    ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_page);
        data=getSharedPreferences(splash_scr.FILE_NAME,MODE_PRIVATE);
        pcy=data.getString("pyc","0");
        py=data.getString("pagepayu","0");
        pstr=data.getString("pagestarter","0");
        price=data.getString("pcy_prices","0");
        progress = new ProgressDialog(this);
        progress.setTitle("درحال اتصال به درگاه بانک لطفا منتظر بمانید");
        progress.setMessage("در حال اتصال");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        // The Uri comes from the launching intent; check_pay_mode sets the callback URL the
        // gateway uses to return.
        final Uri data = getIntent().getData();
        final ZarinPal purchase = ZarinPal.getPurchase(this);
        purchase.verificationPayment(data, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                if(isPaymentSuccess) {
                    progress.hide();
                    basket_page.basket_fa2.success_res(refID);
                    finish();
                }else{
                    progress.hide();
                    basket_page.basket_fa2.fail_res();
                    finish();
                }
            }
        });
        if (py.equals("0")){
            check_pay_mode();
        }
    }
    /**
     * Writes "1" to pagepayu with commit before the payment starts, so a later onCreate does not
     * start a second payment.
     */
    void check_pay_mode(){
        SharedPreferences.Editor editor = data.edit();
        editor.putString("pagepayu","1");
        editor.commit();
        final ZarinPal purchase = ZarinPal.getPurchase(this);
        PaymentRequest payment=ZarinPal.getPaymentRequest();
        payment.setMerchantID(pcy);
        // price must parse as an int, such as "15000"; a non-numeric stored value throws
        // NumberFormatException here.
        payment.setAmount(Integer.parseInt(price));
        payment.isZarinGateEnable(true);
        payment.setDescription("پرداخت سفارش");
        payment.setCallbackURL("retrn://zarinpy");
        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                // Only status 100 opens the gateway; its intent starts in a new task that clears
                // the current one. Any other status reports failure.
                if (status == 100) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    progress.hide();
                    basket_page.basket_fa2.fail_res();
                    finish();
                }
            }
        });
    }
}
