/*
 * Screens player-entered text and images before they are used, and uploads a compressed copy of a
 * local image. A single shared instance reads a stored mode once, and every check is routed by
 * that mode. Mode 2 passes content straight through. Mode 1 posts a signed form to the SDK's own
 * endpoint and hands the reply to TextCheckCallback or ImageCheckCallback. Any other mode builds a
 * one-task JSON batch, signs it with HMAC-SHA256 headers and posts it directly to the ACE service.
 * Results and failures alike reach the caller through its callback rather than as exceptions.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.digest.HMac;
import cn.hutool.crypto.digest.HmacAlgorithm;

import com.ibingniao.sdk.network_sdk.iapi.OkHttpInterface;
import com.ibingniao.sdk.network_sdk.network.OkHttpClientInstance;
import com.ibingniao.sdk.network_sdk.network.OkHttpInfo;
import com.ibingniao.sdk.utils_sdk.TimeUtil;
import com.ibingniao.sdk.utils_sdk.data.HashMapUtils;
import com.ibingniao.sdk.utils_sdk.data.SharePreDataUtils;
import com.ibingniao.sdk.utils_sdk.encryption.HashUtils;
import com.ibingniao.sdk.utils_sdk.ui.ImageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class ContentCheckManager {
    private final String logTag = "CheckTextManager";
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked first check also sees
     * the checkState that was set before it was published.
     */
    private static volatile ContentCheckManager instance = null;
    /**
     * Set only inside getInstance from stored config. An object made through the public
     * constructor keeps 0, so it always takes the direct ACE path.
     */
    private int checkState = 0; // 1: 走服务器检测，2: 无需检测，其他: 直接请求 ACE 检测
    public ContentCheckManager() {}
    public static ContentCheckManager getInstance() {
        if (instance == null) {
            synchronized (ContentCheckManager.class) {
                if (instance == null) {
                    ContentCheckManager manager = new ContentCheckManager();
                    // SP获取文本校验配置
                    SharePreDataUtils spdu = new SharePreDataUtils("checkStateConfig",
                            "fx");
                    // Read once, when the shared instance is created. A later change to the stored
                    // value does not reach this instance, because instance is never reset.
                    manager.checkState = spdu.getInt("checkState");
                    BnLog.d(manager.logTag, "checkState: " + manager.checkState);
                    // Published only after checkState is assigned, so no caller can get the
                    // instance while it still holds the default mode.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 文本校验
     *
     * @param sceneId  场景
     * @param text     文本
     * @param localMap 用户信息
     */
    public final void checkText(int sceneId, String text, HashMap<String, Object> localMap,
                                CheckTextCallback callback) {
        // The outer catch covers everything before the request is queued, including JSON building,
        // signing and postTextCheck, and reports it as -3. The inner handlers use -2 for a failed
        // request and -1 for a bad or unreadable reply, so the code tells the caller where the
        // failure happened.
        try {
            BnLog.d(logTag, "checkText start");
            // 无需检测
            if (checkState == 2) {
                // Mode 2 approves the original text unchanged, with no network call.
                callback.onSuccess(sceneId, text);
                return;
            }
            // 需要检测
            if (checkState == 1) {
                postTextCheck(sceneId, text, localMap, callback);
                return;
            }
            // 读取本地角色昵称和角色等级
            String roleName = HashMapUtils.optString(localMap, "rn");

            int roleLevel = HashMapUtils.optInt(localMap, "rl");
            // 请求路径
            String path = "/ace/check/batch_text";
            // 构造参数
            JSONObject account = new JSONObject();
            account.put("account", UserInfo.getInstance().getUid());
            account.put("role_name", roleName);
            account.put("role_level", roleLevel);

            JSONObject tasks = new JSONObject();
            tasks.put("scene_id", sceneId);
            tasks.put("text", text);
            tasks.put("account", account);
            // The batch holds exactly one task, so the reply is read from data[0] only.
            tasks.put("data_id", "0");
            tasks.put("extra", "");

            JSONArray taskList = new JSONArray();
            taskList.put(tasks);

            JSONObject params = new JSONObject();
            params.put("tasks", taskList);

            // 构建请求参数
            OkHttpInfo okHttpInfo = new OkHttpInfo();
            // Both values are decoded on every call. The id travels in a header, while the key is
            // used only as the HMAC key and is never sent.
            String secretId = RC4.decodeRC4("Zx00ZqTIvBKyz29CBQ==", "fxsdk");
            String secretKey = RC4.decodeRC4("NRppJZLjpSvjx18YZBTDQhkgea4ooWAj1SzWqjMBTRJ=", "fxsdk");
            // One date string is both signed and sent as the Date header, so it must be taken once
            // and reused for both.
            String date = TimeUtil.getGmtTime();
            // params.toString() runs here and again when posting. Both must produce the same text,
            // so params must not change between the two calls or the signature will not match the
            // body.
            String signature = buildHmacSignature(secretId, secretKey, path, date, params.toString());
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("X-HMAC-SIGNATURE", signature);
            headMap.put("X-HMAC-SECRET-ID", secretId);
            headMap.put("X-HMAC-ALGORITHM", "hmac-sha256");
            headMap.put("Date", date);
            okHttpInfo.setHeaderData(headMap);
            // Two retries, with a timeout value of 3, against 10 for image checks.
            okHttpInfo.setRetryNum(2);
            okHttpInfo.setTime(3L);
            // 发起请求
            String url = COMMON_URL.ACE_URL + path;
            OkHttpClientInstance.getInstance().postString(url, params.toString(), okHttpInfo, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int code, Call call, Response response, Object data) {
                    BnLog.d(logTag, "checkText request success, " + data.toString());
                    try {
                        JSONObject jsonObj = new JSONObject(data.toString());
                        // 错误码，0 表示请求成功，非 0 表示失败
                        int errCode = jsonObj.optInt("err_code", -1);
                        if (errCode != 0) {
                            String errMsg = jsonObj.optString("err_msg");
                            callback.onFail(errCode, errMsg, sceneId, text);
                            return;
                        }
                        // A missing or empty data array leaves this null, so the next read throws;
                        // the catch below turns that into onFail(-1).
                        JSONObject dataObj = jsonObj.optJSONArray("data").optJSONObject(0);
                        // 错误码，0 表示请求成功，非 0 表示失败
                        int singleErrCode = dataObj.optInt("err_code", -1);
                        if (singleErrCode != 0) {
                            String errMsg = dataObj.optString("err_msg");
                            callback.onFail(singleErrCode, errMsg, sceneId, text);
                            return;
                        }
                        JSONObject result = dataObj.optJSONObject("text_check_result");
                        // 0 直接通过，2 或 3 使用过滤后的文本，其余视为违规
                        int checkResult = result.optInt("check_result", -1);
                        if (checkResult == 0) {
                            // 直接返回成功
                            callback.onSuccess(sceneId, text);
                        } else if (checkResult == 2 || checkResult == 3) {
                            // 返回过滤后的内容
                            String filteredText = result.optString("filtered_text");
                            callback.onSuccess(sceneId, filteredText);
                        } else {
                            // 返回过滤后的内容
                            String filteredText = result.optString("filtered_text");
                            callback.onOffensiveText(checkResult, "内容包含违规字符", sceneId, filteredText);
                        }
                    } catch (Throwable t) {
                        BnLog.d(logTag, "checkText request exception, " + t.getMessage());
                        t.printStackTrace();
                        String errorMsg = "数据处理异常: " + t.getMessage();
                        // Reply-handling errors report -1 together with the original text, so the
                        // caller still gets back what it submitted.
                        callback.onFail(-1, errorMsg, sceneId, text);
                    }
                }

                @Override
                public void onFailure(int code, Call call, String msg) {
                    BnLog.d(logTag, "checkText request fail, " + msg);
                    String errorMsg = "请求失败, " + msg;
                    // -2 marks a request that failed outright, kept apart from -1 (bad reply) and
                    // -3 (failure before sending).
                    callback.onFail(-2, errorMsg, sceneId, text);
                }
            });
        } catch (Throwable t) {
            BnLog.d(logTag, "checkText request exception, " + t.getMessage());
            t.printStackTrace();
            String errorMsg = "数据处理异常: " + t.getMessage();
            callback.onFail(-3, errorMsg, sceneId, text);
        }
    }

    /**
     * Signs the string "POST\n" + path + "\n\n" + secretId + "\n" + date + "\n" + bodyHex + "\n",
     * which has six newline-terminated lines. For a text check it starts
     * "POST\n/ace/check/batch_text\n\n". Line order and the trailing newline are part of what is
     * signed.
     */
    private String buildHmacSignature(String secretId, String secretKey, String path, String date, String body) {
        // 计算 body SHA256 hex
        String bodyHex = hashSha256Hex(body);
        // 构建待签名字符串
        String stringToSign = "POST\n" + path + "\n" + "" + "\n" + secretId + "\n" + date + "\n" + bodyHex + "\n";
        // HMAC-SHA256 签名
        HMac hmac = new HMac(HmacAlgorithm.HmacSHA256, secretKey.getBytes(StandardCharsets.UTF_8));
        // digest 返回 hex 字符串，将其转回字节再转 base64
        String digestHex = hmac.digestHex(stringToSign);
        // hutool returns the MAC as hex, so it is decoded back to its 32 raw bytes first. Base64
        // of those bytes is a 44-character value, not the Base64 of the 64 hex characters.
        byte[] digestBytes = HexUtil.decodeHex(digestHex);
        return Base64.encode(digestBytes);
    }

    /**
     * Lowercased, so the body hash inside the signed string is lowercase hex whatever case
     * HashUtils returns.
     */
    private static String hashSha256Hex(String input) {
        return HashUtils.stringToHash256(input).toLowerCase();
    }

    /**
     * Server-mode text check: sends a flat form signed with MyCommon.getSign, and
     * TextCheckCallback maps the reply. It has no catch of its own, so anything it throws lands in
     * checkText's catch as -3.
     */
    private void postTextCheck(int sceneId, String text, HashMap<String, Object> localMap,
                               CheckTextCallback callback) {
        // 读取本地角色昵称和角色等级
        String roleName = HashMapUtils.optString(localMap, "rn");
        int roleLevel = HashMapUtils.optInt(localMap, "rl");
        String gameId = ChannelManager.getInstance().getGameID();
        String appId = ChannelManager.getInstance().getAppID();
        // 构造参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("app_id", appId);
        params.put("user_id", UserInfo.getInstance().getUid());
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("text", text);
        // scene_name carries the numeric sceneId.
        params.put("scene_name", sceneId);
        // The sign is computed from the map before "sign" is put, so any field added after this
        // line would not be covered by it.
        params.put("sign", MyCommon.getSign(params));
        // 发起请求
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_TEXT, params,
                new TextCheckCallback(this, callback, sceneId, text));
    }

    /**
     * Reports through onFinished: 1 on success, with msg and the returned url; 0 on every failure,
     * with the same two keys and an empty url. Compression finishes on the calling thread before
     * the upload is queued.
     */
    public final void uploadImage(String filePath, ICallback callback) {
        BnLog.d("uploadImg Start");
        JSONObject dataJson = new JSONObject();
        File newFile = null;
        try {
            File file = new File(filePath);
            // 压缩文件存放目录
            String parentPath = file.getParent();
            // 文件名称
            String newFileName = "sdk_compress.jpg";
            // 压缩文件地址
            newFile = new File(parentPath, newFileName);
            // 压缩文件
            boolean isCompressSuc = ImageUtils.imgCompress(filePath, newFile.getPath());
            // 压缩文件是否存在
            if (!newFile.exists() || !isCompressSuc) {
                // Both the result flag and the file's existence are checked, so a leftover
                // sdk_compress.jpg from an earlier call is not uploaded when compression reports
                // failure.
                String errMsg = "compress img does not exist, path: " + newFile.getPath();
                BnLog.d("uploadImg fail, " + errMsg);
                dataJson.put("msg", "上传失败, 图片压缩失败");
                dataJson.put("url", "");
                UploadCrash.getInstance().uploadErrInfo("上传图片失败", "图片压缩失败");
                callback.onFinished(0, dataJson);
                return;
            }
        } catch (Throwable t) {
            // Also reached when filePath is null or compression throws. The caller then gets code
            // 0 with a compression-error message.
            t.printStackTrace();
            BnLog.d("uploadImg fail, compress exception");
            UploadCrash.getInstance().uploadErrInfo("上传图片失败", t);
            // JSONObject.put declares a checked JSONException, hence this nested try around
            // building the reply.
            try {
                dataJson.put("msg", "上传失败, 图片压缩异常");
                dataJson.put("url", "");
                callback.onFinished(0, dataJson);
            } catch (Throwable t2) {
            }
            return;
        }
        // 上传配置
        OkHttpInfo info = new OkHttpInfo().setTime(20L);
        OkHttpClientInstance.getInstance().uploadFile(COMMON_URL.URL.UPLOAD_IMG, newFile, info, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                try {
                    BnLog.d("uploadImg request success, data : " + data.toString());
                    JSONObject obj = new JSONObject(data.toString());
                    JSONObject dataJson = new JSONObject();
                    // A missing "ret" defaults to 1, so only an explicit 0 counts as success.
                    int status = obj.optInt("ret", 1);
                    if (status != 0) {
                        // For example, {"ret":5,"msg":"x"} gives msg "上传失败, x"; with no msg it is
                        // just "上传失败".
                        String msg = !TextUtils.isEmpty(obj.optString("msg")) ? "上传失败, " + obj.optString("msg") : "上传失败";
                        dataJson.put("msg", msg);
                        dataJson.put("url", "");
                        callback.onFinished(0, dataJson);
                        return;
                    }
                    // A success reply without "content" throws on the next line, and the catch
                    // reports it as a failure with code 0.
                    JSONObject contentJson = obj.optJSONObject("content");
                    String imgPath = contentJson.optString("image_url");
                    dataJson.put("msg", "上传成功");
                    dataJson.put("url", imgPath);
                    callback.onFinished(1, dataJson);
                } catch (Throwable t) {
                    t.printStackTrace();
                    try {
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("msg", "上传失败, " + t.getMessage());
                        dataJson.put("url", "");
                        callback.onFinished(0, dataJson);
                    } catch (Throwable t2) {
                    }
                    // The crash report is sent only after the caller has already been given its
                    // failure result.
                    UploadCrash.getInstance().uploadErrInfo("上传图片失败", t);
                }
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                BnLog.d("uploadImg request fail, msg : " + msg);
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("msg", "上传失败, " + msg);
                    dataJson.put("url", "");
                    callback.onFinished(0, dataJson);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                UploadCrash.getInstance().uploadErrInfo("上传图片失败", msg);
            }
        });
    }

    /**
     * 校验图片内容
     *
     * @param sceneId  场景
     * @param picType  图片类型
     * @param imgUrl   图片地址
     * @param localMap 用户信息
     */
    public final void checkImage(int sceneId, int picType, String imgUrl, HashMap<String, Object> localMap, CheckImgCallback callback) {
        // Same three-way routing and signing as checkText, but the callback receives only a
        // message. onFail covers request, reply and pre-send errors alike, and onSuccess carries
        // no value.
        try {
            BnLog.d(logTag, "checkImg start, url: " + imgUrl);
            // 走无需检测
            if (checkState == 2) {
                // Mode 2 approves the image with no request.
                callback.onSuccess();
                return;
            }
            // 走服务器检测
            if (checkState == 1) {
                // Anything postImageCheck throws is caught below and reported through onFail.
                postImageCheck(sceneId, imgUrl, localMap, callback);
                return;
            }
            // 读取本地角色昵称和角色等级
            String roleName = HashMapUtils.optString(localMap, "rn");
            int roleLevel = HashMapUtils.optInt(localMap, "rl");
            // 请求路径
            String path = "/ace/check/syn/batch_picture";
            // 构造参数
            JSONObject account = new JSONObject();
            account.put("account", UserInfo.getInstance().getUid());
            account.put("role_name", roleName);
            account.put("role_level", roleLevel);

            JSONObject tasks = new JSONObject();
            tasks.put("scene_id", sceneId);
            tasks.put("url", imgUrl);
            tasks.put("account", account);
            // picType is sent only on this direct path; postImageCheck does not take it.
            tasks.put("pic_type", picType);
            tasks.put("data_id", "0");
            tasks.put("extra", "");

            JSONArray taskList = new JSONArray();
            taskList.put(tasks);

            JSONObject params = new JSONObject();
            params.put("tasks", taskList);

            // 构建请求参数
            OkHttpInfo okHttpInfo = new OkHttpInfo();
            String secretId = RC4.decodeRC4("Zx00ZqTIvBKyz29CBQ==", "fxsdk");
            String secretKey = RC4.decodeRC4("NRppJZLjpSvjx18YZBTDQhkgea4ooWAj1SzWqjMBTRJ=", "fxsdk");
            String date = TimeUtil.getGmtTime();
            String signature = buildHmacSignature(secretId, secretKey, path, date, params.toString());
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("X-HMAC-SIGNATURE", signature);
            headMap.put("X-HMAC-SECRET-ID", secretId);
            headMap.put("X-HMAC-ALGORITHM", "hmac-sha256");
            headMap.put("Date", date);
            okHttpInfo.setHeaderData(headMap);
            okHttpInfo.setRetryNum(2);
            // A timeout value of 10 here, against 3 for text checks.
            okHttpInfo.setTime(10L);
            // 发起请求
            String url = COMMON_URL.ACE_URL + path;
            OkHttpClientInstance.getInstance().postString(url, params.toString(), okHttpInfo, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int code, Call call, Response response, Object data) {
                    BnLog.d(logTag, "checkImg request success, " + data.toString());
                    try {
                        JSONObject jsonObj = new JSONObject(data.toString());
                        // 错误码，0 表示请求成功，非 0 表示失败
                        int errCode = jsonObj.optInt("err_code", -1);
                        if (errCode != 0) {
                            String errMsg = jsonObj.optString("err_msg");
                            callback.onFail(errMsg);
                            return;
                        }
                        JSONObject dataObj = jsonObj.optJSONArray("data").optJSONObject(0);
                        // 错误码，0 表示请求成功，非 0 表示失败
                        int singleErrCode = dataObj.optInt("err_code", -1);
                        if (singleErrCode != 0) {
                            String errMsg = dataObj.optString("err_msg");
                            callback.onFail(errMsg);
                            return;
                        }
                        // The verdict and its description sit directly on the task object here,
                        // whereas text checks nest theirs in text_check_result.
                        String checkDesc = dataObj.optString("check_desc");
                        // 检测结果，非 0 视为违规
                        int checkResult = dataObj.optInt("check_result", -1);
                        if (checkResult != 0) {
                            // For example, check_desc "xyz" gives the message "图片包含违规内容, xyz"; an
                            // absent description leaves the message ending in ", ".
                            callback.onOffensiveImg("图片包含违规内容, " + checkDesc);
                            return;
                        }
                        callback.onSuccess();
                    } catch (Throwable t) {
                        BnLog.d(logTag, "checkImg request exception, " + t.getMessage());
                        t.printStackTrace();
                        String errorMsg = "数据处理异常: " + t.getMessage();
                        callback.onFail(errorMsg);
                    }
                }

                @Override
                public void onFailure(int code, Call call, String msg) {
                    BnLog.d(logTag, "checkImg request fail, " + msg);
                    String errorMsg = "请求失败, " + msg;
                    callback.onFail(errorMsg);
                }
            });
        } catch (Throwable t) {
            BnLog.d(logTag, "checkImg request exception, " + t.getMessage());
            t.printStackTrace();
            String errorMsg = "数据处理异常: " + t.getMessage();
            callback.onFail(errorMsg);
        }
    }

    /**
     * Server-mode image check, signed the same way as postTextCheck. It sends the URL as image_url
     * and sends no picture type.
     */
    private void postImageCheck(int sceneId, String imgUrl, HashMap<String, Object> localMap,
                                CheckImgCallback callback) {
        // 读取本地角色昵称和角色等级
        String roleName = HashMapUtils.optString(localMap, "rn");
        int roleLevel = HashMapUtils.optInt(localMap, "rl");
        String gameId = ChannelManager.getInstance().getGameID();
        String appId = ChannelManager.getInstance().getAppID();
        // 构造参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("app_id", appId);
        params.put("user_id", UserInfo.getInstance().getUid());
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("image_url", imgUrl);
        params.put("scene_name", sceneId);
        // Put last, so the sign is computed over every other field in the form.
        params.put("sign", MyCommon.getSign(params));
        // 发起请求
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_IMG, params,
                new ImageCheckCallback(this, callback));
    }
}
