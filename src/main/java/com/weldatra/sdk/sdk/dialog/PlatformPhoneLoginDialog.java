/*
 * Runs a phone-number login dialog that works with an SMS code. Tapping the code button checks the
 * number, starts a countdown on that button through Timer and asks GetCodePresenter to send a
 * code. The login button checks the phone and code, then passes them to PhoneRegisterPresenter.
 * When that succeeds, getPhoneRegisterUserInfo saves the user, asks for fresh user info and closes
 * the dialog. The timerRunning flag is set by onTiming and cleared by onTimeUp and onDestroy;
 * while it is set, the back key and the switch to account login will not close the dialog.
 */
package com.weldatra.sdk.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.login.GetCodeContract;
import com.weldatra.sdk.sdk.login.GetCodePresenter;
import com.weldatra.sdk.sdk.login.PhoneRegisterContract;
import com.weldatra.sdk.sdk.login.PhoneRegisterPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.Timer;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class PlatformPhoneLoginDialog extends DialogFragment implements PhoneRegisterContract.View,
        Timer.OnTimeCallBack, GetCodeContract.View {
    /**
     * newInstance stores its arguments under these keys, but Builder.create replaces the whole
     * argument bundle afterwards, so only KEY_ACCOUNT and KEY_PASSWORD reach onCreateView on that
     * path.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "PlatformPhoneLoginDialog ";

    /**
     * The host activity, set by the one-argument constructor or by onAttach. It is used for
     * name-based resource lookups and for every toast.
     */
    private Activity con;

    private String mParam1;
    private String mParam2;

    private PhoneRegisterPresenter phoneRegisterPresenter;
    private Timer timer;
    private TextView tvCode;
    /**
     * True only during the early part of a countdown, as onTiming decides. Back-key dismissal and
     * switching to account login check it and do nothing while it is true.
     */
    private boolean timerRunning;
    private EditText txtPhone;
    private EditText txtCode;

    /**
     * Keys read in onCreateView. A non-empty account is placed in the phone field as a prefill.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
    private TextView btnRegister;
    private GetCodePresenter getCodePresenter;

    @SuppressLint("ValidFragment")
    public PlatformPhoneLoginDialog(Activity con) {
        this.con = con;
        timerRunning = false;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of PlatformPhoneLoginDialog.
     */
    static PlatformPhoneLoginDialog newInstance(String param1, String param2) {
        PlatformPhoneLoginDialog fragment = new PlatformPhoneLoginDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PlatformPhoneLoginDialog() {

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.con = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(InflaterUtils.getLayout(this.con,
                "sdk_dialog_platform_phone_login"), container, false);

        txtPhone = (EditText) rootView.findViewById(InflaterUtils.getId(this.con, "txt_mc_regph_phone"));
        txtCode = (EditText) rootView.findViewById(InflaterUtils.getId(this.con, "txt_mc_regph_code"));
        tvCode = (TextView) rootView.findViewById(InflaterUtils.getId(this.con, "btn_mc_regph_getcode"));
        Bundle bundle = getArguments();
        // Both default to empty, so a missing bundle or missing keys leave the phone field blank.
        String account = "", password = "";
        if (bundle != null) {
            account = bundle.getString(KEY_ACCOUNT, "");
            password = bundle.getString(KEY_PASSWORD, "");
        }
        if (!TextUtils.isEmpty(account)) {
            txtPhone.setText(account);
        }
        // The countdown starts at 60. Timer reports each tick to onTiming and the end to onTimeUp
        // on this dialog.
        timer = new Timer(this.con, tvCode, 60);
        timer.setTimeUpCallBack(this);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = txtPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // An empty phone and a number that fails Common.REGULAR_PHONENUMBER_86 each
                    // show a toast and return before the timer starts or any request is made.
                    Pattern pattern = Pattern.compile(Common.REGULAR_PHONENUMBER_86);
                    Matcher matcher = pattern.matcher(phone);
                    if (matcher.matches() == false) {
                        //手机号不正确
                        ToastUtil.show(con, "请输入正确的手机号码");
                        return;
                    }
                } else {
                    ToastUtil.show(con, "手机号不能为空");
                    return;
                }

                // The countdown starts before the request is sent. A failed request calls onTimeUp
                // through handCodeResult, which re-enables the button right away.
                if (timer != null) {
                    timer.startTimer();
                }

                getCode(phone);
            }
        });

        TextView btnAccountLogin = (TextView) rootView.findViewById(InflaterUtils.getId(this.con, "btn_mc_platform_quickregistertologin"));
        btnAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // During the blocked part of the countdown a toast asks the user to wait and
                // nothing else happens.
                if (timerRunning) {
                    ToastUtil.show(con, "请稍等片刻~");
                    return;
                }
                if (con != null && !con.isFinishing()) {
                    if (getDialog() != null && getDialog().isShowing()) {
                        dismissAllowingStateLoss();
                    }
                }
                // The user-login flow is opened whether or not the dialog was showing, using the
                // callback the API already holds.
                MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
            }
        });

        btnRegister = (TextView) rootView.findViewById(InflaterUtils.getId(this.con, "btn_mc_platform_quickregister"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = txtPhone.getText().toString().trim();
                String code = txtCode.getText().toString().trim();
                // Account and password are passed as empty strings because checkInputFields
                // validates only the phone and the code.
                boolean pass = checkInputFields("", phone, code, "");
                if (pass) {
                    phoneLogin(phone, code, "");
                }
            }
        });
        //手机返回按钮监听
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!timerRunning) {
                        if (con != null && !con.isFinishing()) {
                            if (getDialog() != null && getDialog().isShowing()) {
                                dismissAllowingStateLoss();
                            }
                        }
                    }
                    // The back key is consumed in every case. When timerRunning is true, pressing
                    // it does nothing at all.
                    return true;
                } else {
                    return false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME, together with the theme looked up by name, draws the layout without the
        // default dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, InflaterUtils.getStyleId(con, "myTransparent"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so Timer no longer calls back into a destroyed fragment's views.
        super.onDestroy();
        timerRunning = false;
        if (timer != null) {
            timer.stopTimer();
        }
    }

    @Override
    public void getPhoneRegisterUserInfo(String account, String phone, String password) {
        handleSaveInfo(account, phone, password);
    }

    private void handleSaveInfo(String account, String phone, String password) {
        //保存用户信息
        UserCenter.getInstance().saveUserInfo(con, account, password, TextUtils.isEmpty(password) ? false : true);
        //请求更新一下个人信息
        MCHApiFactory.getMCApi().requestUserInfo();
        // Dismisses only while the activity is alive and the dialog is visible;
        // dismissAllowingStateLoss avoids an exception after state has been saved.
        if (con != null && !con.isFinishing()) {
            if (getDialog() != null && getDialog().isShowing()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void ShowMsg(int code, String msg) {
        // Server-supplied messages are shown as they come for most codes. REGISTER_FAIL,
        // GET_CODE_FAIL, NETWORK_FAIL and SERVER_RESPONSE_FAIL show fixed text instead, and
        // unknown codes show nothing.
        switch (code) {
            case Common.REGISTER_CLOSED:
            case Common.REGISTER_SUCCESS:
            case Common.REGISTER_UNKNOWN:
            case Common.GET_CODE_ERROR:
            case Common.ACCOUNT_EXISTS:
            case Common.ACCOUNT_LOCKED:
            case Common.GET_CODE_UNUSED_PHONE:
            case Common.GET_CODE_60_SECOND_LIMIT:
            case Common.GET_CODE_SEND_FAIL:
                ToastUtil.show(con, msg);
                break;
            case Common.REGISTER_FAIL:
                ToastUtil.show(con, "注册失败");
                break;
            case Common.GET_CODE_SUCCESS:
                ToastUtil.show(con, msg);
                break;
            case Common.GAME_CLOSED:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_FAIL:
                ToastUtil.show(con, "获取验证码失败");
                break;
            case Common.NETWORK_FAIL:
                ToastUtil.show(con, "网络异常");
                break;
            case Common.SERVER_RESPONSE_FAIL:
                ToastUtil.show(con, "服务器响应失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void handCodeResult(String data) {
        // The data is ignored, so any code result ends the countdown and re-enables the button.
        onTimeUp();
    }

    @Override
    public void onTiming(long times) {
        timerRunning = true;
        // Example: with a start of 60, ticks 60 through 50 keep timerRunning true, and from tick
        // 49 on it is false while the button stays disabled.
        if (times < 50) {
            timerRunning = false;
        }
        tvCode.setEnabled(false);
        tvCode.setText("重新获取(" + times + ")");
    }

    @Override
    public void onTimeUp() {
        // Resets the flag, halts the timer and restores the button, so another code can be
        // requested at once.
        timerRunning = false;
        if (timer != null) {
            timer.stopTimer();
        }
        tvCode.setEnabled(true);
        tvCode.setText("获取验证码");
    }

    /**
     * Collects a prefilled account and password into a Bundle and shows a new dialog that carries
     * them as its arguments.
     */
    public static class Builder {

        private Bundle mmBundle;

        public Builder() {
            mmBundle = new Bundle();
        }

        Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        Builder setPassword(CharSequence password) {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        /**
         * The bundle from newInstance is discarded because mmBundle is set over it.
         */
        private PlatformPhoneLoginDialog create() {
            PlatformPhoneLoginDialog dialog = PlatformPhoneLoginDialog.newInstance(ARG_PARAM1, ARG_PARAM2);
            dialog.setArguments(mmBundle);
            Lg.d(TAG + "show fragment manager dialog = " + dialog);
            return dialog;
        }

        /**
         * A null manager logs and returns null. Otherwise the dialog is added under TAG and
         * committed allowing state loss, so a call made after onSaveInstanceState does not throw.
         */
        public PlatformPhoneLoginDialog show(FragmentManager manager) {
            if (manager == null) {
                Lg.d(TAG + "show fragment manager is null.");
                return null;
            }
            PlatformPhoneLoginDialog dialog = create();
            Lg.d(TAG + "show PlatformPhoneLoginDialog.");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }

    /**
     * Checks run in a fixed order: phone empty, phone pattern, code empty, then code pattern
     * against Common.REGULAR_CODE. The first failure shows its toast and returns false.
     */
    private boolean checkInputFields(String account, String phone, String code, String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(con, "手机号不能为空");
            return false;
        }
        Pattern pattern = Pattern.compile(Common.REGULAR_PHONENUMBER_86);
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches() == false) {
            //手机号不正确
            ToastUtil.show(con, "请输入正确的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(con, "手机验证码不能为空");
            return false;
        }

        pattern = Pattern.compile(Common.REGULAR_CODE);
        matcher = pattern.matcher(code);
        if (matcher.matches() == false) {
            //验证码不正确
            ToastUtil.show(con, "请输入正确的验证码");
            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     * @param phone
     */
    private void getCode(String phone) {

        Lg.d(TAG + "getCode Phone = " + phone);

        // Both presenters are created lazily on first use and then reused for later taps.
        if (null == getCodePresenter) {
            getCodePresenter = new GetCodePresenter(this);
        }

        // The number is normalised through AppUtil.regexPhoneNum after validation, just before it
        // is sent.
        phone = AppUtil.regexPhoneNum(phone);
        // The request is tagged as a phone-login code request, so the server can treat it apart
        // from other code types.
        getCodePresenter.requestCode("get_phone_code", phone, Common.GET_CODE_TYPE_PHONE_LOGIN);

    }

    /**
     * 手机号登录注册
     */
    private void phoneLogin(String phone, String code, String pwd) {

        Lg.d(TAG + "phone login phone = " + phone);

        if (null == phoneRegisterPresenter) {
            phoneRegisterPresenter = new PhoneRegisterPresenter(this);
        }

        // The phone goes through the same normalisation as in getCode, so the login uses the same
        // number the code was requested for.
        phone = AppUtil.regexPhoneNum(phone);
        phoneRegisterPresenter.phoneRegister("phone_login", phone, code, pwd);
    }
}
