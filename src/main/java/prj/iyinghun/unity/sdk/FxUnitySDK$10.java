package prj.iyinghun.unity.sdk;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.manager.ContentCheckManager;

/**
 * Runs a text check for Unity; FxUnitySDK$10$1 answers it.
 */
final class FxUnitySDK$10 implements Runnable {
  final FxUnitySDK this$0;
  final String val$a;
  private final int sceneId;
  private final String text;
  private final HashMap<String, Object> localMap;

  FxUnitySDK$10(FxUnitySDK this$0, int sceneId, String text, HashMap<String, Object> localMap, String a) {
	this.this$0 = this$0;
	this.sceneId = sceneId;
	this.text = text;
	this.localMap = localMap;
	this.val$a = a;
  }

  @Override
  public void run() {
	ContentCheckManager.getInstance().checkText(sceneId, text, localMap, new FxUnitySDK$10$1(this));
  }
}
