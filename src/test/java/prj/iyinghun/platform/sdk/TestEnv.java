/*
 * Shared test setup: its static initializer starts SdkServer and points both address properties at
 * it, and since COMMON_URL reads those properties only once, tests touch TestEnv.SERVER before any
 * SDK code so this runs first. It also edits manifest meta-data, sets the content check mode,
 * writes test images, waits on the main looper and reads captured logs.
 */
package prj.iyinghun.platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import prj.iyinghun.platform.sdk.manager.ContentCheckManager;
import standin.server.SdkServer;

/**
 * What the tests share: the server stand-in, started once with the address settings pointed at
 * it before any address is built, and ways to change a setting and to wait for an answer.
 */
public final class TestEnv {

    public static final SdkServer SERVER;

    static {
        try {
            SERVER = SdkServer.start();
        } catch (IOException e) {
            // A server that cannot start fails the class load, so every test using TestEnv fails
            // instead of running against the default addresses.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("yh.sdk.url", SERVER.url());
        System.setProperty("yh.ace.url", SERVER.url());
    }

    private TestEnv() {
    }

    /** Sets a channel setting (the application's meta-data) for this test. */
    public static void setMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes straight into the shadow package's metaData, which getChannelXml reads on its
        // next call; metaData must already exist.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Stores the SDK's content check mode, as its configuration would, and lets ContentCheckManager
     * read it again at its next first use.
     */
    public static void useCheckState(int checkState) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("checkStateConfig", 0).edit()
                .putInt("fxcheckState", checkState).commit();
        // Clears ContentCheckManager's private static instance by reflection, so the next
        // getInstance builds a new one that reads fxcheckState afresh.
        Field instance = ContentCheckManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Writes a PNG of one colour and answers its path. */
    public static String png(String name, int colour) throws IOException {
        // A 16 by 16 bitmap in one colour; the tests use green for a clean image and red for an
        // offensive one.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main thread's work until done answers true; fails after 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before done is checked, so callbacks posted to the main thread
            // from network threads are delivered first; the 5 ms sleep gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** The messages logged under tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
