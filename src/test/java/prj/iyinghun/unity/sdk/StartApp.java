/*
 * Launches the manifest's launcher activity once, as a user's start would, and prints the
 * application and activity class names, the first view in the content, and the text of the start
 * prompt. After setup the main looper is idled, so the prompt fragment is attached before it is
 * looked up by its tag. It asserts nothing: the printed output is the result.
 */
package prj.iyinghun.unity.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prj.iyinghun.platform.sdk.R;
import prj.iyinghun.platform.sdk.TestEnv;

/**
 * The app's start (not a test): launches the manifest's launcher activity under Robolectric, with
 * the server stand-in running and the address settings pointed at it, and prints what the screen
 * shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Prints the server's address before the launch.
        System.out.println("server stand-in at " + TestEnv.SERVER.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BnUnityGameActivity activity = Robolectric.buildActivity(BnUnityGameActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(app.getClass().getSimpleName() + " started " + activity.getClass().getSimpleName()
                + ", showing " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
        // Found by the same tag the prompt tests use. If the preferences already record agreement,
        // no prompt is added, prompt is null and the loop below throws.
        DialogFragment prompt = (DialogFragment) activity.getFragmentManager().findFragmentByTag("StartProtocolFragment");
        // Prints the body and the two buttons, each in brackets so that empty text still shows.
        for (int id : new int[]{R.id.yh_tv_content, R.id.yh_btn_left, R.id.yh_btn_right}) {
            System.out.println("[" + ((TextView) prompt.getDialog().findViewById(id)).getText() + "]");
        }
    }
}
