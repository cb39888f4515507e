package prj.iyinghun.unity.sdk;

import com.ibingniao.sdk.utils_sdk.ui.ToastUtils;

import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;

/**
 * Maps text check results to checkCallBack status 1 (success), 2 (offensive) or 0 (failure). Both
 * failures show a toast and pass objectType and objectId.
 */
final class FxUnitySDK$10$1 implements CheckTextCallback {
  private FxUnitySDK$10 owner;
  
  FxUnitySDK$10$1(FxUnitySDK$10 owner) {
	  this.owner = owner;
  }
  @Override
  public void onSuccess(int state, String msg) {
	this.owner.this$0.checkCallBack(1, "成功", state, msg, this.owner.val$a);
  }
  
  @Override
  public void onOffensiveText(int state, String msg, int objectType, String objectId) {
	ToastUtils.showText("文本发送失败, " + msg);
	this.owner.this$0.checkCallBack(2, msg, objectType, objectId, this.owner.val$a);
  }
  
  @Override
  public void onFail(int state, String msg, int objectType, String objectId) {
	ToastUtils.showText("文本发送失败, " + msg);
	this.owner.this$0.checkCallBack(0, msg, objectType, objectId, this.owner.val$a);
  }
}
