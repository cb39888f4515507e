/*
 * Receives an image check's result: passed, flagged as offensive with a message, or failed with a
 * message.
 */
package prj.iyinghun.platform.sdk.iapi;

public interface CheckImgCallback {
    void onSuccess();

    void onOffensiveImg(String msg);

    void onFail(String msg);
}
