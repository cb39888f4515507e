/*
 * Base for the SDK's dialog fragments: subclasses name their layout, and the callback stays null
 * unless setCallBack was called before it is read.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.DialogFragment;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The SDK's dialogs. Whoever shows one hands its callback in with setCallBack.
 */
public abstract class BaseDialog extends DialogFragment {

    private ICallback callBack;

    protected abstract int getLayoutResId();

    public void setCallBack(ICallback callBack) {
        this.callBack = callBack;
    }

    public ICallback getCallBack() {
        return callBack;
    }
}
