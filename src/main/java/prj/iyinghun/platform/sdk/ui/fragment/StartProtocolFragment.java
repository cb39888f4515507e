/*
 * Shows a startup consent dialog and records the user's choice. On first view creation it inflates
 * one of two layouts, picked by the channel's BN_SDK_UI_TYPE setting, and wires a reject button
 * and an agree button. It also fills a text view with three tappable document titles; tapping one
 * opens the matching page in a web view, with game, app, channel, version and SDK details added as
 * query parameters. Agreeing stores IS_SHOW as true, reports code 0 through the dialog callback
 * and dismisses. Rejecting dismisses, finishes the host activity and kills the process.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ibingniao.sdk.utils_sdk.data.SharePreDataUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.mwebview.WebViewManager;

/**
 * 用户隐私政策
 */
public class StartProtocolFragment extends BaseDialog {

    public static String IS_SHOW = "is_show_start_protocol";//该key值对应的value值为true时，说明已经显示过启动界面的协议提示了
    public static String IS_AGREE = "is_agree_start_protocol";
    public boolean isAgree = false;
    /**
     * Built once and cached, so later onCreateView calls return the same container and initView
     * never runs twice; the inflated content is added to it at the end of initView.
     */
    private  FrameLayout rootView;
    @Override
    protected int getLayoutResId(){
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }


    public void initView() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(
                UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt"), null);

        // Only an exact "4" from the channel config swaps in the alternate layout; any other
        // value, including null, keeps the default one.
        String styleKey = "4";
        if(styleKey.equals(ChannelManager.getInstance().getChannelXml(getActivity(),
                "BN_SDK_UI_TYPE"))){
            view = inflater.inflate(
                    UIManager.getLayout(getActivity(), "iyh_fragment_user_policy_prompt_4"), null);
        }

        // IDs are resolved by name, so both layouts must define these three views; a missing one
        // yields null and the listener setup below throws.
        TextView content = view.findViewById(UIManager.getID(getActivity(),"yh_tv_content"));
        Button btnLeft = view.findViewById(UIManager.getID(getActivity(),"yh_btn_left"));
        Button btnRight = view.findViewById(UIManager.getID(getActivity(),"yh_btn_right"));

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BnLog.d("[StartProtocolFragment] onClick reject");
                kill();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BnLog.d("[StartProtocolFragment] onClick agree");
                // Stores the flag under IS_SHOW in the "user" store with the "bn_" prefix;
                // IS_AGREE is not written here.
                SharePreDataUtils sutils = new SharePreDataUtils("user", "bn_");
                sutils.putBoolean(IS_SHOW, true);
                // The callback is notified before the dialog dismisses, with result code 0 and no
                // data.
                getCallBack().onFinished(0, null);
                dismiss();
            }
        });

        // Each span runs from 0 to the title's length, so the whole bracketed title is clickable
        // and recoloured.
        SpannableString ss1 = new SpannableString("《用户协议》");
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BnLog.d("StartProtocolFragment", "onClick agreement");
                // The default URL is kept unless the channel ID is "16" and the channel info has a
                // non-empty "agreement" value; optString gives "" for a missing key, which also
                // falls back to the default.
                String agreementUrl = "https://oauth.gamesdk.example/index/agreement";
                if (("16".equals(ChannelManager.getInstance().getChannelID()))
                        && !TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("agreement"))) {
                    agreementUrl = ChannelManager.getInstance().getChannelInfo().optString("agreement");
                }
                showProtocol(agreementUrl);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                String styleKey = "4";
                if(styleKey.equals(ChannelManager.getInstance().getChannelXml(getActivity(),
                        "BN_SDK_UI_TYPE"))){
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss2 = new SpannableString("《隐私政策》");
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BnLog.d("StartProtocolFragment", "onClick privacy");
                // Same fallback rule as the agreement link, using the "privacy" key of the channel
                // info.
                String url = "https://oauth.gamesdk.example/index/privacy";
                if (("16".equals(ChannelManager.getInstance().getChannelID()))
                        && !TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("privacy"))) {
                    url = ChannelManager.getInstance().getChannelInfo().optString("privacy");
                }
                showProtocol(url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                String styleKey = "4";
                if(styleKey.equals(ChannelManager.getInstance().getChannelXml(getActivity(),
                        "BN_SDK_UI_TYPE"))){
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString("《儿童协议》");
        ss3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BnLog.d("StartProtocolFragment", "onClick child");
                // Same fallback rule again, using the "child" key.
                String url = "https://oauth.gamesdk.example/index/child";
                if (("16".equals(ChannelManager.getInstance().getChannelID()))
                        && !TextUtils.isEmpty(ChannelManager.getInstance().getChannelInfo().optString("child"))) {
                    url = ChannelManager.getInstance().getChannelInfo().optString("child");
                }
                showProtocol(url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                String styleKey = "4";
                if(styleKey.equals(ChannelManager.getInstance().getChannelXml(getActivity(),
                        "BN_SDK_UI_TYPE"))){
                    ds.setColor(Color.parseColor("#E6B877"));
                }else {
                    ds.setColor(Color.parseColor("#29B6EB"));
                }
            }
        }, 0, ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Appending a SpannableString keeps its span, so the three titles are the only clickable
        // parts of the assembled message.
        SpannableStringBuilder premsg = new SpannableStringBuilder();
        premsg.append("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
        premsg.append(ss1);
        premsg.append("并专门制作了");
        premsg.append(ss2);
        premsg.append("和");
        premsg.append(ss3);
        premsg.append("，请您在使用前务必仔细阅读并透彻理解。\n" +
                "若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
        content.setText(premsg);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so the TextView's own long-press handling does not
        // start.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        rootView.addView(view);
    }

    /**
     *  跳转到h5页面
     * @param url  h5页面链接地址
     */
    private void showProtocol(String url) {
        try {
            // For example, ".../index/privacy" becomes
            // ".../index/privacy?gameId=G&appId=A&channelId=C&gv=V&os=android&sdk=S", with each
            // value taken from ChannelManager at tap time.
            url = url + "?gameId=" + ChannelManager.getInstance().getGameID()
                    + "&appId=" + ChannelManager.getInstance().getAppID()
                    + "&channelId=" + ChannelManager.getInstance().getChannelID()
                    + "&gv=" + ChannelManager.getInstance().getGameVersion()
                    + "&os=android&sdk=" + ChannelManager.getInstance().getMySDKVersion();
            WebViewManager.getInstance().showWebView(getActivity(), url, true, null);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Order matters: the dialog is dismissed and the activity finished before the process is
     * killed. If getActivity() is null, the exception is logged and the process stays alive.
     */
    final void kill() {
        try {
            dismiss();
            getActivity().finish();
            int pid= android.os.Process.myPid();
            if (pid != 0) {
                android.os.Process.killProcess(pid);
            }
        }catch (Throwable t) {
            BnLog.catchLog(t);
        }

    }
}
