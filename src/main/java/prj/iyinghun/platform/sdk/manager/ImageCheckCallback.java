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
    public void onSuccess(int i, Call call, Response response, Object o) {
        try {
            BnLog.d("CheckTextManager", "checkImg request success, " + o.toString());
            JSONObject jsonObj = new JSONObject(o.toString());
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
    public void onFailure(int i, Call call, String s) {
        BnLog.d("CheckTextManager", "checkImg request fail, msg: " + s);
        callback.onFail("网络请求失败");
    }
}
