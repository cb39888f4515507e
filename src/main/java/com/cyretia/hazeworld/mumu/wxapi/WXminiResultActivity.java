/*
 * Activity that logs its creation and closes itself at once in onCreate, so it shows no screen of
 * its own.
 */
package com.cyretia.hazeworld.mumu.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXminiResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXminiResultActivity", "WXminiResultActivity onCreate");
        finish();
    }
}
