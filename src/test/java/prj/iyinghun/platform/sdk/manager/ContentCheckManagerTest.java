/*
 * Tests ContentCheckManager's text check, image upload and image check in each of the three check
 * modes, against SdkServer. Each check helper stores the mode, which also makes the next
 * getInstance build a fresh manager, clears the answers and waits until one callback has arrived.
 * Answers are recorded as strings so each case is one equality; the scene id 7 comes back as a
 * successful text's state and as the object type of a refused one.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import prj.iyinghun.platform.sdk.TestEnv;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/** Text check, image upload and image check, in each check mode. */
@RunWith(RobolectricTestRunner.class)
public class ContentCheckManagerTest {

    /**
     * The values stored as fxcheckState for each mode.
     */
    private static final int ACE = 0;
    private static final int SERVER = 1;
    private static final int NONE = 2;

    private final List<String> answers = new ArrayList<>();
    /**
     * Uses the same rn and rl keys as FxUnitySDK's role map.
     */
    private final HashMap<String, Object> role = new HashMap<>();

    private final CheckTextCallback textAnswer = new CheckTextCallback() {
        public void onSuccess(int state, String msg) {
            answers.add("success " + state + " " + msg);
        }

        public void onOffensiveText(int state, String msg, int objectType, String objectId) {
            answers.add("offensive " + state + " " + msg + " " + objectType + " " + objectId);
        }

        public void onFail(int state, String msg, int objectType, String objectId) {
            answers.add("fail " + state + " " + msg + " " + objectType + " " + objectId);
        }
    };

    private final CheckImgCallback imageAnswer = new CheckImgCallback() {
        public void onSuccess() {
            answers.add("success");
        }

        public void onOffensiveImg(String msg) {
            answers.add("offensive " + msg);
        }

        public void onFail(String msg) {
            answers.add("fail " + msg);
        }
    };

    @Before
    public void signIn() {
        // Runs TestEnv's static setup before ContentCheckManager or COMMON_URL is loaded.
        TestEnv.SERVER.url();
        UserInfo.getInstance().setUid("u1");
        role.put("rn", "hero");
        role.put("rl", 9);
    }

    private String checkText(int mode, String text) throws Exception {
        TestEnv.useCheckState(mode);
        answers.clear();
        ContentCheckManager.getInstance().checkText(7, text, role, textAnswer);
        TestEnv.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private String checkImage(int mode, String url) throws Exception {
        TestEnv.useCheckState(mode);
        answers.clear();
        ContentCheckManager.getInstance().checkImage(7, 1, url, role, imageAnswer);
        TestEnv.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Uploads the file and answers the code and the data of the callback. */
    private JSONObject upload(String path) throws Exception {
        final JSONObject[] result = new JSONObject[1];
        ContentCheckManager.getInstance().uploadImage(path, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                result[0] = data;
                try {
                    // The code is added to the callback's own data so one object carries both; a
                    // failed put becomes a test failure.
                    data.put("code", code);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        TestEnv.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void textCheckPassesCleanTextAndFiltersTheRest() throws Exception {
        assertEquals("success 7 你好", checkText(ACE, "你好"));
        // In both checking modes a rude word is masked but the text still passes; with NONE it
        // comes back untouched.
        assertEquals("success 7 你是**", checkText(ACE, "你是笨蛋"));
        assertEquals("success 7 你是**", checkText(SERVER, "你是笨蛋"));
        assertEquals("success 7 你是笨蛋", checkText(NONE, "你是笨蛋"));
    }

    @Test
    public void offensiveTextAndFailuresAreReported() throws Exception {
        // Offensive text comes back with state 1, the scene id as object type and the masked text
        // as object id.
        assertEquals("offensive 1 内容包含违规字符 7 来**", checkText(ACE, "来赌博"));
        // An empty text fails with an empty object id and a message that depends on the mode.
        assertEquals("fail 1 text is empty 7 ", checkText(ACE, ""));
        assertEquals("fail 1 文本为空 7 ", checkText(SERVER, ""));
    }

    @Test
    public void uploadCompressesBesideTheFileAndAnswersTheUrl() throws Exception {
        String path = TestEnv.png("green.png", Color.GREEN);
        JSONObject uploaded = upload(path);
        assertEquals(1, uploaded.getInt("code"));
        assertTrue(uploaded.getString("url").startsWith(TestEnv.SERVER.url() + "/images/"));
        // The upload leaves its compressed copy, sdk_compress.jpg, beside the source file.
        assertTrue(new File(new File(path).getParent(), "sdk_compress.jpg").exists());
    }

    @Test
    public void aFileThatIsNoImageIsNotUploaded() throws Exception {
        // As on a device: the host's BitmapFactory otherwise makes up a bitmap for any data.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not.png");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("text".getBytes("UTF-8"));
        }
        JSONObject uploaded = upload(notImage.getPath());
        assertEquals(0, uploaded.getInt("code"));
        assertEquals("上传失败, 图片压缩失败", uploaded.getString("msg"));
        // The failed compression is also sent as a crash report, which arrives later, hence the
        // wait.
        TestEnv.await(() -> TestEnv.SERVER.crashReports().contains("上传图片失败: 图片压缩失败"));
    }

    @Test
    public void imageCheckPassesCleanImagesAndFlagsOffensiveOnes() throws Exception {
        String clean = upload(TestEnv.png("clean.png", Color.GREEN)).getString("url");
        String red = upload(TestEnv.png("red.png", Color.RED)).getString("url");
        assertEquals("success", checkImage(ACE, clean));
        // A red image is offensive under ACE, a plain failure under SERVER, and passes under NONE.
        assertEquals("offensive 图片包含违规内容, 违规图片", checkImage(ACE, red));
        assertEquals("success", checkImage(SERVER, clean));
        assertEquals("fail 违规图片", checkImage(SERVER, red));
        assertEquals("success", checkImage(NONE, red));
    }

    @Test
    public void anUnknownImageFails() throws Exception {
        String unknown = TestEnv.SERVER.url() + "/images/none.jpg";
        // An image the server does not hold fails in both checking modes, with a mode-specific
        // message.
        assertEquals("fail image not found", checkImage(ACE, unknown));
        assertEquals("fail 图片不存在", checkImage(SERVER, unknown));
    }
}
