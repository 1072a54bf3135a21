/*
 * Shows the signed-in user's account screen: it fills the account, phone-binding and
 * identity-verification labels from the user singleton, and routes taps to dialogs, a help web
 * page or logout. Layouts and view IDs are looked up by resource name at runtime, so every name
 * used here must exist in the host's resources. The phone and ID status labels are refreshed in
 * onResume rather than onCreate, so they show changes made elsewhere each time the screen comes
 * back. Actions that open a dialog show it on the fragment manager of the activity held by the SDK
 * API object, then close this screen.
 */
package com.weldatra.sdk.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.base.BaseMVPActivity;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.sdk.sdk.dialog.PlatformChangePwdDialog;
import com.weldatra.sdk.sdk.dialog.PlatformCheckIdCardDialog;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.weldatra.sdk.utils.Environment;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

/**
 * 个人中心--个人信息
 */
public class PersonalInfoActivity extends BaseMVPActivity implements View.OnClickListener {

    private static final String TAG = "PersonalInfoActivity ";

    private TextView btnBackRegister;
    private TextView tvAccount;
    private TextView changePWD;
    private TextView bindPhone;
    private TextView unknownPhone;
    private TextView checkIdCard;
    private TextView unknownIdCard;
    private TextView tvKefu;
    private TextView tv_PersonCenter;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(InflaterUtils.getLayout(this, "sdk_activity_person_info"));
        // context is inherited from the base activity and must be set before initView, which reads
        // the account and starts the help page through it.
        context = this;
        initView();
    }

    private void initView() {
        // Each of these names must exist in the sdk_activity_person_info layout, because listeners
        // are set on the results below without null checks.
        tv_PersonCenter = findViewById(InflaterUtils.getId(this, "tv_person_center"));
        tvAccount = findViewById(InflaterUtils.getId(this, "txt_mc_platform_quickregister_account"));
        changePWD = findViewById(InflaterUtils.getId(this, "perin_modify_pwd"));
        bindPhone = findViewById(InflaterUtils.getId(this, "perin_bind_phone"));
        unknownPhone = findViewById(InflaterUtils.getId(this, "perin_phone_unknown"));
        checkIdCard = findViewById(InflaterUtils.getId(this, "perin_check_idcard"));
        unknownIdCard = findViewById(InflaterUtils.getId(this, "perin_idcard_unknown"));
        btnBackRegister = findViewById(InflaterUtils.getId(this, "btn_mc_platform_quickregistertologin"));
        tvKefu = findViewById(InflaterUtils.getId(this, "perin_contact_kefu"));
        // The bind label and its status value share one flow, as do the ID-check pair; onClick
        // tells them apart by resolving the same names again.
        btnBackRegister.setOnClickListener(this);
        changePWD.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        unknownPhone.setOnClickListener(this);
        checkIdCard.setOnClickListener(this);
        unknownIdCard.setOnClickListener(this);

        String account = UserCenter.getInstance().getAccount(context);
        tvAccount.setText(TextUtils.isEmpty(account) ? "unknown" : account);
        String tip = InflaterUtils.getString(this, "mch_main_user_center_customer_service_tips");
        tvKefu.setText(tip);
        tvKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys must match the ones MCHWebView reads; type 2 makes it pick its
                // full-screen layout instead of the default framed one.
                Bundle bundle = new Bundle();
                bundle.putInt("JumpWebType", 2);
                bundle.putString("JumpWebUrl", UrlMgr.getKefuUrl());
                bundle.putString("JumpWebTitle", "常见问题");
                Intent intent = new Intent(context, MCHWebView.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        tv_PersonCenter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click is fired after it.
                ToastUtil.show(PersonalInfoActivity.this, "Version:" + Environment.getSdkVersion());
                return true;
            }
        });

        TextView btn_logout = findViewById(InflaterUtils.getId(this, "btn_mc_platform_register_account"));
        btn_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen closes first, then logout runs with the callback already registered
                // on the API object.
                finish();
                MCHApiFactory.getMCApi().logout(MCHApiFactory.getMCApi().getLogoutCallback());
            }

        });
    }


    /**
     * A phone value that is null, empty or the string 0 counts as unbound, so a stored 0 shows the
     * unbound label rather than the digit. Called from onResume so each return to this screen
     * reloads both labels.
     */
    private void checkBindLabelText() {
        //是否绑定手机号
        if (TextUtils.isEmpty(UserCenter.getInstance().getBindPhone()) || "0".equals(UserCenter.getInstance().getBindPhone())) {
            //未绑定手机号
            unknownPhone.setText("未绑定");
        } else {
            unknownPhone.setText(UserCenter.getInstance().getBindPhone());
        }

        if (UserCenter.getInstance().isCheckIdCard()) {
            //已进行实名认证
            unknownIdCard.setText("已认证");
        } else {
            unknownIdCard.setText("未认证");
        }
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name on every click rather than cached; the back button only closes
        // this screen.
        int id = v.getId();
        if (id == InflaterUtils.getId(this, "btn_mc_platform_quickregistertologin")) {
            finish();
        } else if (id == InflaterUtils.getId(this, "perin_modify_pwd")) {
            // User type 1 is a guest and is refused here; equals is called on the stored type, so
            // that value must not be null.
            if (UserCenter.getInstance().getUserType().equals("1")) {
                ToastUtil.show(PersonalInfoActivity.this, "游客不支持修改密码,请先绑定手机");
            } else {
                String account = UserCenter.getInstance().getAccount(this);
                // The dialog goes on the SDK context's activity, not this one, so it stays visible
                // after finish below; that context must be an Activity or the cast fails.
                new PlatformChangePwdDialog.Builder()
                        .setAccount(account)
                        .setPassword("")
                        .show(((Activity) MCHApiFactory.getMCApi().getContext()).getFragmentManager());
                finish();
            }
        } else if (id == InflaterUtils.getId(this, "perin_bind_phone") || id == InflaterUtils.getId(this, "perin_phone_unknown")) {
            String account = UserCenter.getInstance().getAccount(this);
            // Any open ID-check or bind-phone dialog is dismissed first so the new one replaces
            // it, and the new one is registered with the API so later calls can dismiss it.
            MCHApiFactory.getMCApi().dismissCheckIdCardDialog();
            MCHApiFactory.getMCApi().dismissBindPhoneDialog();
            PlatformBindPhoneDialog dialog = new PlatformBindPhoneDialog.Builder()
                    .setAccount(account)
                    .setPassword("")
                    .setForceClosed(false)
                    .show(((Activity) MCHApiFactory.getMCApi().getContext()).getFragmentManager());
            MCHApiFactory.getMCApi().setPlatformBindPhoneDialog(dialog);
            finish();
        } else if (id == InflaterUtils.getId(this, "perin_check_idcard") || id == InflaterUtils.getId(this, "perin_idcard_unknown")) {
            // An already verified user only gets a toast and this screen stays open; otherwise the
            // same dismiss, show, register and finish order as the phone flow is used.
            if (UserCenter.getInstance().isCheckIdCard()) {
                ToastUtil.show(this, "已通过实名认证");
            } else {
                MCHApiFactory.getMCApi().dismissBindPhoneDialog();
                MCHApiFactory.getMCApi().dismissCheckIdCardDialog();
                PlatformCheckIdCardDialog dialog = new PlatformCheckIdCardDialog.Builder()
                        .setAccount("")
                        .setPassword("")
                        .setForceClosed(false)
                        .show(((Activity) MCHApiFactory.getMCApi().getContext()).getFragmentManager());
                MCHApiFactory.getMCApi().setCheckIdCardDialog(dialog);
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics lifecycle calls run only when the config flag enables them and are paired with
        // the call in onPause.
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onResume(this);
        }
        checkBindLabelText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkConfigs.isTouTiaoOpen()) {
            AppLog.onPause(this);
        }
    }

    //接收系统动态权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
