// Stand-in for the maker's network library (outside code): the callback of its requests.
package com.ibingniao.sdk.network_sdk.iapi;

import okhttp3.Call;
import okhttp3.Response;

public interface OkHttpInterface {

    interface CallBack {
        /** The HTTP status, and the body as text. */
        void onSuccess(int code, Call call, Response response, Object body);

        /** The HTTP status (-1 without an answer), and the reason. */
        void onFailure(int code, Call call, String msg);
    }
}
