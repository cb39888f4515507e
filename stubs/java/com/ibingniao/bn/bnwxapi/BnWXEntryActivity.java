// Stand-in for the maker's WeChat sign-in and share module (a sign-in service: not rebuilt). It
// takes the calls of the game's WeChat entry activity and logs them.
package com.ibingniao.bn.bnwxapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class BnWXEntryActivity {

    private static final String TAG = "BnWXEntryActivity";
    /** The extra in which WeChat names the kind of message it sends. */
    private static final String COMMAND_TYPE = "_wxapi_command_type";
    private static BnWXEntryActivity instance;
    private Activity activity;

    public static synchronized BnWXEntryActivity getInstance(Activity activity) {
        if (instance == null) {
            instance = new BnWXEntryActivity();
        }
        instance.activity = activity;
        return instance;
    }

    /** Takes the WeChat message that started the activity; an intent without one is refused. */
    public void onCreate(boolean checkSignature) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(COMMAND_TYPE)) {
            throw new IllegalArgumentException("no WeChat message in " + intent);
        }
        Log.d(TAG, "onCreate, checkSignature: " + checkSignature + ", command: " + intent.getIntExtra(COMMAND_TYPE, 0));
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent, " + intent);
    }

    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq, type: " + req.getType());
    }

    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp, type: " + resp.getType() + ", errCode: " + resp.errCode);
        activity.finish();
    }
}
