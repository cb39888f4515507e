/*
 * Builds an error report from the channel settings, the current uid, a title, a message and a
 * timestamp, signs it with MyCommon.getSign and posts it to the crash address. The Throwable
 * overload turns the stack trace into the message text; the server's answer is only logged, and
 * nothing retries a failed post.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.util.Log;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;
import com.ibingniao.sdk.network_sdk.network.OkHttpClientInstance;
import com.ibingniao.sdk.utils_sdk.TimeUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Sends error reports to the SDK server.
 */
public class UploadCrash {

    private static final String TAG = "UploadCrash";
    private static UploadCrash instance;

    public static synchronized UploadCrash getInstance() {
        if (instance == null) {
            instance = new UploadCrash();
        }
        return instance;
    }

    public void uploadErrInfo(String title, Throwable t) {
        uploadErrInfo(title, Log.getStackTraceString(t));
    }

    public void uploadErrInfo(String title, String msg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("gameId", ChannelManager.getInstance().getGameID());
        data.put("channelId", ChannelManager.getInstance().getChannelID());
        data.put("appId", ChannelManager.getInstance().getAppID());
        data.put("userId", UserInfo.getInstance().getUid());
        data.put("title", title);
        data.put("msg", msg);
        // time is put before the sign so the timestamp is covered by it.
        data.put("time", TimeUtil.unixTimeString());
        // sign must be the last entry put, because getSign covers every entry already in the map.
        data.put("sign", MyCommon.getSign(data));
        // Both post callbacks only log, so callers learn nothing about delivery.
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.UPLOAD_CRASH, data, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object body) {
                BnLog.d(TAG, "uploadErrInfo success, " + body);
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                BnLog.d(TAG, "uploadErrInfo fail, " + msg);
            }
        });
    }
}
