/*
 * Maps the server-mode text check reply onto CheckTextCallback. It keeps the scene id and original
 * text so every failure can hand them back. On "ret" 0 the caller receives the server's
 * filtered_text, never the original.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;

final class TextCheckCallback implements OkHttpInterface.CallBack {

    private ContentCheckManager manager = null;
    private CheckTextCallback callback = null;
    private int sceneId = 0;
    private String text = "";

    TextCheckCallback(ContentCheckManager manager, CheckTextCallback callback, int sceneId, String text) {
        this.manager = manager;
        this.callback = callback;
        this.sceneId = sceneId;
        this.text = text;
    }

    @Override
    public void onSuccess(int code, Call call, Response response, Object data) {
        try {
            BnLog.d("CheckTextManager", "checkText request success, " + data.toString());
            JSONObject jsonObj = new JSONObject(data.toString());
            // Defaults to 0 when absent. For example, {} is taken as success, then the missing
            // content throws and the catch reports -1.
            int errCode = jsonObj.optInt("ret");
            String errMsg = jsonObj.optString("msg");
            if (errCode == 0) {
                JSONObject content = jsonObj.optJSONObject("content");
                String filteredText = content.optString("filtered_text");
                // An empty or missing filtered_text fails with -1 instead of passing an empty
                // string on as approved text.
                if (TextUtils.isEmpty(filteredText)) {
                    callback.onFail(-1, "服务器文本为空", sceneId, text);
                } else {
                    callback.onSuccess(sceneId, filteredText);
                }
            } else {
                callback.onFail(errCode, errMsg, sceneId, text);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            callback.onFail(-1, "数据解析异常", sceneId, text);
        }
    }

    @Override
    public void onFailure(int code, Call call, String msg) {
        BnLog.d("CheckTextManager", "checkText request fail, msg: " + msg);
        // All request failures share code -1 and a fixed message, the same code used for parse
        // errors.
        callback.onFail(-1, "网络请求失败", sceneId, text);
    }
}
