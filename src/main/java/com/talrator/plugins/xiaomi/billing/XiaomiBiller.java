/*
 * Adapts MiCommplatform payments to the Biller contract. The constructor reads a product-code
 * mapping asset once into billingIndexMapping. initialize packs the app id and product fields into
 * a vendor JSON payload. doBilling moves onto the foreground activity's UI thread, maps the
 * order's custom ID to a product code and starts miUniPay, then turns the returned result code
 * into a BillerPurchaseResult. consume and checkOpenPurchases answer at once with no SDK call, so
 * the only state is appId and the mapping, both fixed after construction.
 */
package com.talrator.plugins.xiaomi.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.mysdk.api.billing.PayInfo;
import com.talrator.mysdk.api.billing.ResultCode;
import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.billing.Biller;
import com.talrator.mysdk.core.billing.BillerPurchaseResult;
import com.talrator.mysdk.core.billing.InitialPayInfo;
import com.talrator.mysdk.core.billing.OpenPurchaseResult;
import com.talrator.mysdk.core.billing.PaymentInitialization;
import com.talrator.mysdk.core.billing.PreparedPayInfo;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiBiller implements Biller {

    private static final String XIAOMI_BILLER_NAME = "xiaomi";
    private final static String XIAOMI_IAP_MAPPING_FILE = "xiaomi_iap_mapping.txt";
    private final String appId;
    private static final String XIAOMI_CP_USER_INFO = "xiaomi_talrator_cp_user_info";
    /**
     * Maps custom ID to product code and is filled only by the constructor. It is empty if the
     * asset is missing or unreadable, and then doBilling sends every custom ID unchanged.
     */
    private final Map<String, String> billingIndexMapping;

    private static final Logger logger = Logger.getLogger(XiaomiBiller.class);

    /**
     * The mapping asset is read synchronously on the calling thread, so construction does asset
     * I/O; a read failure is logged, not thrown.
     */
    public XiaomiBiller(Context context, String appId) {
        this.appId = appId;
        this.billingIndexMapping = readXiaomiBillingIndexMapping(context);
    }

    @Override
    public void initialize(final InitialPayInfo initialPayInfo, Callback<PaymentInitialization, ErrorResponse> callback) {
        logger.i("MySDK_Billing", "XiaomiBiller initialize, InitialPayInfo=" + initialPayInfo);
        try {
            // orderAmount takes the getAmountFen value as given, with no conversion. A
            // JSONException from any put skips onResponse and reports onFailure with
            // BILLER_JSON_ERROR instead.
            JSONObject xiaomiBillingPayloadJson = new JSONObject()
                    .put("appid", appId)
                    .put("productName", initialPayInfo.getIAPInfo().getName())
                    .put("productDesc", initialPayInfo.getIAPInfo().getDesc())
                    .put("orderAmount", initialPayInfo.getIAPInfo().getAmountFen());

            callback.onResponse(new PaymentInitialization.Builder(getName(), initialPayInfo)
                    .withVendorPayload(xiaomiBillingPayloadJson)
                    .build());
        } catch (JSONException e) {
            callback.onFailure(new ErrorResponse(BillerErrorCode.BILLER_JSON_ERROR.getCode(), "Failed to create vendor payload JSON: " + e));
        }
    }

    @Override
    public void doBilling(final PreparedPayInfo preparedPayInfo, final Callback<BillerPurchaseResult, ErrorResponse> callback) {
        logger.i("MySDK_Billing", "XiaomiBiller doBilling, PreparedPayInfo=" + preparedPayInfo);
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(final Activity activity) {
                // executeInActivity supplies the activity, and runOnUiThread makes sure miUniPay
                // is started on that activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MiBuyInfo miBuyInfo = new MiBuyInfo();
                        miBuyInfo.setCpOrderId(preparedPayInfo.getOrderID());
                        // The custom ID is the fallback. With a mapping line 'gem_pack : 10023',
                        // custom ID gem_pack is sent as product code 10023, while an unmapped ID
                        // is sent as it is.
                        String productCode = preparedPayInfo.getCustomID();
                        if (billingIndexMapping.containsKey(preparedPayInfo.getCustomID())) {
                            productCode = billingIndexMapping.get(preparedPayInfo.getCustomID());
                        }
                        miBuyInfo.setProductCode(productCode);
                        // Each purchase is for a quantity of one.
                        miBuyInfo.setCount(1);

                        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int code) {
                                // PayInfo is rebuilt from the prepared order for each result, so
                                // every reported result carries the same order data whatever the
                                // code.
                                PayInfo payInfo = new PayInfo.Builder(preparedPayInfo).build();
                                // Result codes reported by the Xiaomi SDK
                                switch (code) {
                                    case 0:
                                        callback.onResponse(new BillerPurchaseResult.Builder(getName(), payInfo, ResultCode.SUCCESS).build());
                                        break;
                                    // Both of these codes map to FAILED; any code not listed in
                                    // this switch falls to default and becomes UNKNOWN.
                                    case -18004:
                                    case -18003:
                                        callback.onResponse(new BillerPurchaseResult.Builder(getName(), payInfo, ResultCode.FAILED).build());
                                        break;
                                    // For -18006 no result is built, so the caller's callback is
                                    // not invoked for this code.
                                    case -18006:
                                        break;
                                    default:
                                        callback.onResponse(new BillerPurchaseResult.Builder(getName(), payInfo, ResultCode.UNKNOWN).build());
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hands payInfo straight back to the callback whatever paid is, and makes no SDK call.
     */
    @Override
    public void consume(boolean paid, PayInfo payInfo, Callback<PayInfo, ErrorResponse> callback) {
        logger.i("MySDK_Billing", "XiaomiBiller consume");
        callback.onResponse(payInfo);
    }

    @Override
    public void checkOpenPurchases(final Callback<List<OpenPurchaseResult>, ErrorResponse> callback){
        logger.i("MySDK_Billing", "XiaomiBiller, checkOpenPurchases");
        // Always reports an empty list, so callers get no open purchases to resume from this
        // biller.
        callback.onResponse(Collections.<OpenPurchaseResult>emptyList());
    }

    /**
     * Parses one 'key:value' pair per line and trims both sides. Lines that split into anything
     * other than two parts are skipped, so 'a:b:c', 'a:', blank lines and lines without a colon
     * are ignored. A repeated key keeps its last value. Errors are logged, and the pairs read up
     * to that point are returned.
     */
    private Map<String, String> readXiaomiBillingIndexMapping(Context context) {
        Map<String, String> mapping = new HashMap<String, String>();

        BufferedReader bReader = null;
        try {
            InputStream is = context.getAssets().open(XIAOMI_IAP_MAPPING_FILE);
            bReader = new BufferedReader(new InputStreamReader(is));
            String line = bReader.readLine();

            while (line != null) {
                String[] values = line.split(":");
                if (values.length == 2) {
                    mapping.put(values[0].trim(), values[1].trim());
                }

                line = bReader.readLine();
            }

            bReader.close();
        } catch (Exception ex) {
            logger.e("MySDK_Billing", "Error when reading Xiaomi billing index mapping: " + ex);
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException ex) {
                    logger.e("MySDK_Billing", "Error when reading Xiaomi billing index mapping: " + ex);
                }
            }
        }

        return mapping;
    }

    @Override
    public String getBillerName() {
        return XIAOMI_BILLER_NAME;
    }

    /**
     * Returns the same name as getBillerName; it is used as the biller name in the payloads and
     * results built in this class.
     */
    public String getName() {
        return XIAOMI_BILLER_NAME;
    }
}
