/*
 * Launches the game activity from the manifest with the start protocol already agreed, and checks
 * what it does through its lifecycle. launch builds an ActivityController for each test, and the
 * test drives it by hand; setup runs create, start and resume. The YH_Platform and Unity logs show
 * which calls reached the platform and the player. The back tests check when an exit prompt
 * appears, and that only confirming it finishes the activity and kills the process with the pid
 * set in launch.
 */
package prj.iyinghun.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import prj.iyinghun.platform.sdk.TestEnv;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/** The game activity starts, forwards its lifecycle, and exits. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Built but not yet started by launch, so a test can set more meta values before it calls
     * setup.
     */
    private ActivityController<BnUnityGameActivity> controller;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The prompt was agreed before: these tests are about the game activity itself.
        app.getSharedPreferences("user", 0).edit().putBoolean("bn_is_show_start_protocol", true).commit();
        // Known pid, so that ShadowProcess.wasKilled can check this process.
        ShadowProcess.setPid(4242);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(BnUnityGameActivity.class, launch);
    }

    @Test
    public void startsThroughTheManifestAndShowsThePlayer() {
        BnUnityGameActivity activity = controller.setup().get();
        // The application is the ProxyApplication that the manifest names, which shows the
        // manifest's application entry is in effect.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProxyApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The exact order of calls the platform logged during setup; here the focus change comes
        // before onResume.
        assertEquals(Arrays.asList("onCreate", "onStart", "onWindowFocusChanged, hasFocus: true", "onResume"),
                TestEnv.logs("YH_Platform"));
        // During setup the player receives only resume.
        assertEquals(Arrays.asList("resume"), TestEnv.logs("Unity"));
    }

    @Test
    public void forwardsTheRestOfTheLifecycle() {
        BnUnityGameActivity activity = controller.setup().get();
        // Called directly because no permission dialog runs here; code 7 and the one permission
        // must appear in the log.
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        activity.startActivityForResult(new Intent("pick"), 1);
        // Delivers a result for request code 1 so that onActivityResult runs.
        shadowOf(activity).receiveResult(new Intent("pick"), 1, new Intent());
        // Drives the remaining steps in order. Each must leave its log line, which is matched by
        // substring because the full lines carry more detail.
        controller.newIntent(new Intent("again")).windowFocusChanged(false).pause().stop().restart().destroy();
        String logs = TestEnv.logs("YH_Platform").toString();
        for (String call : new String[]{"onRequestPermissionsResult, requestCode: 7, permissions: [android.permission.CAMERA]",
                "onActivityResult, requestCode: ", "onNewIntent, Intent { act=again", "hasFocus: false",
                "onPause", "onStop", "onRestart", "onDestroy"}) {
            // Passing call as the message names the missing call when the assert fails.
            assertTrue(call, logs.contains(call));
        }
    }

    @Test
    public void backAsksToExitAndOnlyConfirmingEndsTheGame() {
        BnUnityGameActivity activity = controller.setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the prompt, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The positive button both finishes the activity and kills the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4242));
    }

    @Test
    public void backKeyOpensTheExitPromptToo() {
        // Its confirm ends in System.exit(0), so it is only opened here.
        BnUnityGameActivity activity = controller.setup().get();
        // onKeyDown returns true when it handles the back key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherGamesKeepTheDefaultBack() {
        // A different game id turns the exit prompt off, so it must be set before setup.
        TestEnv.setMeta("YH_GAME_ID", "120000001");
        BnUnityGameActivity activity = controller.setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        // No alert was shown at all: back finished the activity the default way, without killing
        // the process.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(4242));
    }
}
