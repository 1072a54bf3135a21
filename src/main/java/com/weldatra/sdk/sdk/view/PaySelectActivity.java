/*
 * Shows a payment-method picker for the order held by MCHApiFactory.getMCApi() and starts a
 * web-page payment for the chosen method. Clicking a row stores selectType and repaints the check
 * boxes; the pay button routes through paySelect to a presenter that fetches pay info. The
 * presenter answers through offerAlipayInfo or offerWechatPayInfo, which post the response to the
 * handler, and the handler opens MCPayWebView for a result. onActivityResult reports the outcome
 * to the pay callback and, when either ad-reporting flag is on, sends the parsed order_no on the
 * bus. order_no, selectType, both presenters and the reused message dialog are instance state
 * shared across these steps.
 */
package com.weldatra.sdk.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.sdk.base.BaseMVPActivity;
import com.weldatra.sdk.sdk.pay.AlipayContract;
import com.weldatra.sdk.sdk.pay.AlipayPresenter;
import com.weldatra.sdk.sdk.pay.PayTypeEntity;
import com.weldatra.sdk.sdk.pay.WechatPayContract;
import com.weldatra.sdk.sdk.pay.WechatPayPresenter;
import com.weldatra.sdk.sdk.response.AlipayResponse;
import com.weldatra.sdk.sdk.response.WechatPayResponse;
import com.weldatra.sdk.sdk.webview.MCPayWebView;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.DialogUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for both payment contracts, so the presenters call back into offerAlipayInfo
 * and offerWechatPayInfo on this activity.
 */
