/*
 * Polls the server for the current user's paid orders, passes each one to a game-supplied
 * callback, and separately reports single orders as finished. Polling runs on the main looper:
 * startRetryQuery posts a delayed runnable, startRequestCheckOrder sends a signed POST, and
 * CheckOrderCallback either schedules the next round directly or goes through retryAfterFailure,
 * which also loops back to startRetryQuery. The idle flag is the stop signal checked at each
 * stage, and failNum stops rescheduling once it reaches maxFailNum until resetState clears it.
 * setChargeNotify must store a callback first, or no round is scheduled.
 */
package prj.iyinghun.platform.sdk.buy.order;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;
import com.ibingniao.sdk.network_sdk.network.OkHttpClientInstance;
import com.ibingniao.sdk.network_sdk.network.OkHttpInfo;
import com.ibingniao.sdk.utils_sdk.TimeUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * 查询充值单
 */
public class CheckOrderManager {

    private final String TAG = "CheckOrderManager";
    private static volatile CheckOrderManager instance;
    /**
     * Delay in milliseconds before each poll, 5 seconds.
     */
    private int retryDelay = 5000;
    boolean idle;//是否闲置,为true时表示可退出请求查单,为fase表示正在请求查单中.
    int failNum = 0;//查单失败次数，取到查单记录时重置为0。
    private int maxFailNum = 20;//最大失败次数
    private boolean notifyReady;
    /**
     * handler and retryRunnable are set together by startRetryQuery and cleared together by
     * stopRetryQuery; null means no poll is pending.
     */
    private Handler handler;
    private Runnable retryRunnable;
    /**
     * Package-private so CheckOrderCallback can deliver orders to it and skip entries while it is
     * null.
     */
    ICallback callback;

    public CheckOrderManager() {
        // Starts idle, so request results arriving before the first startRetryQuery are ignored.
        idle = true;
    }

    /**
     * 获取实例
     */
    public static CheckOrderManager getInstance() {
        if (null == instance) {
            synchronized (CheckOrderManager.class) {
                if (null == instance) {
                    instance = new CheckOrderManager();
                }
            }
        }
        return instance;
    }

