/*
 * Runs a purchase as a chain of asynchronous steps. purchase asks the registered biller to
 * initialize, order posts the biller name, custom ID and vendor payload to the SDK server's order
 * URL, and pay has the biller bill and then consume the purchase. Each step continues from the
 * previous step's callback, and any failure goes straight to the game's callback and ends the
 * chain. The biller is read once at the start and passed along, so registering another biller
 * during a purchase does not change it.
 */
package com.talrator.mysdk.core.billing;

import com.talrator.mysdk.api.billing.IAPInfo;
import com.talrator.mysdk.api.billing.PayInfo;
import com.talrator.mysdk.api.billing.ResultCode;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.HttpCaller;
import com.talrator.mysdk.core.net.HttpResponse;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Buys through the registered biller: the biller's initialization, an order ID from the SDK
 * server, the biller's payment, then its consume.
 */
public enum BillerManager {
    INSTANCE;

    private static final Logger logger = Logger.getLogger(BillerManager.class);

    /**
     * The single biller in use; each registerBiller call replaces the one before.
     */
    private Biller biller;

    public void registerBiller(Biller biller) {
        this.biller = biller;
    }

    /**
     * The game's purchase of a product. The callback gets the result once the biller has consumed
     * the purchase, or the error of the step that failed.
     */
    public void purchase(IAPInfo iapInfo, final Callback<BillerPurchaseResult, ErrorResponse> callback) {
        // Captured once so that every step of this purchase uses the same biller.
        final Biller current = biller;
        current.initialize(new InitialPayInfo(iapInfo), new Callback<PaymentInitialization, ErrorResponse>() {
            @Override
            public void onResponse(PaymentInitialization paymentInitialization) {
                order(current, paymentInitialization, callback);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                callback.onFailure(error);
            }
        });
    }

    private void order(final Biller current, PaymentInitialization paymentInitialization,
                       final Callback<BillerPurchaseResult, ErrorResponse> callback) {
        // Kept from the initialization so the PreparedPayInfo built from the order answer carries
        // the game's custom ID.
        final String customID = paymentInitialization.getInitialPayInfo().getIAPInfo().getCustomID();
        try {
            JSONObject request = new JSONObject()
                    .put("biller", paymentInitialization.getBillerName())
                    .put("customID", customID)
                    .put("payload", paymentInitialization.getVendorPayload());
            new HttpCaller.Builder(Settings.INSTANCE.getServerUrl("order"))
                    .withJsonBody(request.toString())
                    .withHttpResponseListener(new HttpCaller.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(HttpResponse httpResponse) {
                            String orderID = null;
                            // Only a 200 answer whose body holds a string orderID moves on to
                            // payment; any other status, or a body without a readable orderID,
                            // leaves orderID null and fails the purchase with the HTTP status
                            // code.
                            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                try {
                                    orderID = new JSONObject(httpResponse.getBody()).getString("orderID");
                                } catch (JSONException e) {
                                    logger.e("MySDK_Billing", "Bad order answer: " + e);
                                }
                            }
                            if (orderID == null) {
                                callback.onFailure(new ErrorResponse(httpResponse.getStatusCode(), "Order failed: " + httpResponse.getMessage()));
                            } else {
                                pay(current, new PreparedPayInfo(orderID, customID), callback);
                            }
                        }
                    }).build().makeRequest();
        } catch (JSONException | IOException e) {
            // Covers a request that could not be built or sent; -1 is the code because there is no
            // HTTP status here.
            callback.onFailure(new ErrorResponse(-1, "Order not sent: " + e));
        }
    }

    private void pay(final Biller current, PreparedPayInfo preparedPayInfo,
                     final Callback<BillerPurchaseResult, ErrorResponse> callback) {
        current.doBilling(preparedPayInfo, new Callback<BillerPurchaseResult, ErrorResponse>() {
            @Override
            public void onResponse(final BillerPurchaseResult result) {
                logger.i("MySDK_Billing", "Purchase " + result.getPayInfo().getOrderID() + ": " + result.getResultCode());
                // Consume runs for every billing answer, paid or not, and paid is true only for
                // SUCCESS; a FAILED result, for example, is still consumed with paid false.
                current.consume(result.getResultCode() == ResultCode.SUCCESS, result.getPayInfo(), new Callback<PayInfo, ErrorResponse>() {
                    @Override
                    public void onResponse(PayInfo payInfo) {
                        // The game gets the biller's name and result code together with the
                        // PayInfo that consume returned.
                        callback.onResponse(new BillerPurchaseResult.Builder(result.getBillerName(), payInfo, result.getResultCode()).build());
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // A billing failure skips consume.
                callback.onFailure(error);
            }
        });
    }
}
