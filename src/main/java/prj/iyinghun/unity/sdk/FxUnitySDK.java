package prj.iyinghun.unity.sdk;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ContentCheckManager;

/**
 * The calls Unity makes into the SDK's content checks. Each answer goes back to Unity's game
 * object "FxUnitySDK" as one JSON message, with the caller's a handed back unchanged.
 */
public class FxUnitySDK {

    private static final String UNITY_OBJECT = "FxUnitySDK";
    private static FxUnitySDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FxUnitySDK getInstance() {
        if (instance == null) {
            instance = new FxUnitySDK();
        }
        return instance;
    }

    /**
     * Checks a text; the answer is status 1 (passed, with the text to show), 2 (offensive) or 0.
     */
    public void checkText(int sceneId, String text, String roleName, int roleLevel, String a) {
        mainHandler.post(new FxUnitySDK$10(this, sceneId, text, localMap(roleName, roleLevel), a));
    }

    /**
     * Uploads an image, then checks the uploaded image; the answer is status 1, 2 or 0.
     */
    public void uploadImage(final int sceneId, final String filePath, final int picType,
                            String roleName, int roleLevel, final String a) {
        final HashMap<String, Object> localMap = localMap(roleName, roleLevel);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentCheckManager.getInstance().uploadImage(filePath,
                        new FxUnitySDK$11(FxUnitySDK.this, sceneId, picType, localMap, a));
            }
        });
    }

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
