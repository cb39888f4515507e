/*
 * Receives a text check's result; success carries a state and message, while offensive and failed
 * results add an object type and id.
 */
package prj.iyinghun.platform.sdk.iapi;

public interface CheckTextCallback {
    void onSuccess(int state, String msg);

    void onOffensiveText(int state, String msg, int objectType, String objectId);

    void onFail(int state, String msg, int objectType, String objectId);
}
