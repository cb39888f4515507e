/*
 * Runs the WeChat entry and mini-program result activities under Robolectric and checks them
 * through their log lines: the entry logs each call it receives under BnWXEntryActivity and
 * finishes, an entry started with no extras logs a caught IllegalArgumentException under BnSDK and
 * stays open, and the mini-program activity logs once and finishes.
 */
package com.cyretia.hazeworld.mumu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import prj.iyinghun.platform.sdk.TestEnv;

/** The WeChat entry and mini-program result activities. */
@RunWith(RobolectricTestRunner.class)
public class WeChatActivitiesTest {

    @Test
    public void entryHandsEachCallToTheWeChatModule() {
        // The command type extra of 1 is what appears as "command: 1" in the first log line.
        Intent message = new Intent().putExtra("_wxapi_command_type", 1);
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, message).setup();
        // A second intent with action "again" shows up in onNewIntent's log as its toString.
        controller.newIntent(new Intent("again"));
        WXEntryActivity activity = controller.get();
        activity.onReq(new SendAuth.Req());
        SendAuth.Resp resp = new SendAuth.Resp();
        // onResp logs errCode as given, so -2 appears unchanged.
        resp.errCode = -2;
        activity.onResp(resp);
        assertEquals(Arrays.asList("onCreate, checkSignature: false, command: 1",
                "onNewIntent, Intent { act=again }", "onReq, type: 1", "onResp, type: 1, errCode: -2"),
                TestEnv.logs("BnWXEntryActivity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailureDuringCreateIsLoggedNotThrown() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertFalse(activity.isFinishing());
        // The first BnSDK entry is the one written by BnLog.catchLog, which carries the throwable.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("BnSDK").get(0);
        assertTrue(logged.throwable instanceof IllegalArgumentException);
    }

    @Test
    public void miniProgramResultLogsAndCloses() {
        WXminiResultActivity activity = Robolectric.buildActivity(WXminiResultActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("WXminiResultActivity onCreate"), TestEnv.logs("WXminiResultActivity"));
    }
}
