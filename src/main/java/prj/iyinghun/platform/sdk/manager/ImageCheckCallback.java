/*
 * Maps the server-mode image check reply onto CheckImgCallback: "ret" 0 is a pass, and any other
 * value fails with the server's "msg". Parse errors and request failures become fixed messages,
 * and the request library's message is only logged.
 */
package prj.iyinghun.platform.sdk.manager;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;

final class ImageCheckCallback implements OkHttpInterface.CallBack {
    private ContentCheckManager manager = null;
    private CheckImgCallback callback = null;

    ImageCheckCallback(ContentCheckManager manager, CheckImgCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, Call call, Response response, Object data) {
        try {
            BnLog.d("CheckTextManager", "checkImg request success, " + data.toString());
            JSONObject jsonObj = new JSONObject(data.toString());
            // optInt defaults to 0, so a reply with no "ret" counts as a pass.
            int errCode = jsonObj.optInt("ret");
            String errMsg = jsonObj.optString("msg");
            if (errCode == 0) {
                callback.onSuccess();
            } else {
                callback.onFail(errMsg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            callback.onFail("数据解析异常");
        }
    }

    @Override
    public void onFailure(int code, Call call, String msg) {
        BnLog.d("CheckTextManager", "checkImg request fail, msg: " + msg);
        // The caller always gets this fixed text; the detailed msg goes only to the log.
        callback.onFail("网络请求失败");
    }
}
