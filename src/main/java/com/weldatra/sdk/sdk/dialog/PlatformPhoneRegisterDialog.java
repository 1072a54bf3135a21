/*
 * Runs a phone-number registration dialog. The user types a phone number, a password and a
 * verification code. Tapping the code button checks the phone and password, starts a 60-step
 * countdown on that button and asks GetCodePresenter for a code. Tapping register checks all three
 * fields and passes them to PhoneRegisterPresenter while a progress overlay is shown. Results come
 * back through ShowMsg, handCodeResult and getPhoneRegisterUserInfo. While the timer callbacks
 * keep timerRunning true, leaving for account registration or login is blocked, and so is the back
 * key. Builder creates the fragment and adds it through a FragmentManager transaction.
 */
package com.weldatra.sdk.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.login.GetCodeContract;
import com.weldatra.sdk.sdk.login.GetCodePresenter;
import com.weldatra.sdk.sdk.login.PhoneRegisterContract;
import com.weldatra.sdk.sdk.login.PhoneRegisterPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.Timer;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Pattern;

/**
 * 手机号快速注册
 */

@SuppressLint("NewApi")
public class PlatformPhoneRegisterDialog extends DialogFragment implements PhoneRegisterContract.View, GetCodeContract.View, Timer.OnTimeCallBack {

    /**
     * Log prefix; the trailing space separates it from the message text that is appended to it.
     */
    private static final String TAG = "PlatformPhoneRegisterDialog ";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Keys under which Builder stores the account and password in the fragment's argument bundle.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";

    private String mParam1;
    private String mParam2;

    /**
     * Whether the registration agreement is accepted; it starts true, so registering is allowed
     * until the user unticks the box.
     */
    private boolean isRead = true;
    /**
     * Set from onTiming while the reported time length is 50 or more, and cleared in onTimeUp and
     * onDestroy; navigation handlers refuse to leave while it is true.
     */
    private boolean timerRunning = false;

    /**
     * Activity used for resource lookups, toasts, dialogs and starting activities; set by the
     * constructor or by onAttach.
     */
    private Activity con;
    private EditText txtPhone;
    private EditText txtCode;
    private EditText txtPassword;
    private TextView tvCode;
    private TextView btnRead;
    private TextView btnRegister;

    private RelativeLayout rl_progressBar;
    private Timer timer;

    private PhoneRegisterPresenter phoneRegisterPresenter;
    private GetCodePresenter getCodePresenter;

    /**
     * Empty constructor that lets the framework re-create the fragment itself.
     */
    public PlatformPhoneRegisterDialog() {}

    @SuppressLint("ValidFragment")
    public PlatformPhoneRegisterDialog(Activity con) {
        this.con = con;
    }

