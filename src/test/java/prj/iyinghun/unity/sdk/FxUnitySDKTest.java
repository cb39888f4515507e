/*
 * Calls FxUnitySDK's text check and image upload, and reads back the single JSON answer sent to
 * Unity, which is logged under the "Unity" tag after the checkCallBack prefix. Before each test,
 * before sets user u1 and check state 0. The second call in two tests switches to state 1 and then
 * expects status 0. Answers arrive asynchronously, so unityAnswer and the second calls wait with
 * TestEnv.await before reading the log.
 */
package prj.iyinghun.unity.sdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.TestEnv;
import prj.iyinghun.platform.sdk.UserInfo;

/** Unity's text check, and its image upload and check, answered to Unity. */
@RunWith(RobolectricTestRunner.class)
public class FxUnitySDKTest {

    /**
     * Text that comes before the JSON in each logged Unity message; its length is cut off before
     * parsing.
     */
    private static final String PREFIX = "UnitySendMessage FxUnitySDK.checkCallBack: ";

    @Before
    public void before() throws Exception {
        // Asks the server for its address before any request is made; the value itself is not used
        // here.
        TestEnv.SERVER.url();
        UserInfo.getInstance().setUid("u1");
        TestEnv.useCheckState(0);
    }

    /** Waits for the answer that reaches the Unity stand-in. */
    private static JSONObject unityAnswer() throws Exception {
        // Waits until something reaches the log, then requires exactly one message, so a second
        // answer to the same call fails the test.
        TestEnv.await(() -> !TestEnv.logs("Unity").isEmpty());
        List<String> sent = TestEnv.logs("Unity");
        assertEquals(1, sent.size());
        return new JSONObject(sent.get(0).substring(PREFIX.length()));
    }

    @Test
    public void cleanTextIsAnsweredWithItsSceneAndText() throws Exception {
        FxUnitySDK.getInstance().checkText(3, "你好", "hero", 9, "cb1");
        // Status 1 answers with the scene as objectType, the text itself as objectId, and the
        // callback id under "a".
        assertEquals("{\"status\":1,\"msg\":\"成功\",\"objectType\":3,\"objectId\":\"你好\",\"a\":\"cb1\"}",
                unityAnswer().toString());
    }

    @Test
    public void offensiveTextIsAnswered2AndFailedText0() throws Exception {
        FxUnitySDK.getInstance().checkText(3, "来赌博", "hero", 9, "cb2");
        JSONObject answer = unityAnswer();
        assertEquals(2, answer.getInt("status"));
        // The answer carries the text as the check masked it, not the text that was sent.
        assertEquals("来**", answer.getString("objectId"));
        assertEquals("文本发送失败, 内容包含违规字符", ShadowToast.getTextOfLatestToast());

        TestEnv.useCheckState(1);
        // An empty text under state 1 is answered with status 0 and an empty objectId. The wait is
        // for a second message because the first answer stays in the log.
        FxUnitySDK.getInstance().checkText(3, "", "hero", 9, "cb3");
        TestEnv.await(() -> TestEnv.logs("Unity").size() == 2);
        assertEquals("{\"status\":0,\"msg\":\"文本为空\",\"objectType\":3,\"objectId\":\"\",\"a\":\"cb3\"}",
                TestEnv.logs("Unity").get(1).substring(PREFIX.length()));
    }

    @Test
    public void anImageThatUploadsAndPassesIsAnswered1() throws Exception {
        FxUnitySDK.getInstance().uploadImage(3, TestEnv.png("green.png", Color.GREEN), 1, "hero", 9, "cb4");
        // For images objectType is -1 and objectId is empty, whatever scene was passed.
        assertEquals("{\"status\":1,\"msg\":\"成功\",\"objectType\":-1,\"objectId\":\"\",\"a\":\"cb4\"}",
                unityAnswer().toString());
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOffensiveImageIsAnswered2() throws Exception {
        FxUnitySDK.getInstance().uploadImage(3, TestEnv.png("red.png", Color.RED), 1, "hero", 9, "cb5");
        JSONObject answer = unityAnswer();
        assertEquals(2, answer.getInt("status"));
        assertEquals("图片上传失败, 图片包含违规内容, 违规图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUploadOrCheckIsAnswered0() throws Exception {
        // Makes BitmapFactory refuse undecodable data, so the missing file fails at compression,
        // before any upload.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FxUnitySDK.getInstance().uploadImage(3, "/no/such/image.png", 1, "hero", 9, "cb6");
        assertEquals("{\"status\":0,\"msg\":\"上传失败, 图片压缩失败\",\"objectType\":-1,\"objectId\":\"\",\"a\":\"cb6\"}",
                unityAnswer().toString());

        TestEnv.useCheckState(1);
        // The same red image as the offensive test, now under state 1: the answer is status 0 and
        // the toast reports a failed upload.
        FxUnitySDK.getInstance().uploadImage(3, TestEnv.png("red.png", Color.RED), 1, "hero", 9, "cb7");
        TestEnv.await(() -> TestEnv.logs("Unity").size() == 2);
        assertEquals(0, new JSONObject(TestEnv.logs("Unity").get(1).substring(PREFIX.length())).getInt("status"));
        assertEquals("上传图片失败, 违规图片", ShadowToast.getTextOfLatestToast());
    }
}
