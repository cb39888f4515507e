/*
 * Handles one check-order HTTP result for CheckOrderManager, reading and writing its
 * package-private idle, failNum and callback fields. When the reply has ret 0 and a non-empty
 * content array, each comma-separated entry is split into game order, product and SDK order ids
 * and passed to the callback with code 1. Other replies, parse errors and network failures go to
 * retryAfterFailure. After a processed reply the next poll is scheduled unless the manager has
 * gone idle.
 */
package prj.iyinghun.platform.sdk.buy.order;

import android.text.TextUtils;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;

final class CheckOrderCallback implements OkHttpInterface.CallBack {

    private CheckOrderManager owner;

    CheckOrderCallback(CheckOrderManager checkOrderManager) {
        this.owner = checkOrderManager;
    }

    @Override
    public final void onSuccess(int errorNumber, Call call, Response response, Object data) {
        // If stopRetryQuery ran while this request was in flight, the result is dropped and
        // nothing is rescheduled.
        if (owner.idle) {
            return;
        }
        BnLog.d("CheckOrderManager", "startRequestCheckOrder request success, data: " + data.toString());
        try {
            JSONObject json = new JSONObject(data.toString());
            // A missing ret defaults to 0 and counts as success, unlike finishOrder where it
            // defaults to 1.
            int ret = json.optInt("ret", 0);
            if (ret != 0) {
                owner.retryAfterFailure();
                return;
            }
            JSONArray array = json.optJSONArray("content");
            if (array == null || array.length() == 0) {
                owner.retryAfterFailure();
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                String[] infoArr = item.split(",");
                String gameOrderId = "";
                String productId = "";
                String sdkOrderId = "";

                // Example: "g1,p1,s1" gives gameOrderId g1, productId p1, sdkOrderId s1; fields
                // after the third are ignored, and entries with fewer than three keep empty ids
                // and are skipped below.
                if (infoArr.length >= 3) {
                    gameOrderId = infoArr[0];
                    productId = infoArr[1];
                    sdkOrderId = infoArr[2];
                }

                if (TextUtils.isEmpty(gameOrderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(sdkOrderId)) {
                    continue;
                }

                if (owner.callback == null) {
                    continue;
                }

                // Reset for every delivered order, so after the increment below failNum is 1
                // whenever at least one order was delivered.
                owner.failNum = 0;

                JSONObject callbackJson = new JSONObject();
                callbackJson.put("gameOrderId", gameOrderId);
                callbackJson.put("productId", productId);
                callbackJson.put("sdkOrderId", sdkOrderId);
                BnLog.d("CheckOrderManager", "chargeNotify, : " + callbackJson);
                owner.callback.onFinished(1, callbackJson);
            }

            // Counted even after a processed reply, so a poll whose entries were all skipped still
            // moves toward maxFailNum.
            owner.failNum++;

            // Checked again because the game's onFinished handler may have stopped polling during
            // the loop.
            if (owner.idle) {
                return;
            }

            owner.startRetryQuery();
        } catch (Throwable e) {
            e.printStackTrace();
            // JSON errors and exceptions thrown by the game callback are both treated as a failed
            // poll.
            owner.retryAfterFailure();
        }
    }

    @Override
    public final void onFailure(int errorNumber, Call call, String errorMsg) {
        BnLog.d("CheckOrderManager", "startRequestCheckOrder request fail, " + errorMsg);
        owner.retryAfterFailure();
    }
}
