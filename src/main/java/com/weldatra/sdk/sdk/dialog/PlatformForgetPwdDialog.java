/*
 * Runs a password-reset dialog in which the user enters an account, a phone number, an SMS code
 * and a new password. Tapping the get-code view checks the phone, starts the Timer countdown and
 * asks GetCodePresenter for a code. Submitting checks every field, shows a progress overlay and
 * passes the data to ForgetPWDPresenter. The presenters answer through ShowMsg, handCodeResult and
 * showForgetPWDResult; success saves the account in UserCenter, dismisses the dialog and opens
 * user login. The timerRunning flag, set by the countdown callbacks, blocks leaving for login
 * early in the countdown, and Builder adds the fragment with its arguments.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.login.ForgetPWDContract;
import com.weldatra.sdk.sdk.login.ForgetPWDPresenter;
import com.weldatra.sdk.sdk.login.GetCodeContract;
import com.weldatra.sdk.sdk.login.GetCodePresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.Timer;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 找回密码对话框
 */

@SuppressLint("NewApi")
public class PlatformForgetPwdDialog extends DialogFragment implements ForgetPWDContract.View, Timer.OnTimeCallBack, GetCodeContract.View {
    
    /**
     * Created on the first submit in forgetPwdCommit and reused for later submits.
     */
    private ForgetPWDPresenter forgetPWDPresenter;
    /**
     * Created on the first code request in getCode and reused afterwards.
     */
    private GetCodePresenter getCodePresenter;
    
    /**
     * Argument keys that Builder writes and onCreateView reads; only the account value is put into
     * a field.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
    
    private static final String TAG = "PlatformForgetPwdDialog ";
    
    private EditText txtAccount;
    private EditText txtPhone;
    private EditText txtCode;
    private EditText txtPassword;
    private TextView tvCode;
    private TextView btnRegister;
    
    private Timer timer;
    /**
     * True only while onTiming reports a value of 50 or more; while it is set, both the back key
     * and the back-to-login view refuse to leave. onTimeUp and onDestroy clear it.
     */
    private boolean timerRunning = false;
    
    /**
     * Host activity, used for resource lookup, toasts and user storage; set by the constructor or
     * by onAttach.
     */
    private Activity con;
    
    /**
     * No-argument constructor the framework needs to recreate the fragment; con is then filled in
     * by onAttach.
     */
    public PlatformForgetPwdDialog() {
    }
    