public class PaySelectActivity extends BaseMVPActivity implements View.OnClickListener,
        AlipayContract.View, WechatPayContract.View {
    private static final String TAG = "PaySelectActivity ";
    private Context context;
    /**
     * Payment-type codes stored as tags on the rows and check boxes, held in selectType and
     * matched by the switch in selectPayType.
     */
    private final int PAYTYPE_PTB = 0;
    private final int PAYTYPE_WX = 1;
    private final int PAYTYPE_ZFB = 2;
    private final int PAYTYPE_JBY = 3;
    private final int PAYTYPE_HFB = 4;
    private TextView btnPay;
    private TextView btnPtbPay;
    private TextView txtUserDiscount;

    private LinearLayout llPTB;
    private CheckBox cb_ptb;
    private LinearLayout llZFB;
    private CheckBox cb_zfb;
    private LinearLayout llWX;
    private CheckBox cb_wx;
    private LinearLayout llJBY;
    private CheckBox cb_jby;
    private LinearLayout llHFB;
    private CheckBox cb_hfb;

    /**
     * Message.what values that tell handleMessage which response type msg.obj holds.
     */
    private final int HANDLER_CODE_ZFB_WAP_PAY = 999;
    private final int HANDLER_CODE_WECHAT_WAP_PAY = 998;

    /**
     * "1" means enabled and any other value disabled; only the static block below reads them.
     */
    static String isHaveZFB = "1";
    static String isHaveWX = "1";
    static String isHaveJBY = "1";
    static String isHaveHFB = "0";
    static String isWapPay = "1";

    /**
     * Filled once at class initialisation from the strings above, so changing those strings later
     * does not reach this entity unless its setters are called again. With these defaults ZFB, WX,
     * JBY and wap pay are on and HFB is off.
     */
    static PayTypeEntity gamePayTypeEntity = new PayTypeEntity();

    static {
        gamePayTypeEntity.setHaveZFB("1".equals(isHaveZFB));
        gamePayTypeEntity.setHaveWX("1".equals(isHaveWX));
        gamePayTypeEntity.setHaveJBY("1".equals(isHaveJBY));
        gamePayTypeEntity.setHaveHFB("1".equals(isHaveHFB));
        gamePayTypeEntity.setWapPay("1".equals(isWapPay));
    }

    private String order_no = "";
    /**
     * Defaults to ZFB, so pressing pay before touching any row takes the ZFB branch in paySelect,
     * even though no check box has been repainted yet.
     */
    private int selectType = PAYTYPE_ZFB;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity, the main thread. Opening the web view from here happens after the
     * presenter callback has returned. onDestroy removes pending messages so no web view starts
     * after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_ZFB_WAP_PAY:
                    AlipayResponse zfbResp = (AlipayResponse) msg.obj;
                    handleZFBWapPayInfo(zfbResp.extra, zfbResp.refresh);
                    break;
                case HANDLER_CODE_WECHAT_WAP_PAY:
                    WechatPayResponse wxResp = (WechatPayResponse) msg.obj;
                    handleWechatWapPayInfo(wxResp.extra, wxResp.refresh);
                    break;
            }
        }
    };

    /**
     * Created lazily on the first payment of each kind and reused for later attempts.
     */
    private AlipayPresenter alipayPresenter;
    private WechatPayPresenter wechatPayPresenter;
    /**
     * Built on first use and reused afterwards, with only its text and listeners reset; onDestroy
     * dismisses it and sets it back to null.
     */
    private Dialog stopNextStepDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layouts and view ids are looked up by name at run time through InflaterUtils rather than
        // compiled resource constants.
        setContentView(InflaterUtils.getLayout(this, "sdk_activity_pay_select"));

        context = this;

        initView();

    }

    /**
     * Binds every payment row and its check box to this listener and tags both with the same type
     * code, so a tap on either one selects the same method.
     */
    private void initView() {

        llPTB = (LinearLayout) findViewById(InflaterUtils.getId(this, "ll_ptb"));
        cb_ptb = (CheckBox) findViewById(InflaterUtils.getId(this, "cb_ptb"));
        cb_ptb.setTag(PAYTYPE_PTB);
        llPTB.setTag(PAYTYPE_PTB);
        cb_ptb.setOnClickListener(this);
        llPTB.setOnClickListener(this);


        llZFB = (LinearLayout) findViewById(InflaterUtils.getId(this, "ll_zfb"));
        cb_zfb = (CheckBox) findViewById(InflaterUtils.getId(this, "cb_zfb"));
        cb_zfb.setTag(PAYTYPE_ZFB);
        llZFB.setTag(PAYTYPE_ZFB);
        cb_zfb.setOnClickListener(this);
        llZFB.setOnClickListener(this);


        llWX = (LinearLayout) findViewById(InflaterUtils.getId(this, "ll_wx"));
        cb_wx = (CheckBox) findViewById(InflaterUtils.getId(this, "cb_wx"));
        llWX.setTag(PAYTYPE_WX);
        cb_wx.setTag(PAYTYPE_WX);
        cb_wx.setOnClickListener(this);
        llWX.setOnClickListener(this);


        llJBY = (LinearLayout) findViewById(InflaterUtils.getId(this, "ll_jby"));
        cb_jby = (CheckBox) findViewById(InflaterUtils.getId(this, "cb_jby"));
        llJBY.setTag(PAYTYPE_JBY);
        cb_jby.setTag(PAYTYPE_JBY);
        cb_jby.setOnClickListener(this);
        llJBY.setOnClickListener(this);

        llHFB = (LinearLayout) findViewById(InflaterUtils.getId(this, "ll_hfb"));
        cb_hfb = (CheckBox) findViewById(InflaterUtils.getId(this, "cb_hfb"));
        llHFB.setTag(PAYTYPE_HFB);
        cb_hfb.setTag(PAYTYPE_HFB);
        cb_hfb.setOnClickListener(this);
        llHFB.setOnClickListener(this);


        // The general pay button starts visible and the PTB button hidden; selectPayType swaps
        // them only when PTB is chosen.
        btnPay = (TextView) findViewById(InflaterUtils.getId(this, "btn_mc_pay"));
        btnPay.setVisibility(View.VISIBLE);
        btnPay.setOnClickListener(this);

        btnPtbPay = (TextView) findViewById(InflaterUtils.getId(this, "btn_mc_ptb_pay"));
        btnPtbPay.setVisibility(View.GONE);
        btnPtbPay.setOnClickListener(this);

        TextView tv_goodname = (TextView) findViewById(InflaterUtils.getId(this, "tv_goodname"));
        TextView tv_totalprice = (TextView) findViewById(InflaterUtils.getId(this, "textView5"));

        // The product name and price come from the order currently held by the API object, which
        // must already be set before this activity starts.
        tv_goodname.setText(MCHApiFactory.getMCApi().getOrder().getProductName());
        tv_totalprice.setText(MCHApiFactory.getMCApi().getOrder().getGoodsPrice());

        TextView ivPayBack = (TextView) findViewById(InflaterUtils.getId(this, "iv_mch_pay_back"));
        ivPayBack.setOnClickListener(this);
    }

    /**
     * Ids are resolved by name on each click, so an if-else chain is used instead of a switch over
     * constants.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The pay callback receives CANCEL and the activity closes only when a callback is
        // registered; with none registered, the tap does nothing.
        if (id == InflaterUtils.getId(this, "iv_mch_pay_back")) {// 返回
            if (MCHApiFactory.getMCApi().getPayCallback() != null) {
                MCHApiFactory.getMCApi().getPayCallback().callback(PayCallback.Result.CANCEL);
                finish();
            }

        } else if (id == InflaterUtils.getId(this, "ll_zfb") || id == InflaterUtils.getId(this, "cb_zfb")) {
            selectType = PAYTYPE_ZFB;
            selectPayType(selectType);

        } else if (id == InflaterUtils.getId(this, "ll_wx") || id == InflaterUtils.getId(this, "cb_wx")) {
            selectType = PAYTYPE_WX;
            selectPayType(selectType);

        }  else if (id == InflaterUtils.getId(this, "ll_jby") || id == InflaterUtils.getId(this, "cb_jby")) {
            selectType = PAYTYPE_JBY;
            selectPayType(selectType);

        } else if (id == InflaterUtils.getId(this, "btn_mc_pay")) {//点击支付
            // Payment starts only for a logged-in user; otherwise a toast is shown and nothing is
            // requested.
            if ( MCHApiFactory.getMCApi().isLogin()){
                Lg.d("PaySelectActivity start pay");
                paySelect();
            }else {
                ToastUtil.show(context, "用户未登录");
            }
        }
    }

    /**
     * Logs "event_1" to each analytics channel whose flag is on, then branches on selectType. For
     * ZFB and WX the wap flag is checked before the client-installed flag, so with the defaults
     * both take the wap path.
     */
    private void paySelect() {
        Lg.d("PaySelectActivity selectType = " + selectType);
        if (SdkConfigs.isTrackingOpen()) {
            Tracking.setEvent("event_1");
        }
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onEventV3("event_1");
        }
        if (SdkConfigs.isGdtOpen()) {
            MCHApiFactory.getMCApi().logAction("event_1");
        }
        // Example: selectType 2 with wap pay on runs zfbWapPayProcess; with wap pay off and ZFB on
        // it runs zfbPayProcess; with both off it shows a toast.
        if (PAYTYPE_ZFB == selectType) {
            if (gamePayTypeEntity.isWapPay()) {// Wap Pay
                zfbWapPayProcess();

            } else if (gamePayTypeEntity.isHaveZFB()) {// ZFB Client Pay
                zfbPayProcess();
            } else {
                ToastUtil.show(context, "未安装支付宝客户端");
            }

        } else if (PAYTYPE_WX == selectType) {
            if (gamePayTypeEntity.isWapPay()) {// Wap Pay
                wechatWapPayProcess();
            } else if (gamePayTypeEntity.isHaveWX()) {// Wechat Client Pay
                wftPayProcess();
            } else {
                ToastUtil.show(context, "未安装微信客户端");
            }

        }  else if (PAYTYPE_JBY == selectType) {
            // The JBY branch only shows a toast here and sends no request.
            ToastUtil.show(context, "聚宝云");

        }
    }

    /**
     * zfb Wap pay
     */
    private void zfbWapPayProcess() {
        Lg.d("PaySelectActivity zfbWapPayProcess selectType = " + selectType);

        // The loading dialog is shown before the request and is dismissed in offerAlipayInfo once
        // the presenter answers.
        if (alipayPresenter == null) {
            alipayPresenter = new AlipayPresenter(this);
        }
        showLoadingDialog();
        // The request built by the presenter is handed to the base class subscribe with the
        // order's extend info and goods price; the result arrives later through offerAlipayInfo.
        subscribe(alipayPresenter.getAlipayInfo(
                MCHApiFactory.getMCApi().getOrder().getExtendInfo(),
                MCHApiFactory.getMCApi().getOrder().getGoodsPrice()));
        Lg.d("PaySelectActivity zfbWapPayProcess Wap ZFB create order...");
        // Checkout reporting runs right after the request is issued, before its answer arrives, so
        // it is sent even if the request later fails.
        if (SdkConfigs.isTouTiaoOpen()) {
            GameReportHelper.onEventCheckOut("alipay_create_order",
                    MCHApiFactory.getMCApi().getOrder().getProductName(),
                    MCHApiFactory.getMCApi().getOrder().getProductId(),
                    1,
                    true,
                    "¥",
                    "¥",
                    true,
                    MCHApiFactory.getMCApi().getOrder().getAmount()/100);
        }

        if (SdkConfigs.isGdtOpen()) {
            MCHApiFactory.getMCApi().logActionOrder("alipay", MCHApiFactory.getMCApi().getOrder().getProductName(),
                    MCHApiFactory.getMCApi().getOrder().getProductId(),
                    1, true, "钻石", "CNY", true);
        }
    }

    /**
     * zfb Client pay
     */
    private void zfbPayProcess() {
        Lg.d("PaySelectActivity 支付宝zfbPayProcess selectType = " + selectType);
    }

    /**
     * wechat Wap pay
     */
    private void wechatWapPayProcess() {
        // The wechat wap path requires the client app on the device; without it a toast is shown
        // and no request is made.
        if (AppUtil.isWeixinAvilible(this)) {// Check wechat if avilible
            Lg.d("PaySelectActivity wechatWapPayProcess selectType = " + selectType);
            if (wechatPayPresenter == null) {
                wechatPayPresenter = new WechatPayPresenter(this);
            }
            showLoadingDialog();
            // Mirrors the ZFB flow: the answer comes back through offerWechatPayInfo, which also
            // dismisses the loading dialog.
            subscribe(wechatPayPresenter.getWechatPayInfo(
                    MCHApiFactory.getMCApi().getOrder().getExtendInfo(),
                    MCHApiFactory.getMCApi().getOrder().getGoodsPrice()));
            Lg.d("PaySelectActivity wechatWapPayProcess Wap Wechat create order...");
            if (SdkConfigs.isTouTiaoOpen()) {
                GameReportHelper.onEventCheckOut("wechat_create_order",
                        MCHApiFactory.getMCApi().getOrder().getProductName(),
                        MCHApiFactory.getMCApi().getOrder().getProductId(),
                        1,
                        true,
                        "¥",
                        "¥",
                        true,
                        MCHApiFactory.getMCApi().getOrder().getAmount()/100);
            }

            if (SdkConfigs.isGdtOpen()) {
                MCHApiFactory.getMCApi().logActionOrder("wechat", MCHApiFactory.getMCApi().getOrder().getProductName(),
                        MCHApiFactory.getMCApi().getOrder().getProductId(),
                        1, true, "钻石", "CNY", true);
            }
        } else {
            ToastUtil.show(context, "您还没有安装微信,请先安装微信");
        }

    }

    /**
     * wechat Client pay
     */
    private void wftPayProcess() {
        Lg.d("PaySelectActivity 微富通wftPayProcess selectType = " + selectType);
    }

    private void jbyPayProcess() {
        Lg.d("PaySelectActivity 聚宝云jbyPayProcess selectType = " + selectType);
    }

    /**
     * Called on every row click; resets all five check boxes to the unselected drawable and then
     * highlights only the chosen one, so exactly one appears selected.
     */
    private void selectPayType(int type) {
        Lg.i("PaySelectActivity selectPayType: " + type);
   
        // Drawables are found by name in the host app's package at run time.
        int presource = context.getResources().getIdentifier("sdk_choosepays_select", "drawable", context.getPackageName());
        int unpresource = context.getResources().getIdentifier("sdk_choosepays_unselect", "drawable", context.getPackageName());
        
        cb_ptb.setBackgroundResource(unpresource);
        cb_zfb.setBackgroundResource(unpresource);
        cb_wx.setBackgroundResource(unpresource);
        cb_jby.setBackgroundResource(unpresource);
        cb_hfb.setBackgroundResource(unpresource);
        btnPay.setVisibility(View.VISIBLE);
        btnPtbPay.setVisibility(View.GONE);
        // PTB is the only type that hides the general pay button and shows the PTB button; any
        // other type keeps the defaults set just above.
        switch (type) {
            case PAYTYPE_PTB:
                cb_ptb.setBackgroundResource(presource);
                btnPay.setVisibility(View.GONE);
                btnPtbPay.setVisibility(View.VISIBLE);
                break;
            case PAYTYPE_ZFB:
                cb_zfb.setBackgroundResource(presource);
                break;
            case PAYTYPE_WX:
                cb_wx.setBackgroundResource(presource);
                break;
            case PAYTYPE_JBY:
                cb_jby.setBackgroundResource(presource);
                break;
            case PAYTYPE_HFB:
                cb_hfb.setBackgroundResource(presource);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the order number only when an ad-reporting flag is on, then always opens MCPayWebView
     * with channel 1 and request code 101 and logs "event_3".
     */
    private void handleWechatWapPayInfo(String extra, String refreshDataPath) {
        if (SdkConfigs.isTouTiaoOpen() || SdkConfigs.isGdtOpen()) {
            if (!TextUtils.isEmpty(extra)) {
                // Example: extra "a=1&out_trade_no=ABC123" gives lastIndexOf at 3, plus 13 for the
                // key and 1 for '=' gives index 17, so order_no becomes "ABC123"; everything after
                // the key is kept, so the number must be the last field.
                if (extra.contains("&out_trade_no")) {
                    String order_no_end = "&out_trade_no";
                    try {
                        // skip the key and the following '='
                        order_no = extra.substring(extra.lastIndexOf(order_no_end) + order_no_end.length() + 1);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        // The extra and refresh path are passed under channel-specific keys for the web view to
        // read.
        Bundle bundle = new Bundle();
        bundle.putInt("WapPayChannel", 1);
        bundle.putString("WechatWapPayExtra", extra);
        bundle.putString("WechatWapPayRefresh", refreshDataPath);

        Intent i = new Intent(context, MCPayWebView.class);
        i.putExtras(bundle);
        // Request code 101 marks the wechat flow; onActivityResult forwards it as the bus event's
        // "type".
        startActivityForResult(i, 101);

        if (SdkConfigs.isTrackingOpen()) {
            Tracking.setEvent("event_3");
        }

        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onEventV3("event_3");
        }

        if (SdkConfigs.isGdtOpen()) {
            MCHApiFactory.getMCApi().logAction("event_3");
        }
    }

    /**
     * Same flow as the wechat handler, but for channel 2 and request code 100, logging "event_2".
     */
    private void handleZFBWapPayInfo(String extra, String refreshDataPath) {
        if (SdkConfigs.isTouTiaoOpen() || SdkConfigs.isGdtOpen()) {
            if (!TextUtils.isEmpty(extra)) {
                // Example: extra containing "\"out_trade_no\":\"XYZ\",\"k\":1" gives indexOf plus
                // 12 for the key and 3 for the quote, colon and quote, so the rest starts at XYZ.
                // Cutting at the next quote leaves "XYZ". The first match is used here, unlike
                // lastIndexOf in the wechat handler.
                if (extra.contains("biz_content") && extra.contains("out_trade_no")) {
                    String order_no_end = "out_trade_no";
                    try {
                        // skip the key and the following '":"'
                        order_no = extra.substring(extra.indexOf(order_no_end) + order_no_end.length() + 3);
                        // If no closing quote follows, indexOf returns -1, substring throws, and
                        // the catch leaves order_no as the uncut remainder from the line above.
                        order_no = order_no.substring(0, order_no.indexOf("\""));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("WapPayChannel", 2);
        bundle.putString("ZFBWapPayExtra", extra);
        bundle.putString("ZFBWapPayRefresh", refreshDataPath);


        Intent i = new Intent(context, MCPayWebView.class);
        i.putExtras(bundle);
        startActivityForResult(i, 100);

        if (SdkConfigs.isTrackingOpen()) {
            Tracking.setEvent("event_2");
        }
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onEventV3("event_2");
        }

        if (SdkConfigs.isGdtOpen()) {
            MCHApiFactory.getMCApi().logAction("event_2");
        }
    }

    /**
     * Three outcomes: an extra starting with "<" or "http" is treated as a page or URL and sent to
     * the handler; any other non-empty extra is parsed as JSON carrying a "message"; a null
     * response or empty extra gives an error toast.
     */
    @Override
    public void offerAlipayInfo(AlipayResponse alipayResponse) {
        Lg.i("PaySelectActivity offferAlipayInfo : " + alipayResponse);
        dismissLoadingDialog();

        if (alipayResponse != null && (alipayResponse.extra != null && (alipayResponse.extra.startsWith("<") || alipayResponse.extra.startsWith("http")))) {
            Message message = Message.obtain();
            message.what = HANDLER_CODE_ZFB_WAP_PAY;
            message.obj = alipayResponse;
            handler.sendMessage(message);

        } else if (alipayResponse != null && (alipayResponse.extra != null && alipayResponse.extra.length() > 0)) {
            try {
                JSONObject jsonObject = new JSONObject(alipayResponse.extra);
                // getString throws when "message" is absent, and the catch then shows nothing; an
                // empty message also shows nothing.
                String message = jsonObject.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    showStopNextStepDialog(context, false, message, "知道了", "取消");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(context, "支付错误，请稍后重试");
        }
    }

    /**
     * Same three-way split as offerAlipayInfo, using the wechat message code.
     */
    @Override
    public void offerWechatPayInfo(WechatPayResponse wechatPayResponse) {
        Lg.i("PaySelectActivity offerWechatPayInfo : " + wechatPayResponse);
        dismissLoadingDialog();
        if (wechatPayResponse != null && (wechatPayResponse.extra != null && (wechatPayResponse.extra.startsWith("<") || wechatPayResponse.extra.startsWith("http")))) {

            Message message = Message.obtain();
            message.what = HANDLER_CODE_WECHAT_WAP_PAY;
            message.obj = wechatPayResponse;
            handler.sendMessage(message);

        } else if (wechatPayResponse != null && (wechatPayResponse.extra != null && wechatPayResponse.extra.length() > 0)) {
            try {
                JSONObject jsonObject = new JSONObject(wechatPayResponse.extra);
                String message = jsonObject.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    showStopNextStepDialog(context, false, message, "知道了", "取消");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(context, "支付错误，请稍后重试");
        }
    }

    /**
     * The confirm and cancel texts passed in are not used; creation always passes fixed labels.
     * Both callers pass exitDia false, so the dialog can be dismissed by touching outside and key
     * events are not consumed.
     */
    private void showStopNextStepDialog(Context context, final boolean exitDia, String message, String confirmStr, String cancelStr) {
        // The first call builds the dialog with the message; later calls reuse it, replacing the
        // message text and rewiring the buttons before showing it again.
        if (stopNextStepDialog == null) {
            stopNextStepDialog = DialogUtil.showCustomMessage(context,
                    !exitDia,
                    DialogUtil.getString(context, "mch_main_tips_user_submit_tips"),
                    message,
                    "知道了",
                    "取消",
                    null,
                    "sdk_dialog_mch_alert_exit_main_light");
        } else {
            ((TextView) stopNextStepDialog.findViewById(DialogUtil.getIdByName(context, "id", "dialog_message"))).setText(message);
            ((TextView) stopNextStepDialog.findViewById(DialogUtil.getIdByName(context, "id", "ok"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopNextStepDialog.dismiss();
                    // When exitDia is true, dismissing also opens the API's exit dialog with the
                    // registered exit callback.
                    if (exitDia) {
                        MCHApiFactory.getMCApi().exitDialog(context, !exitDia, MCHApiFactory.getMCApi().getExitCallback());
                    }
                }
            });
            stopNextStepDialog.setCanceledOnTouchOutside(!exitDia);
            stopNextStepDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, back included, so an exit-style dialog
                    // cannot be closed by keys; false leaves normal key handling.
                    return exitDia;
                }
            });
            ((TextView) stopNextStepDialog.findViewById(DialogUtil.getIdByName(context, "id", "cancel"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopNextStepDialog.dismiss();
                    if (exitDia) {
                        MCHApiFactory.getMCApi().exitDialog(context, !exitDia, MCHApiFactory.getMCApi().getExitCallback());
                    }
                }
            });
            stopNextStepDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppLog resume and pause calls are paired under the same flag so the library sees
        // matching lifecycle events.
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears state and pending work so nothing from this payment outlives the activity.
        order_no = "";

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (stopNextStepDialog != null) {
            // Dismissing before destruction keeps the dialog window from outliving its activity;
            // nulling it makes a later call build a fresh one.
            stopNextStepDialog.dismiss();
            stopNextStepDialog = null;
        }

    }

    /**
     * Handles the return from MCPayWebView for request code 100 (ZFB) or 101 (wechat).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Lg.i("PaySelectActivity onActivityResult" + " requestCode :" + requestCode + ", resultCode :" + resultCode + ", data :" + data);

        // With no result intent the pay callback is not called at all; a "code" of "1" passes the
        // string "1" to the callback, and any other code passes FAIL.
        if (data != null) {
            String code = data.getStringExtra("code");
            if (code.equals("1")) {
                if (MCHApiFactory.getMCApi().getPayCallback() != null) {
                    MCHApiFactory.getMCApi().getPayCallback().callback("1");
                }
            } else {
                if (MCHApiFactory.getMCApi().getPayCallback() != null) {
                    MCHApiFactory.getMCApi().getPayCallback().callback(PayCallback.Result.FAIL);
                }
            }
        }

        // The bus event carries the request code as "type" and the parsed order number as "no",
        // which is empty if parsing did not run or failed.
        if (SdkConfigs.isTouTiaoOpen() || SdkConfigs.isGdtOpen()) {
            Bundle bundle = new Bundle();
            bundle.putString("type", String.valueOf(requestCode));
            bundle.putString("no", order_no);
            BusEvent busEvent = new BusEvent(6, bundle);
            ILibBisBusContract.Factory.getSingleInstance().send(busEvent);
        }

        // Cleared after each result so a later payment never reports an older order number.
        order_no = "";

        // Result 299 closes the picker; 298 only logs and leaves it open for another attempt, as
        // does any other code.
        if (resultCode == 299) {
            finish();
        } else if (resultCode == 298) {
            Lg.i("PaySelectActivity 支付Wap返回 click back...");
        }

    }
}
