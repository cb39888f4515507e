/*
 * Receives WeChat Open SDK entry callbacks and hands creation, new intents, requests and responses
 * to the BnWXEntryActivity obtained from getInstance with this activity. Only the creation
 * hand-off is wrapped so that an error is logged rather than thrown; the other three forward calls
 * let exceptions propagate.
 */
package com.cyretia.hazeworld.mumu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import prj.iyinghun.platform.sdk.common.BnLog;
import com.ibingniao.bn.bnwxapi.BnWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            BnWXEntryActivity.getInstance(this).onCreate(false);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent on without a try block, unlike onCreate.
        BnWXEntryActivity.getInstance(this).onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        BnWXEntryActivity.getInstance(this).onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        BnWXEntryActivity.getInstance(this).onResp(baseResp);
    }
}
