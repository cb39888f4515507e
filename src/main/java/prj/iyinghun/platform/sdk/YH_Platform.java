/*
 * Receives the game activity's lifecycle calls, of which only onCreate acts: it shows the start
 * protocol dialog unless the stored flag says it was already agreed, while the other hooks only
 * log their arguments under the tag YH_Platform. getGameID reads the manifest setting through
 * ChannelManager, and exit asks for confirmation before handing the game's callback code 27.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ibingniao.sdk.utils_sdk.data.SharePreDataUtils;

import org.json.JSONObject;

import java.util.Arrays;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;

/**
 * The SDK's entry: the game activity forwards its lifecycle here.
 */
public class YH_Platform {

    private static final String TAG = "YH_Platform";
    private static YH_Platform instance;

    public static synchronized YH_Platform getInstance() {
        if (instance == null) {
            instance = new YH_Platform();
        }
        return instance;
    }

    /**
     * Shows the start protocol prompt until the player has agreed to it once.
     */
    public void onCreate(Activity activity) {
        BnLog.d(TAG, "onCreate");
        // The flag is read from the "user" preferences with the "bn_" prefix; onCreate never
        // writes it, so the dialog comes back on every create until something else stores true.
        if (new SharePreDataUtils("user", "bn_").getBoolean(StartProtocolFragment.IS_SHOW)) {
            return;
        }
        StartProtocolFragment fragment = new StartProtocolFragment();
        // This callback only logs the code; it neither stores the flag nor tells the game
        // anything.
        fragment.setCallBack(new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d(TAG, "start protocol agreed, code: " + code);
            }
        });
        fragment.show(activity.getFragmentManager(), "StartProtocolFragment");
    }

    public void onStart(Activity activity) {
        BnLog.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        BnLog.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        BnLog.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        BnLog.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        BnLog.d(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        BnLog.d(TAG, "onRestart");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d(TAG, "onRequestPermissionsResult, requestCode: " + requestCode + ", permissions: "
                + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BnLog.d(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        BnLog.d(TAG, "onNewIntent, " + intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnLog.d(TAG, "onWindowFocusChanged, hasFocus: " + hasFocus);
    }

    public String getGameID() {
        // Empty string when YH_GAME_ID is missing from the manifest meta-data.
        return ChannelManager.getInstance().getGameID();
    }

    /**
     * Asks the player to confirm leaving the game; confirming calls back 27.
     */
    public void exit(Activity activity, final ICallback callback) {
        BnLog.d(TAG, "exit");
        // Cancelling or the negative button closes the dialog without calling back, so the game
        // only ever hears 27; callback is called unchecked on confirm, so it must not be null.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFinished(27, null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
