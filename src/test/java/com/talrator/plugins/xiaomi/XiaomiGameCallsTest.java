package com.talrator.plugins.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.api.billing.IAPInfo;
import com.talrator.mysdk.api.billing.ResultCode;
import com.talrator.mysdk.core.app.ExitManager;
import com.talrator.mysdk.core.billing.BillerManager;
import com.talrator.mysdk.core.billing.BillerPurchaseResult;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;
import com.talrator.stubs.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The game's purchase and exit, through the Xiaomi plugin. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiGameCallsTest {
    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.startApp(server);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MiCommplatform.getInstance().setPayCode(MiCommplatform.PAY_CANCELED);
        server.stop();
    }

    /**
     * Buys one item priced 600 and blocks in Host.waitFor until either callback has answered. The
     * assertion requires a BillerPurchaseResult and uses the answer's text as its message, so an
     * ErrorResponse fails the test and shows what it said. Unpaid and unknown outcomes must
     * therefore come back through onResponse as result codes.
     */
    private static BillerPurchaseResult buy(String customID) {
        // The anonymous callback writes this holder and the wait lambda reads it; it is typed
        // Object because it holds either a result or an error.
        AtomicReference<Object> answer = new AtomicReference<>();
        BillerManager.INSTANCE.purchase(new IAPInfo(customID, "Gems", "A bag of gems", 600),
                new Callback<BillerPurchaseResult, ErrorResponse>() {
                    @Override
                    public void onResponse(BillerPurchaseResult result) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        answer.set(error);
                    }
                });
        Host.waitFor("purchase answer", () -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof BillerPurchaseResult);
        return (BillerPurchaseResult) answer.get();
    }

    @Test
    public void mappedPurchaseFailsUnpaidAndSucceedsOncePaid() {
        BillerPurchaseResult result = buy("gems_small");
        // The purchase's MiBuyInfo is read right away, before the next purchase replaces it.
        MiBuyInfo sent = MiCommplatform.getInstance().getLastBuyInfo();
        // With the pay code left at its reset value, the purchase comes back FAILED and not as an
        // error. The custom ID gems_small is mapped to the product code
        // com.talrator.example.gems10 before sending. The order ID sent as cpOrderId is the one
        // reported back.
        assertEquals(ResultCode.FAILED, result.getResultCode());
        assertEquals("com.talrator.example.gems10", sent.getProductCode());
        assertEquals(sent.getCpOrderId(), result.getPayInfo().getOrderID());
        assertEquals("gems_small", result.getPayInfo().getCustomID());

        // Pay code 0 counts as paid, so the same purchase now succeeds.
        MiCommplatform.getInstance().setPayCode(0);
        assertEquals(ResultCode.SUCCESS, buy("gems_small").getResultCode());
    }

    @Test
    public void unmappedIdGoesAsItIsAndAnUnknownCodeIsUnknown() {
        // -1 is a pay code the plugin has no meaning for, so the result is UNKNOWN. coins_50 has
        // no product mapping, so it goes to Xiaomi unchanged.
        MiCommplatform.getInstance().setPayCode(-1);
        assertEquals(ResultCode.UNKNOWN, buy("coins_50").getResultCode());
        assertEquals("coins_50", MiCommplatform.getInstance().getLastBuyInfo().getProductCode());
    }

    @Test
    public void exitClosesTheGame() {
        ExitManager.INSTANCE.exit();
        // exit() must finish the game activity opened in setUp.
        assertTrue(game.isFinishing());
    }
}
