/*
 * Drives CheckOrderManager's polling against SdkServer by advancing the main looper's clock in 5 s
 * steps. Each test signs in a fresh uid so paid orders added by other tests are never seen, and
 * records each callback as its code followed by its JSON data. The cases cover delivery and
 * finishing, skipping a malformed order, stopping after 20 failed rounds, dropping an answer after
 * stop, and a game not set up for in-app payment.
 */
package prj.iyinghun.platform.sdk.buy.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.TestEnv;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/** Charge notify polling and finish order, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckOrderManagerTest {

    private final List<String> answers = new ArrayList<>();
    private final ICallback collect = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            answers.add(code + " " + data);
        }
    };
    private String uid;

    @Before
    public void signIn() {
        uid = "u" + System.nanoTime();
        UserInfo.getInstance().setUid(uid);
        // Touching SERVER runs TestEnv's static setup before any SDK address is built.
        TestEnv.SERVER.url();
    }

    /** Lets the 5 s delay pass and waits for the query's answer to be handled. */
    private void pollOnce(final CheckOrderManager manager) throws Exception {
        // A round is over once the fail count or the number of answers changes; these snapshots,
        // taken before the clock moves, let await tell.
        final int failNum = manager.failNum;
        final int answered = answers.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestEnv.await(() -> manager.failNum != failNum || answers.size() != answered);
    }

    @Test
    public void paidOrdersReachTheCallbackAndFinish() throws Exception {
        TestEnv.SERVER.addPaidOrder(uid, "g1", "p1", "s1");
        CheckOrderManager manager = CheckOrderManager.getInstance();
        // The shared instance is reset because earlier tests may have left it with a fail count or
        // a stopped poll.
        manager.resetState();
        manager.setChargeNotify(collect);
        pollOnce(manager);
        manager.stopRetryQuery();
        // A paid order reaches the callback with code 1 and its game order id, product id and SDK
        // order id.
        assertEquals("[1 {\"gameOrderId\":\"g1\",\"productId\":\"p1\",\"sdkOrderId\":\"s1\"}]", answers.toString());

        manager.finishOrder("s1", collect);
        TestEnv.await(() -> answers.size() == 2);
        assertEquals("1 {\"sdkOrderId\":\"s1\",\"msg\":\"成功\"}", answers.get(1));
        // Finished, it is no longer held: finishing it again fails.
        manager.finishOrder("s1", collect);
        TestEnv.await(() -> answers.size() == 3);
        assertEquals("0 {\"sdkOrderId\":\"s1\",\"msg\":\"失败\"}", answers.get(2));
    }

    @Test
    public void malformedOrdersAreSkippedAndPollingGoesOn() throws Exception {
        // Order g2 has an empty product id, so only s3 is delivered in the first round.
        TestEnv.SERVER.addPaidOrder(uid, "g2", "", "s2");
        TestEnv.SERVER.addPaidOrder(uid, "g3", "p3", "s3");
        CheckOrderManager manager = new CheckOrderManager();
        manager.setChargeNotify(collect);
        pollOnce(manager);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("\"sdkOrderId\":\"s3\""));
        // The next round still runs and adds one more answer, so the skipped order did not stop
        // polling.
        pollOnce(manager);
        assertEquals(2, answers.size());
        manager.stopRetryQuery();
    }

    @Test
    public void twentyFailedRoundsStopPollingUntilReset() throws Exception {
        CheckOrderManager manager = new CheckOrderManager();
        manager.setChargeNotify(collect);
        // With no paid orders each round counts as a failure, raising failNum by exactly one.
        for (int round = 1; round <= 20; round++) {
            pollOnce(manager);
            assertEquals(round, manager.failNum);
        }
        // After the twentieth failure nothing is scheduled: the looper is idle and another 60 s
        // leaves failNum at 20.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(20, manager.failNum);

        manager.resetState();
        manager.startRetryQuery();
        pollOnce(manager);
        assertEquals(1, manager.failNum);
        manager.stopRetryQuery();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void stopDropsAnAnswerInFlight() throws Exception {
        TestEnv.SERVER.addPaidOrder(uid, "g4", "p4", "s4");
        CheckOrderManager manager = new CheckOrderManager();
        manager.setChargeNotify(collect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        manager.stopRetryQuery();
        // The half second lets the query sent at 5 s come back; the later idling shows its answer
        // was neither delivered nor counted as a failure.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(answers.isEmpty());
        assertEquals(0, manager.failNum);
    }

    @Test
    public void onlyAnIapGameIsNotified() {
        // With YH_IAP_GAME set to false, setChargeNotify keeps no callback and schedules no poll.
        TestEnv.setMeta("YH_IAP_GAME", "false");
        CheckOrderManager manager = new CheckOrderManager();
        manager.setChargeNotify(collect);
        assertNull(manager.callback);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
