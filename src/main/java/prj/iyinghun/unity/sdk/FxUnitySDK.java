/*
 * Carries Unity's text and image check requests to ContentCheckManager and sends every result back
 * as one JSON message. Each request builds its role map on the calling thread, then posts the
 * check to the main looper, so the manager's calls and callbacks run there. An image request takes
 * two steps: upload, then on code 1 check the returned url. checkCallBack is the one exit point:
 * it packs status, message, object type, object id and the caller's a, and sends them to the
 * "checkCallBack" method of Unity's "FxUnitySDK" object.
 */
package prj.iyinghun.unity.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ibingniao.sdk.utils_sdk.ui.ToastUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ContentCheckManager;

/**
 * The calls Unity makes into the SDK's content checks. Each answer goes back to Unity's game
 * object "FxUnitySDK" as one JSON message, with the caller's a handed back unchanged.
 */
public class FxUnitySDK {

    private static final String UNITY_OBJECT = "FxUnitySDK";
    private static FxUnitySDK instance;
    /**
     * Bound to the main looper, so posts from Unity's own thread run on the Android main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FxUnitySDK getInstance() {
        if (instance == null) {
            instance = new FxUnitySDK();
        }
        return instance;
    }

    /**
     * Checks a text; the answer is status 1 (passed, with the text to show), 2 (offensive) or 0
     * (failure). Both failures show a toast and pass objectType and objectId.
     */
    public void checkText(final int sceneId, final String text, String roleName, int roleLevel, final String a) {
        // Built before posting, so the role name and level are captured at call time.
        final HashMap<String, Object> localMap = localMap(roleName, roleLevel);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentCheckManager.getInstance().checkText(sceneId, text, localMap, new CheckTextCallback() {
                    @Override
                    public void onSuccess(int state, String msg) {
                        // On success the state goes into objectType and the checked text into
                        // objectId: scene 7 with "你是笨蛋" masked to "你是**" is sent as status 1,
                        // objectType 7, objectId "你是**".
                        checkCallBack(1, "成功", state, msg, a);
                    }

                    @Override
                    public void onOffensiveText(int state, String msg, int objectType, String objectId) {
                        ToastUtils.showText("文本发送失败, " + msg);
                        // The server's message goes to Unity as msg, while the toast prefixes it
                        // for the player.
                        checkCallBack(2, msg, objectType, objectId, a);
                    }

                    @Override
                    public void onFail(int state, String msg, int objectType, String objectId) {
                        ToastUtils.showText("文本发送失败, " + msg);
                        checkCallBack(0, msg, objectType, objectId, a);
                    }
                });
            }
        });
    }

    /**
     * Uploads an image, then checks the uploaded image; the answer is status 1, 2 or 0. A failed
     * upload is answered with status 0. Image results always pass -1 and an empty string, because
     * these callbacks carry no object data. Every outcome of the check shows a toast.
     */
    public void uploadImage(final int sceneId, final String filePath, final int picType,
                            String roleName, int roleLevel, final String a) {
        final HashMap<String, Object> localMap = localMap(roleName, roleLevel);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentCheckManager.getInstance().uploadImage(filePath, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        // Code 1 means data holds the uploaded url; any other code is answered
                        // with data's msg, for example "上传失败, 图片压缩失败" for a file that is not an
                        // image.
                        if (code == 1) {
                            ContentCheckManager.getInstance().checkImage(sceneId, picType, data.optString("url"),
                                    localMap, new CheckImgCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showText("图片上传成功");
                                    checkCallBack(1, "成功", -1, "", a);
                                }

                                @Override
                                public void onOffensiveImg(String msg) {
                                    ToastUtils.showText("图片上传失败, " + msg);
                                    checkCallBack(2, msg, -1, "", a);
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtils.showText("上传图片失败, " + msg);
                                    checkCallBack(0, msg, -1, "", a);
                                }
                            });
                        } else {
                            // No toast is shown on this path.
                            checkCallBack(0, data.optString("msg"), -1, "", a);
                        }
                    }
                });
            }
        });
    }

    /**
     * rn and rl are the keys the content checks receive for role name and level.
     */
    private static HashMap<String, Object> localMap(String roleName, int roleLevel) {
        HashMap<String, Object> localMap = new HashMap<>();
        localMap.put("rn", roleName);
        localMap.put("rl", roleLevel);
        return localMap;
    }

    /**
     * Sends a check's answer to Unity.
     */
    void checkCallBack(int status, String msg, int objectType, String objectId, String a) {
        // Any failure building or sending the JSON is logged under BnSDK and dropped, so Unity
        // then gets no answer for that request.
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("msg", msg);
            json.put("objectType", objectType);
            json.put("objectId", objectId);
            json.put("a", a);
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "checkCallBack", json.toString());
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }
}