    @SuppressLint("ValidFragment")
    public PlatformForgetPwdDialog(Activity con) {
        this.con = con;
    }
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    private String mParam1;
    private String mParam2;
    
    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param param1
     *            Parameter 1.
     * @param param2
     *            Parameter 2.
     * @return A new instance of fragment PlatformForgetPwdDialog.
     */
    static PlatformForgetPwdDialog newInstance(String param1, String param2) {
        // When Builder.create calls this, it then replaces these arguments with its own bundle, so
        // param1 and param2 do not survive that path.
        PlatformForgetPwdDialog fragment = new PlatformForgetPwdDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity con) {
        super.onAttach(con);
        // onAttach runs before onCreate, so con is set by the time onCreate resolves the style id.
        this.con = con;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name through InflaterUtils with con, so
        // con must be non-null here.
        View view = inflater.inflate(InflaterUtils.getLayout(con, "sdk_dialog_platform_forget_pwd"), container, false);
        txtAccount = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_platform_quickregister_account"));
        txtPhone = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_regph_phone"));
        txtCode = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_regph_code"));
        tvCode = (TextView) view.findViewById(InflaterUtils.getId(con, "btn_mc_regph_getcode"));
        txtPassword = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_platform_quickregister_password"));
        Bundle extras = getArguments();
        String strAccount = "";
        String strPwd = "";
        if (extras != null) {
            strAccount = extras.getString(KEY_ACCOUNT, "");
            strPwd = extras.getString(KEY_PASSWORD, "");
        }
        // An empty or missing account leaves the field untouched.
        if (!TextUtils.isEmpty(strAccount))
            txtAccount.setText(strAccount);
        // Ticks from this Timer arrive at onTiming and its end arrives at onTimeUp, both on this
        // fragment through setTimeUpCallBack(this).
        timer = new Timer(con, tvCode, 60);
        timer.setTimeUpCallBack(this);
        tvCode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                // When AppUtil.isDoubleClick(3000) returns true, the click ends with no action and
                // no toast.
                if (AppUtil.isDoubleClick(3000))
                    return;
                
                String phone = txtPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // The same REGULAR_PHONENUMBER_86 check is repeated in checkInputFields on
                    // submit.
                    Pattern pattern = Pattern.compile(Common.REGULAR_PHONENUMBER_86);
                    Matcher matcher = pattern.matcher(phone);
                    if (!matcher.matches()) {
                        ToastUtil.show(con, "请输入正确的手机号码");
                        return;
                    } else {
                        // The countdown starts before the request is sent; if the request
                        // fails, handCodeResult stops it and re-enables the button.
                        if (timer != null) {
                            timer.startTimer();
                        }
                        getCode(phone);
                    }
                } else {
                    ToastUtil.show(con, "手机号不能为空");
                    return;
                }
            }
        });
        TextView btn_mc_quickregistertologin = (TextView) view.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregistertologin"));
        btn_mc_quickregistertologin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Leaving for login is refused with a toast while timerRunning is set.
                if (!timerRunning) {
                    if (con != null && !con.isFinishing()) 
                        if (getDialog() != null && getDialog().isShowing()) {
                            dismissAllowingStateLoss();
                        }
                    // toUserLogin runs even when the dialog was not dismissed, for example when
                    // the activity is finishing.
                    MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
                    
                } else {
                    ToastUtil.show(con, "请稍等片刻~");
                }
            }
        });
        btnRegister = (TextView) view.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregister"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if (AppUtil.isDoubleClick(3000))
                    return;
                
                String string_name = txtAccount.getText().toString().trim();
                String phone = txtPhone.getText().toString().trim();
                String code = txtCode.getText().toString().trim();
                String pwd = txtPassword.getText().toString().trim();
                if (!checkInputFields(string_name, phone, code, pwd))
                    return;
                forgetPwdCommit(string_name, phone, code, pwd);
            }
        });
        
        // getDialog() is usable here because DialogFragment builds its dialog before it inflates
        // the view.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!timerRunning) {
                        if (con != null && !con.isFinishing()) 
                            if (getDialog() != null && getDialog().isShowing()) {
                                dismissAllowingStateLoss();
                            }
                        MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
                    }
                    // The back key is always consumed, including while timerRunning blocks
                    // leaving, so back never cancels the dialog by itself; every other key returns
                    // false.
                    return true;
                }
                return false;
            }
        });
        rl_progressBar = (RelativeLayout) view.findViewById(InflaterUtils.getId(con, "rl_progressBar_vv"));
        rl_progressBar.setVisibility(View.GONE);
        // setOnClickListener makes the overlay clickable even with a null listener, so while it is
        // visible it swallows taps meant for the fields beneath.
        rl_progressBar.setOnClickListener(null);
        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses con, which onAttach has already set.
        setStyle(DialogFragment.STYLE_NO_FRAME, InflaterUtils.getStyleId(con, "myTransparent"));
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the Timer no longer updates tvCode once the fragment is
        // destroyed.
        timerRunning = false;
        if (timer != null)
            timer.stopTimer();
        
    }
    
    @Override
    public void onTiming(long second) {
        // Example: a reported 55 leaves timerRunning true and the label reads 重新获取(55); at 49 the
        // flag turns false while the view stays disabled until onTimeUp.
        timerRunning = true;
        if (second < 50) {
            timerRunning = false;
        }
        tvCode.setEnabled(false);
        tvCode.setText("重新获取(" + second + ")");
    }
    
    @Override
    public void onTimeUp() {
        // Besides the natural end of the countdown, handCodeResult calls this to re-enable the
        // get-code view and restore its label.
        timerRunning = false;
        if (timer != null)
            timer.stopTimer();
        tvCode.setEnabled(true);
        tvCode.setText("获取验证码");
    }
    
    @Override
    public void showForgetPWDResult(String id, String string_name, String strpwd) {
        // Clears the stored token, then saves the account and new password; the last flag is true
        // only when the password is non-empty.
        UserCenter.getInstance().setToken(con, "", "0");
        UserCenter.getInstance().saveUserInfo(con, string_name, strpwd, !TextUtils.isEmpty(strpwd));
        if (con != null && !con.isFinishing()) 
            if (getDialog() != null && getDialog().isShowing()) {
                dismissAllowingStateLoss();
            }
        MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
        
    }
    
    private RelativeLayout rl_progressBar;
    
    @Override
    public void ShowMsg(int code, String msg) {
        // Any message hides the overlay 1500 ms later, including code-request messages where it
        // was never shown.
        if (rl_progressBar != null)
            rl_progressBar.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    rl_progressBar.setVisibility(View.GONE);
                }
            }, 1500);
        // Most codes show the server's msg as is; 21, GET_CODE_FAIL, SERVER_RESPONSE_FAIL and
        // NETWORK_FAIL show fixed text instead, and unknown codes show nothing but still hide the
        // overlay.
        switch (code) {
            case Common.REGISTER_CLOSED:
                ToastUtil.show(con, msg);
                break;
            case Common.GAME_CLOSED:
                ToastUtil.show(con, msg);
                break;
            case 21:
                ToastUtil.show(con, "找回密码失败");
                break;
            case 22:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_FAIL:
                ToastUtil.show(con, "获取验证码失败");
                break;
            case Common.GET_CODE_SUCCESS:
                ToastUtil.show(con, msg);
                break;
            case Common.FIND_PWD_SUCCESS:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_ERROR:
                ToastUtil.show(con, msg);
                break;
            case Common.ACCOUNT_LOCKED:
                ToastUtil.show(con, msg);
                break;
            case Common.ACCOUNT_NOT_EXISTS:
                ToastUtil.show(con, msg);
                break;
            case Common.ACCOUNT_NOT_BIND_PHONE:
                ToastUtil.show(con, msg);
                break;
            case Common.ACCOUNT_BIND_OTHER_PHONE:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_UNUSED_PHONE:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_60_SECOND_LIMIT:
                ToastUtil.show(con, msg);
                break;
            case Common.GET_CODE_SEND_FAIL:
                ToastUtil.show(con, msg);
                break;
            case Common.SERVER_RESPONSE_FAIL:
                ToastUtil.show(con, "服务器异常");
                break;
            case Common.NETWORK_FAIL:
                ToastUtil.show(con, "网络异常");
                break;
            default:
                break;
        }
    }
    
    @Override
    public void handCodeResult(String msg) {
        // Whatever msg arrives, the countdown ends at once, exactly as at time-up.
        onTimeUp();
    }
    
    /**
     * The checks run in order and stop at the first failure with a toast; the account is never
     * checked, so an empty account passes.
     */
    private boolean checkInputFields(String account, String phone, String strCode, String strPwd) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(con, "手机号不能为空");
            return false;
        } else if (!Pattern.compile(Common.REGULAR_PHONENUMBER_86).matcher(phone).matches()) {
            ToastUtil.show(con, "请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(strCode) ) {
            ToastUtil.show(con, "手机验证码不能为空");
            return false;
        } else if (!Pattern.compile(Common.REGULAR_CODE).matcher(strCode).matches()) {
            ToastUtil.show(con, "请输入正确的验证码");
            return false;
        } else if (TextUtils.isEmpty(strPwd)) {
            ToastUtil.show(con, "密码不能为空");
            return false;
        } else if (!Pattern.compile(Common.REGULAR_ACCOUNT).matcher(strPwd).matches()) {
            ToastUtil.show(con, "请输入新密码,6-16位");
            return false;
        }
        
        return true;
    }
    
    /**
     * 获取验证码
     * 
     * @param phone
     */
    private void getCode(String phone) {
        Lg.d(TAG + "getCode Phone = " + phone);
        if (getCodePresenter == null)
            getCodePresenter = new GetCodePresenter(this);
        // The phone is checked in its raw form and only then normalised by regexPhoneNum before it
        // is sent.
        phone = AppUtil.regexPhoneNum(phone);
        // The request uses the get_phone_code action with the password-reset code type.
        getCodePresenter.requestCode("get_phone_code", phone, Common.GET_CODE_TYPE_FPWD);
    }
    
    private void forgetPwdCommit(String string_name, String phone, String strCode, String strPwd) {
        // The log masks the password but still records the account, phone and code.
        Lg.d(TAG + "forgetPwdCommit string_name = " + string_name + ", phone = " + phone + ", code = " + strCode + ", pwd = ***");
        if (forgetPWDPresenter == null)
            forgetPWDPresenter = new ForgetPWDPresenter(this);
        phone = AppUtil.regexPhoneNum(phone);
        // The overlay stays visible until ShowMsg hides it 1500 ms after the reply, or until
        // success dismisses the dialog.
        rl_progressBar.setVisibility(View.VISIBLE);
        forgetPWDPresenter.requestForgetPWD("forget_pwd", string_name, phone, strCode, strPwd);
    }
    
    public static class Builder {
        /**
         * This bundle becomes the dialog's arguments as a whole in create.
         */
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
        
        private PlatformForgetPwdDialog create() {
            // newInstance's param1 and param2 arguments are replaced by mmBundle on the next line.
            PlatformForgetPwdDialog dialog = PlatformForgetPwdDialog.newInstance("param1", "param2");
            dialog.setArguments(mmBundle);
            Lg.d(TAG + "show fragment manager dialog = " + dialog);
            return dialog;
        }
        
        public PlatformForgetPwdDialog show(FragmentManager fragmentManager) {
            // With a null manager nothing is shown and the caller gets null.
            if (fragmentManager == null) {
                Lg.d(TAG + "show fragment manager is null.");
                return null;
            }
            PlatformForgetPwdDialog dial = this.create();
            Lg.d(TAG + "show PlatformForgetPwdDialog.");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment is added with TAG as its tag and no container, so it appears only as a
            // dialog.
            ft.add(dial, TAG);
            ft.show(dial);
            // commitAllowingStateLoss lets show run even after the host's state has been saved, at
            // the cost of the transaction being lost if that state is restored.
            ft.commitAllowingStateLoss();
            return dial;
        }
    }
    
}
