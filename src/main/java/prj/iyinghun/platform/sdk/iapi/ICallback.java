/*
 * General result callback: an integer code plus JSON data, which callers such as exit may pass as
 * null.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code, JSONObject data);
}
