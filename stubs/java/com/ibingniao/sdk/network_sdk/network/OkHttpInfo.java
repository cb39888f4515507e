// Stand-in for the maker's network library (outside code): the options of one request.
package com.ibingniao.sdk.network_sdk.network;

import java.util.HashMap;

public class OkHttpInfo {

    int retryNum;
    long time = 10L;
    HashMap<String, Object> headerData = new HashMap<>();

    /** How many times a failed request is sent again. */
    public OkHttpInfo setRetryNum(int retryNum) {
        this.retryNum = retryNum;
        return this;
    }

    /** The timeout in seconds. */
    public OkHttpInfo setTime(long time) {
        this.time = time;
        return this;
    }

    public void setHeaderData(HashMap<String, Object> headerData) {
        this.headerData = headerData;
    }
}
