// Stand-in for the ZarinPal payment gateway SDK (com.zarinpal.ewallets.purchase), a billing service that no
// registry here serves and that is not rebuilt. There is no bank page: startPayment answers status 100 with an
// intent straight back to the request's callback URL. Every payment is unpaid; only a test's own call to
// markPaidForTest makes verification succeed.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class ZarinPal {
    private static String paidRefID;
    private static PaymentRequest lastRequest;

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    /** For tests only: verification then succeeds with this reference id (null: unpaid again). */
    public static void markPaidForTest(String refID) {
        paidRefID = refID;
    }

    public void startPayment(PaymentRequest request, OnCallbackRequestPaymentListener listener) {
        if (request.merchantID == null || request.merchantID.isEmpty() || request.amount <= 0) {
            listener.onCallbackResultPaymentRequest(-1, null, null, null);
            return;
        }
        lastRequest = request;
        String authority = UUID.randomUUID().toString().replace("-", "");
        Uri callback = Uri.parse(request.callbackURL).buildUpon()
                .appendQueryParameter("Authority", authority)
                .appendQueryParameter("Status", "OK").build();
        listener.onCallbackResultPaymentRequest(100, authority, callback, new Intent(Intent.ACTION_VIEW, callback));
    }

    public void verificationPayment(Uri callback, OnCallbackVerificationPaymentListener listener) {
        if (callback == null) {
            return;
        }
        boolean paid = paidRefID != null && "OK".equals(callback.getQueryParameter("Status"));
        listener.onCallbackResultVerificationPayment(paid, paid ? paidRefID : null, lastRequest);
    }
}
