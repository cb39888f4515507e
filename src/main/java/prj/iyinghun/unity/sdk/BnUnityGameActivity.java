/*
 * Unity host activity that forwards each lifecycle callback, permission result, activity result,
 * new intent and focus change to the YH_Platform singleton, always after the superclass has
 * handled it. For game ID "120000177", the back key runs the platform's exit flow instead of
 * default handling; when that flow reports code 27, the activity finishes and the process is
 * killed. For other game IDs the back key keeps its default behaviour.
 */
package prj.iyinghun.unity.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 游戏入口类，需要继承UnityPlayerActivity，并且调用YH_Platform SDK相应接口
 */
public class BnUnityGameActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		YH_Platform.getInstance().onCreate(this);
	}

	/**
	 * 申请权限回调方法 本接口不属于Activity生命周期接口。
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YH_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {

		super.onStart();
		
		YH_Platform.getInstance().onStart(this);
		// The player is resumed on start, and focus is then reported as gained through this
		// class's own override, so the platform also receives it.
		mUnityPlayer.resume();
		
		onWindowFocusChanged(true);

	}

	@Override
	protected void onResume() {

		super.onResume();
		
		YH_Platform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		

		YH_Platform.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		
		YH_Platform.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		YH_Platform.getInstance().onDestroy(this);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		
		YH_Platform.getInstance().onRestart(this); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		YH_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		YH_Platform.getInstance().onNewIntent(this, intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		YH_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
	}
	
	@Override
	public void onBackPressed() {
		showLog("onBackPressed start");
		// getGameID must return non-null here, or equals throws.
		if(YH_Platform.getInstance().getGameID().equals("120000177")) {
			YH_Platform.getInstance().exit(this, new ICallback() {
				// Captures the outer activity so the callback can finish it after the exit flow
				// completes.
				final Activity activity = BnUnityGameActivity.this;
				@Override
				public void onFinished(int code, JSONObject data) {
					// 27: 退出游戏
					if(27 == code) {
						activity.finish();
						int pid= android.os.Process.myPid();
						if (pid != 0) {
							android.os.Process.killProcess(pid);
						}
					}
				}
			});
		} else {
			// Games other than this ID keep the default back behaviour.
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(YH_Platform.getInstance().getGameID().equals("120000177")) {
			// Only a back-key down event for this game opens the exit flow; returning true
			// consumes it, so super.onKeyDown is skipped.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				showLog("onKeyDown start");
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					YH_Platform.getInstance().exit(this, new ICallback() {
						final Activity activity = BnUnityGameActivity.this;
						@Override
						public void onFinished(int code, JSONObject data) {
							if(27 == code) {
								activity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						}
					});
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All messages go under the "FX_UNITY" tag with a class prefix, so they can be filtered
	 * together.
	 */
	private void showLog(String msg) {
		Log.d("FX_UNITY", "[BnUnityGameActivity] " + msg);
	}
}
