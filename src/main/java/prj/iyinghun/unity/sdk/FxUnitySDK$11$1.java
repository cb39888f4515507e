package prj.iyinghun.unity.sdk;

import com.ibingniao.sdk.utils_sdk.ui.ToastUtils;

import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;

/**
 * Image results use the same statuses 1, 2 and 0. They always pass -1 and an empty string, because
 * these callbacks carry no object data. Every outcome shows a toast.
 */
final class FxUnitySDK$11$1 implements CheckImgCallback {
  private FxUnitySDK$11 owner;
  
  FxUnitySDK$11$1(FxUnitySDK$11 owner) {
	  this.owner = owner;
  }
  
  @Override
  public void onSuccess() {
	ToastUtils.showText("图片上传成功");
	this.owner.this$0.checkCallBack(1, "成功", -1, "", this.owner.val$a);
  }
  
  @Override
  public void onOffensiveImg(String msg) {
	ToastUtils.showText("图片上传失败, " + msg);
	this.owner.this$0.checkCallBack(2, msg, -1, "", this.owner.val$a);
  }
  
  @Override
  public void onFail(String msg) {
	ToastUtils.showText("上传图片失败, " + msg);
	this.owner.this$0.checkCallBack(0, msg, -1, "", this.owner.val$a);
  }
}
