package com.talrator.mysdk.core.billing;

import com.talrator.mysdk.api.billing.PayInfo;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import java.util.List;

/**
 * A vendor's payment, registered with {@link BillerManager}.
 */
public interface Biller {
    /**
     * Gives the vendor payload that goes with the order request to the SDK server.
     */
    void initialize(InitialPayInfo initialPayInfo, Callback<PaymentInitialization, ErrorResponse> callback);

    /**
     * Pays the ordered purchase with the vendor.
     */
    void doBilling(PreparedPayInfo preparedPayInfo, Callback<BillerPurchaseResult, ErrorResponse> callback);

    /**
     * Ends the purchase with the vendor, paid or not.
     */
    void consume(boolean paid, PayInfo payInfo, Callback<PayInfo, ErrorResponse> callback);

    void checkOpenPurchases(Callback<List<OpenPurchaseResult>, ErrorResponse> callback);

    String getBillerName();
}
