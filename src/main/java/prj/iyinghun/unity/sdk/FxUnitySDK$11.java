package prj.iyinghun.unity.sdk;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ContentCheckManager;

/**
 * Takes an image upload's result for Unity: an uploaded image is checked next, and
 * FxUnitySDK$11$1 answers that check; a failed upload is answered with status 0.
 */
final class FxUnitySDK$11 implements ICallback {
  final FxUnitySDK this$0;
  final String val$a;
  private final int sceneId;
  private final int picType;
  private final HashMap<String, Object> localMap;

  FxUnitySDK$11(FxUnitySDK this$0, int sceneId, int picType, HashMap<String, Object> localMap, String a) {
	this.this$0 = this$0;
	this.sceneId = sceneId;
	this.picType = picType;
	this.localMap = localMap;
	this.val$a = a;
  }

  @Override
  public void onFinished(int code, JSONObject data) {
	if (code == 1) {
	  ContentCheckManager.getInstance().checkImage(sceneId, picType, data.optString("url"), localMap,
			  new FxUnitySDK$11$1(this));
	} else {
	  this$0.checkCallBack(0, data.optString("msg"), -1, "", val$a);
	}
  }
}
