/*
 * Drives the start protocol prompt through a freshly launched game activity and checks its text,
 * buttons, link addresses and colours, and what each button leaves behind. Every test goes through
 * start, which builds the manifest's launcher activity, lets the main looper run so the dialog
 * fragment is attached, and finds the fragment by its tag. view, openLinks and linkColour then
 * read from that fragment's dialog. start may be called more than once in a test, and each call
 * replaces the activity field, so later checks on activity refer to the latest launch. The pid set
 * before each test lets the reject test tell that this process was killed.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import prj.iyinghun.platform.sdk.R;
import prj.iyinghun.platform.sdk.TestEnv;
import prj.iyinghun.unity.sdk.BnUnityGameActivity;

/** The start protocol prompt that YH_Platform.onCreate shows on the first start. */
@RunWith(RobolectricTestRunner.class)
public class StartProtocolFragmentTest {

    /**
     * Query the links are expected to carry; String.format fills %s with the channel id under
     * test, for example "1" by default, or "16" and "15" in the channel test.
     */
    private static final String QUERY = "?gameId=120000177&appId=1001&channelId=%s&gv=1.0&os=android&sdk=1.0.0";

    /**
     * Activity from the latest start call; the agree and reject tests check whether it is
     * finishing after a button press.
     */
    private BnUnityGameActivity activity;

    @Before
    public void before() {
        // Gives the process a known pid so that ShadowProcess.wasKilled(4242) can tell whether a
        // rejection killed this process.
        ShadowProcess.setPid(4242);
    }

    /**
     * Launches with the intent a launcher would use, and setup takes the activity through create,
     * start and resume. Idling the main looper lets a posted fragment transaction commit before
     * the lookup. The result is null when no prompt was added, as after an earlier agreement.
     */
    private StartProtocolFragment start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(BnUnityGameActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (StartProtocolFragment) activity.getFragmentManager().findFragmentByTag("StartProtocolFragment");
    }

    private static View view(StartProtocolFragment fragment, int id) {
        // Looks the id up in the dialog's window rather than in the fragment's view, so the dialog
        // must already have been created.
        return fragment.getDialog().findViewById(id);
    }

    /** Taps each of the three links and answers the addresses the web view loaded. */
    private List<String> openLinks(StartProtocolFragment fragment) {
        TextView content = (TextView) view(fragment, R.id.yh_tv_content);
        Spanned text = (Spanned) content.getText();
        List<String> urls = new ArrayList<>();
        // Links are found as ClickableSpans over the whole text, so they come in getSpans order,
        // which the tests expect to be agreement, privacy, child.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each click opens a new dialog, and it is read straight away, so each address belongs
            // to the page that this click opened.
            link.onClick(content);
            // The web view is expected to be the first child of the dialog's content view; a
            // layout that wrapped it would make this cast fail.
            WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        return urls;
    }

    private static int linkColour(StartProtocolFragment fragment) {
        Spanned text = (Spanned) ((TextView) view(fragment, R.id.yh_tv_content)).getText();
        TextPaint paint = new TextPaint();
        // Lets the first link style a fresh TextPaint and reads back the colour it set; only the
        // first link is checked.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].updateDrawState(paint);
        return paint.getColor();
    }

    @Test
    public void firstStartShowsThePromptWhoseLinksOpenThePages() {
        StartProtocolFragment fragment = start();
        assertTrue(fragment.getDialog().isShowing());
        String text = ((TextView) view(fragment, R.id.yh_tv_content)).getText().toString();
        // Only one passage of the body is checked, so wording elsewhere in the text can change
        // without failing this test.
        assertTrue(text.contains("《用户协议》并专门制作了《隐私政策》和《儿童协议》"));
        assertEquals("拒绝", ((Button) view(fragment, R.id.yh_btn_left)).getText().toString());
        assertEquals("同意", ((Button) view(fragment, R.id.yh_btn_right)).getText().toString());
        // With no channel settings the channel id is "1", and the resulting query is appended to
        // each default address.
        String query = String.format(QUERY, "1");
        List<String> expected = new ArrayList<>();
        expected.add("https://oauth.gamesdk.example/index/agreement" + query);
        expected.add("https://oauth.gamesdk.example/index/privacy" + query);
        expected.add("https://oauth.gamesdk.example/index/child" + query);
        assertEquals(expected, openLinks(fragment));
        // Default link colour; the ui type 4 test expects a different one.
        assertEquals(Color.parseColor("#29B6EB"), linkColour(fragment));
    }

    @Test
    public void channel16TakesEachNonEmptyAddressFromItsChannelInfo() {
        // The channel info gives a privacy address and an empty child address, and none for
        // agreement. Only the non-empty one replaces its default, and the query is still appended
        // to it, as urls.get(1) shows.
        TestEnv.setMeta("YH_CHANNEL_INFO", "{\"privacy\":\"https://channel.example/p\",\"child\":\"\"}");
        TestEnv.setMeta("YH_CHANNEL_ID", "16");
        List<String> urls = openLinks(start());
        String query = String.format(QUERY, "16");
        assertEquals("https://oauth.gamesdk.example/index/agreement" + query, urls.get(0));
        assertEquals("https://channel.example/p" + query, urls.get(1));
        assertEquals("https://oauth.gamesdk.example/index/child" + query, urls.get(2));

        // Another channel keeps the default addresses whatever its channel info says.
        TestEnv.setMeta("YH_CHANNEL_ID", "15");
        // Only the channel id changes here, so the channel info with its privacy address is still
        // set, yet the default address comes back, now with channelId=15.
        assertEquals("https://oauth.gamesdk.example/index/privacy" + String.format(QUERY, "15"), openLinks(start()).get(1));
    }

    @Test
    public void uiType4TakesItsOwnLayoutAndGoldLinks() {
        // Set before start so the prompt is built with this ui type.
        TestEnv.setMeta("BN_SDK_UI_TYPE", "4");
        StartProtocolFragment fragment = start();
        // The layout's own root is the first child of the fragment's view. Its background is read
        // as a plain colour, so a drawable of another kind would fail the cast.
        ViewGroup root = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(Color.parseColor("#222222"), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(Color.parseColor("#E6B877"), linkColour(fragment));
    }

    @Test
    public void agreeingIsRememberedAndClosesThePrompt() {
        StartProtocolFragment fragment = start();
        // The right-hand button is the agree button, whose text the first test checks.
        view(fragment, R.id.yh_btn_right).performClick();
        // The dismissal is posted, so the looper is idled before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertTrue(TestEnv.logs("YH_Platform").contains("start protocol agreed, code: 0"));
        // Agreement is kept under this key in the "user" preferences, and a later start reads it;
        // GameActivityTest writes the same key to skip the prompt.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0)
                .getBoolean("bn_is_show_start_protocol", false));
        assertFalse(activity.isFinishing());
        // A second launch in the same test adds no prompt, so start returns null.
        assertNull(start());
    }

    @Test
    public void rejectingClosesTheGame() {
        StartProtocolFragment fragment = start();
        // The left-hand button is the reject button.
        view(fragment, R.id.yh_btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertTrue(activity.isFinishing());
        // Rejecting kills the process as well as finishing the activity; this is checked against
        // the pid set in before.
        assertTrue(ShadowProcess.wasKilled(4242));
        // Nothing was agreed, so the next start asks again.
        assertTrue(start().getDialog().isShowing());
    }
}
