// Stand-in for the maker's network library (outside code): its requests, handed on to OkHttp.
package com.ibingniao.sdk.network_sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientInstance {

    private static OkHttpClientInstance instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpClientInstance getInstance() {
        if (instance == null) {
            instance = new OkHttpClientInstance();
        }
        return instance;
    }

    /** A form POST of the map. */
    public void post(String url, HashMap<String, Object> data, OkHttpInterface.CallBack callBack) {
        post(url, data, new OkHttpInfo(), callBack);
    }

    public void post(String url, HashMap<String, Object> data, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(url, form.build(), info, callBack);
    }

    /** A POST of a JSON text. */
    public void postString(String url, String json, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        send(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json), info, callBack);
    }

    /** A multipart upload of the file, as the part "file". */
    public void uploadFile(String url, File file, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/jpeg"), file))
                .build();
        send(url, body, info, callBack);
    }

    private void send(String url, RequestBody body, OkHttpInfo info, final OkHttpInterface.CallBack callBack) {
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, Object> header : info.headerData.entrySet()) {
            request.header(header.getKey(), String.valueOf(header.getValue()));
        }
        OkHttpClient timed = client.newBuilder().callTimeout(info.time, TimeUnit.SECONDS).build();
        enqueue(timed.newCall(request.build()), info.retryNum, callBack);
    }

    /** Sends the call; a failure or a non-2xx answer is sent again while retries are left. */
    private void enqueue(Call call, final int retriesLeft, final OkHttpInterface.CallBack callBack) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    failed(call, response.code(), String.valueOf(e.getMessage()));
                    return;
                }
                if (!response.isSuccessful()) {
                    failed(call, response.code(), "HTTP " + response.code() + " " + response.message());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.code(), call, response, text);
                    }
                });
            }

            private void failed(final Call call, final int code, final String msg) {
                if (retriesLeft > 0) {
                    enqueue(call.clone(), retriesLeft - 1, callBack);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(code, call, msg);
                    }
                });
            }
        });
    }
}