    /**
     * Puts the two given strings into the arguments bundle; Builder.build replaces that bundle
     * right afterwards.
     */
    static PlatformPhoneRegisterDialog newInstance(String param1, String param2) {
        PlatformPhoneRegisterDialog fragment = new PlatformPhoneRegisterDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate and onCreateView, so con is non-null by the time resources are
        // looked up by name there.
        con = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layouts, ids, drawables and styles are all resolved by name at runtime through
        // InflaterUtils, so the resource names here must exist in the host package.
        final View root = inflater.inflate(InflaterUtils.getLayout(con, "sdk_dialog_platform_register_phone"), container, false);

        txtPhone = (EditText) root.findViewById(InflaterUtils.getId(con, "txt_mc_regph_phone"));
        txtCode = (EditText) root.findViewById(InflaterUtils.getId(con, "txt_mc_regph_code"));
        tvCode = (TextView) root.findViewById(InflaterUtils.getId(con, "btn_mc_regph_getcode"));
        txtPassword = (EditText) root.findViewById(InflaterUtils.getId(con, "txt_mc_platform_quickregister_password"));
        btnRead = (TextView) root.findViewById(InflaterUtils.getId(con, "btn_mc_read"));
        // The checkbox starts with the ticked drawable to match isRead starting true; the box, its
        // label and the agreement link all share readClick.
        btnRead.setBackgroundResource(InflaterUtils.getDrawable(con, "sdk_remember_bg_set"));
        btnRead.setOnClickListener(readClick);
        root.findViewById(InflaterUtils.getId(con, "txt_mc_read")).setOnClickListener(readClick);
        root.findViewById(InflaterUtils.getId(con, "txt_mc_agreement")).setOnClickListener(readClick);

        // The countdown is drawn on the get-code button itself, and its ticks and expiry come back
        // to onTiming and onTimeUp.
        timer = new Timer(con, tvCode, 60);
        timer.setTimeUpCallBack(this);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 3000 ms of the previous one are ignored, so one request is sent per
                // burst of taps.
                if(AppUtil.isDoubleClick(3000)){
                    return ;
                }
                String phone = txtPhone.getText().toString().trim();
                // 手机和密码均为必输项
                String password = txtPassword.getText().toString().trim();

                // Both fields must be filled before either is checked against its pattern; if both
                // are empty, only the phone message is shown.
                if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)){
                    boolean isPhoneV = Pattern.compile(Common.REGULAR_PHONENUMBER_86).matcher(phone).matches();
                    boolean isPasswordV = Pattern.compile(Common.REGULAR_ACCOUNT).matcher(password).matches();
                    if(!isPhoneV){
                        ToastUtil.show(con, "请输入正确的手机号码");
                    }else if(!isPasswordV){
                        ToastUtil.show(con, "请输入6-16位数字/字母密码");
                    }else{
                        // The countdown starts before the request is sent, so the button is
                        // disabled even while the request is still in flight.
                        if(timer != null){
                            timer.startTimer();
                        }

                        getCode(phone);
                    }

                }else if(TextUtils.isEmpty(phone)){
                    ToastUtil.show(con, "手机号不能为空");
                }else{
                    ToastUtil.show(con, "密码不能为空");
                }

            }
        });

        TextView btnAccountRegister = (TextView) root.findViewById(InflaterUtils.getId(con, "btn_mc_platform_register_account"));
        btnAccountRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtil.isDoubleClick(1500)){
                    return ;
                }

                // Switching to account registration is refused during the early part of the
                // countdown, which the user sees as a wait message.
                if(!timerRunning){
                    // Dismisses only while the dialog is showing and the activity is alive, and
                    // only then opens the account-registration dialog.
                    if (con != null && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
                        dismissAllowingStateLoss();

                        new PlatformQuickRegisterDialog.Builder()
                                .show(con.getFragmentManager());
                    }
                }else{
                    ToastUtil.show(con, "请稍等片刻~");
                }

            }
        });

        TextView btnRegToLogin = (TextView) root.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregistertologin"));
        btnRegToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one has no double-click guard; login is opened
                // even if the dialog was not showing.
                if(!timerRunning){
                    //关闭本页面
                    if (con != null && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
                        dismissAllowingStateLoss();
                    }
                    //转到登录
                    MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
                }else{
                    ToastUtil.show(con, "请稍等片刻~");
                }
            }
        });

        btnRegister = (TextView) root.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregister"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before the double-click guard, so a refused tap does
                // not start the 3000 ms window.
                if(isRead) {
                    if(AppUtil.isDoubleClick(3000)){
                        return ;
                    }
                    Lg.d(TAG + "btnRegister... isRead = " + isRead);
                    String phone = txtPhone.getText().toString().trim();
                    String code = txtCode.getText().toString().trim();
                    String password = txtPassword.getText().toString().trim();

                    // checkInputFields shows at most one toast and stops at the first bad field.
                    boolean checked = checkInputFields("", phone, code ,password);
                    if(checked){
                        registerPhone(phone, code, password);
                    }
                }else{
                    ToastUtil.show(con, "请先阅读用户注册许可协议");
                }
            }
        });

        // Returning true for every back press keeps the dialog from closing on its own. During the
        // countdown the key is swallowed, and otherwise it switches to login.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(!timerRunning){
                        //关闭本页面
                        if (con != null && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
                            dismissAllowingStateLoss();
                        }
                        //转到登录
                        MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
                    }

                    return true;
                }
                return false;
            }
        });

        // The overlay starts hidden. Setting a listener, even null, makes it clickable, so while
        // it is visible it absorbs taps meant for the form beneath.
        rl_progressBar = (RelativeLayout) root.findViewById(InflaterUtils.getId(con, "rl_progressBar_vv"));
        rl_progressBar.setVisibility(View.GONE);
        rl_progressBar.setOnClickListener(null);

        return root;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog using the named transparent style; con was already set by onAttach.
        setStyle(STYLE_NO_FRAME, InflaterUtils.getStyleId(con, "myTransparent"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no further ticks update tvCode after the fragment is gone.
        super.onDestroy();
        timerRunning = false;
        if(timer != null){
            timer.stopTimer();
        }
    }

    /************** 计时监听 ***************/

    @Override
    public void onTiming(long timeLength) {
        // Example: with time lengths 55 and then 49, timerRunning is true after 55 and false from
        // 49 on, so navigation is blocked only while the value is 50 or more.
        timerRunning = true;
        if(timeLength < 50){
            timerRunning = false;
        }
        tvCode.setEnabled(false);
        tvCode.setText("重新获取(" + timeLength + ")");
    }

    @Override
    public void onTimeUp() {
        // Resets the countdown state and the button text; handCodeResult also calls this, ending
        // the countdown as soon as a code request finishes.
        timerRunning = false;
        if(timer != null){
            timer.stopTimer();
        }

        tvCode.setEnabled(true);
        tvCode.setText("获取验证码");
    }

    /************** 注册回调 ***************/

    @Override
    public void getPhoneRegisterUserInfo(String userName, String phone, String password) {
        // Clears the stored user id, account and token before saving the new name and password, so
        // login starts without the previous session.
        UserCenter.getInstance().setUserId(con, "");
        UserCenter.getInstance().setAccount(con,"");
        UserCenter.getInstance().setToken(con, "", "0");
        // The last argument is true only when the password is not empty.
        UserCenter.getInstance().saveUserInfo(con, userName, password, !TextUtils.isEmpty(password));

        //关闭本页面
        if (con != null && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
            // Closes this dialog and then opens login with the SDK's user-info callback, where the
            // saved credentials can be used.
            dismissAllowingStateLoss();
        }

        MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
    }

    @Override
    public void ShowMsg(int what, final String msg) {
        // The overlay is hidden 1500 ms after any message, whatever the result code, which lets
        // the toast appear before the form becomes usable again.
        if(rl_progressBar != null){
            rl_progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_progressBar.setVisibility(View.GONE);
                }
            }, 1500);
        }
        // 部分结果码使用固定提示，其余直接显示返回信息
        switch (what) {
            // Four failure codes get fixed texts; the codes listed below show the text sent with
            // the result, and any other code shows nothing.
            case Common.GET_CODE_FAIL:
                ToastUtil.show(con, "获取验证码失败");
                break;
            case Common.REGISTER_FAIL:
                ToastUtil.show(con, "注册失败");
                break;
            case Common.SERVER_RESPONSE_FAIL:
                ToastUtil.show(con, "服务器响应失败");
                break;
            case Common.NETWORK_FAIL:
                ToastUtil.show(con, "网络异常");
                break;
            case Common.REGISTER_CLOSED:
            case Common.GAME_CLOSED:
            case Common.REGISTER_SUCCESS:
            case Common.REGISTER_UNKNOWN:
            case Common.GET_CODE_SUCCESS:
            case Common.GET_CODE_ERROR:
            case Common.ACCOUNT_EXISTS:
            case Common.ACCOUNT_LOCKED:
            case Common.GET_CODE_UNUSED_PHONE:
            case Common.GET_CODE_60_SECOND_LIMIT:
            case Common.GET_CODE_SEND_FAIL:
                ToastUtil.show(con, msg);
                break;
            default:
                break;
        }

    }

    /**
     * Callback of GetCodeContract.View; the result string is not read, only the fact that the
     * request ended.
     */
    @Override
    public void handCodeResult(String requestCodeResult) {
        // 验证码请求结束后重置计时
        onTimeUp();
    }

    /******************************************************** Private Method Start ********************************************************/

    private final View.OnClickListener readClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ticking the box or its label flips the flag, e.g. true becomes false and the
            // unticked drawable is shown. The agreement link always leaves it true and opens the
            // agreement in MCHWebView.
            isRead = !isRead;
            if(InflaterUtils.getId(con, "txt_mc_agreement") == v.getId()){
                isRead = true;

                Bundle bundle = new Bundle();
                bundle.putInt("JumpWebType", 1);
                bundle.putString("JumpWebUrl", UrlMgr.getUserAgreementUrl());
                bundle.putString("JumpWebTitle", "注册许可协议");

                Intent intent = new Intent(con, MCHWebView.class);
                intent.putExtras(bundle);

                con.startActivity(intent);
            }

            if (isRead) {
                btnRead.setBackgroundResource(InflaterUtils.getDrawable(con, "sdk_remember_bg_set"));
            } else {
                btnRead.setBackgroundResource(InflaterUtils.getDrawable(con, "sdk_remember_bg_unset"));
            }
        }
    };

    /**
     * 校验输入框信息
     */
    private boolean checkInputFields(String account, String phone, String code, String password){
        // Checks run in the order phone, password, code. For example, a valid phone with an empty
        // password and an empty code shows only the password message and returns false.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.show(con, "手机号不能为空");
            return false;
        }else{
            boolean isPhoneV = Pattern.compile(Common.REGULAR_PHONENUMBER_86).matcher(phone).matches();
            if(!isPhoneV){
                ToastUtil.show(con, "请输入正确的手机号码");
                return false;
            }
        }

        // The same password pattern is used by the get-code button, so a password accepted there
        // also passes here.
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(con, "密码不能为空");
            return false;
        }else{
            boolean isPasswordV = Pattern.compile(Common.REGULAR_ACCOUNT).matcher(password).matches();
            if(!isPasswordV){
                ToastUtil.show(con, "请输入6-16位数字/字母密码");
                return false;
            }
        }

        if(TextUtils.isEmpty(code)){
            ToastUtil.show(con, "手机验证码不能为空");
            return false;
        }else{
            boolean isCodeV = Pattern.compile(Common.REGULAR_CODE).matcher(code).matches();
            if(!isCodeV){
                ToastUtil.show(con, "请输入正确的验证码");
                return false;
            }
        }

        return true;
    }

    /**
     * 请求获取手机注册验证码
     */
    private void getCode(String phone) {
        Lg.d(TAG + "getCode Phone = " + phone);
        // The presenter is created on first use and reused for later requests from this dialog.
        if(getCodePresenter == null){
            getCodePresenter = new GetCodePresenter(this);
        }

        // The phone number is passed through AppUtil.regexPhoneNum before it is sent, while
        // validation above ran on the raw trimmed text.
        String regex_phone = AppUtil.regexPhoneNum(phone);

        getCodePresenter.requestCode("get_phone_code", regex_phone, Common.GET_CODE_TYPE_REG);
    }

    /**
     * 请求手机注册
     */
    private void registerPhone(String phone, String code, String password){
        Lg.d(TAG + "registerPhone phone = " + phone + ", code = " + code);

        if(phoneRegisterPresenter == null){
            phoneRegisterPresenter = new PhoneRegisterPresenter(this);
        }

        String regex_phone = AppUtil.regexPhoneNum(phone);

        // The overlay is shown before the request goes out; ShowMsg hides it later, and on success
        // the whole dialog is dismissed.
        rl_progressBar.setVisibility(View.VISIBLE);

        phoneRegisterPresenter.phoneRegister("register_phone", regex_phone, code, password);
    }

    /******************************************************** Builder Statement ********************************************************/

    public static class Builder{

        /**
         * Collects the values set on the builder; it becomes the dialog's arguments in build.
         */
        private Bundle mmBundle;

        public Builder(){
            mmBundle = new Bundle();
        }

        /**
         * 设置账号
         */
        Builder setAccount(CharSequence account){
            this.mmBundle.putCharSequence(KEY_ACCOUNT, account);

            return this;
        }

        /**
         * 设置密码
         */
        Builder setPassword(CharSequence password){
            this.mmBundle.putCharSequence(KEY_PASSWORD, password);

            return this;
        }

        private PlatformPhoneRegisterDialog build(){
            // newInstance sets an arguments bundle that the following setArguments replaces, so
            // the dialog ends up with only this builder's values.
            PlatformPhoneRegisterDialog dialog = PlatformPhoneRegisterDialog.newInstance(ARG_PARAM1, ARG_PARAM2);
            dialog.setArguments(this.mmBundle);
            Lg.d(TAG + "show fragment manager dialog = " + dialog);
            return dialog;
        }

        public PlatformPhoneRegisterDialog show(FragmentManager manger){
            // Returns null without creating anything when there is no manager to add the dialog
            // to.
            if(manger == null){
                Lg.d(TAG + "show fragment manager is null.");
                return null;
            }

            PlatformPhoneRegisterDialog dialog = this.build();
            Lg.d(TAG + "show PlatformPhoneRegisterDialog.");

            FragmentTransaction transaction = manger.beginTransaction();
            // The dialog is added under the log tag as its fragment tag. Committing with state
            // loss allowed avoids an exception when the activity state has already been saved, but
            // the transaction may then be lost.
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();

            return dialog;
        }
    }

}