    public final void setChargeNotify(ICallback iCallback) {
        // Only a channel value of exactly "true" for YH_IAP_GAME stores the callback; any other or
        // missing value leaves polling off.
        if (!"true".equals(ChannelManager.getInstance().getChannelXml(ProxyApplication.context, "YH_IAP_GAME"))) {
            BnLog.d(TAG, "setChargeNotify Fail, no iap game");
            return;
        }
        BnLog.d(TAG, "setChargeNotify start");
        this.callback = iCallback;
        // Polling starts here only if a uid is already known; otherwise nothing is scheduled by
        // this call.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            startRetryQuery();
        }
    }

    public final void resetState() {
        BnLog.d(TAG, "resetState");
        // Clearing failNum lets a later startRetryQuery poll again after the cap was reached.
        failNum = 0;
        stopRetryQuery();
    }

    /**
     * 开始重试查单
     */
    public final void startRetryQuery() {
        try {
            //失败次数达到 maxFailNum 直接返回
            if (failNum >= maxFailNum) {
                // Example: with maxFailNum 20, once twenty rounds have been counted, no further
                // poll is posted.
                BnLog.d(TAG, "startRetryQuery fail, failNum = " + failNum);
                return;
            }
            if (this.callback == null) {
                this.notifyReady = false;
                BnLog.d(TAG, "startRetryQuery fail, no setChargeNotify");
                return;
            }

            BnLog.d(TAG, "startRetryQuery");
            // Cancels any pending runnable so only one poll is queued at a time; this also sets
            // idle true, which is flipped back below.
            stopRetryQuery();

            // A main-looper Handler runs the poll on the UI thread whichever thread calls this
            // method.
            handler = new Handler(Looper.getMainLooper());
            retryRunnable = new Runnable() {
                @Override
                public final void run() {
                    try {
                        startRequestCheckOrder();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            // Must be false before posting, because startRequestCheckOrder and CheckOrderCallback
            // both bail out while idle.
            idle = false;
            handler.postDelayed(retryRunnable, retryDelay);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 停止重试查单
     */
    public final void stopRetryQuery() {
        try {
            // Set before the null checks so a request already in flight is discarded even when no
            // runnable is pending.
            idle = true;

            if (null == handler) {
                return;
            }
            if (null == retryRunnable) {
                return;
            }

            BnLog.d(TAG, "stopRetryQuery");
            // Removes only the pending run; a request already sent still completes, which is why
            // the callback checks idle.
            handler.removeCallbacks(retryRunnable);
            handler = null;
            retryRunnable = null;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }


    /**
     * 开始请求查单
     */
    private void startRequestCheckOrder() {
        // A runnable that fires after stopRetryQuery, or before idle was cleared, sends nothing.
        if (idle) {
            return;
        }

        BnLog.d(TAG, "startRequestCheckOrder");

        OkHttpInterface.CallBack httpCallback = new CheckOrderCallback(this);

        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setRetryNum(2);

        HashMap<String, Object> data = new HashMap<>();
        data.put("gameId", ChannelManager.getInstance().getGameID());
        data.put("channelId", ChannelManager.getInstance().getChannelID());
        data.put("appId", ChannelManager.getInstance().getAppID());
        data.put("userId", UserInfo.getInstance().getUid());
        data.put("time", TimeUtil.unixTimeString());
        // The sign is computed from the map once every other field is in place and added last, so
        // it is not part of its own input.
        data.put("sign", MyCommon.getSign(data));

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_ORDER_URL, data, okHttpInfo, httpCallback);
    }

    /**
     * 通知订单状态已结束
     */
    public final void finishOrder(final String sdkOrderId, final ICallback finishCallback) {
        // Independent of polling: sends one signed finish request for sdkOrderId and reports 1
        // with msg 成功 when ret is 0, otherwise 0 with 失败; a network failure also reports 0.
        BnLog.d(TAG, "orderFinish start, sdkOrderId: " + sdkOrderId);

        HashMap<String, Object> data = new HashMap<>();
        data.put("gameId", ChannelManager.getInstance().getGameID());
        data.put("channelId", ChannelManager.getInstance().getChannelID());
        data.put("appId", ChannelManager.getInstance().getAppID());
        data.put("userId", UserInfo.getInstance().getUid());
        data.put("orderId", sdkOrderId);
        data.put("time", TimeUtil.unixTimeString());
        data.put("sign", MyCommon.getSign(data));

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.ORDER_FINISH_URL, data, new OkHttpInfo().setRetryNum(2), new OkHttpInterface.CallBack() {
            @Override
            public final void onSuccess(int errorNumber, Call call, Response response, Object data) {
                BnLog.d(TAG, "orderFinish request success, data: " + data.toString());
                try {
                    JSONObject finishJson = new JSONObject();
                    finishJson.put("sdkOrderId", sdkOrderId);

                    JSONObject json = new JSONObject(data.toString());
                    // A missing ret defaults to 1 here, so a reply without it counts as failure.
                    int ret = json.optInt("ret", 1);
                    if (ret != 0) {
                        finishJson.put("msg", "失败");
                        finishCallback.onFinished(0, finishJson);
                    } else {
                        finishJson.put("msg", "成功");
                        finishCallback.onFinished(1, finishJson);
                    }
                } catch (Throwable e) {
                    // A reply that is not JSON, or an exception from finishCallback, ends here.
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(int errorNumber, Call call, String errorMsg) {
                BnLog.d(TAG, "orderFinish request fail, " + errorMsg);
                try {
                    JSONObject finishJson = new JSONObject();
                    finishJson.put("sdkOrderId", sdkOrderId);
                    finishJson.put("msg", "失败");
                    finishCallback.onFinished(0, finishJson);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查单失败后重试
     */
    void retryAfterFailure() {
        //失败次数增加1次
        failNum++;

        //当前处于空闲状态，不再重新请求
        if (this.idle) {
            // While idle the failure is only counted; a running poller goes back through
            // startRetryQuery, which applies the maxFailNum cap before posting again.
            return;
        }

        //启动重试请求
        startRetryQuery();
    }
}
