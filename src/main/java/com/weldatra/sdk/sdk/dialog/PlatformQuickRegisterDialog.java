/*
 * Shows an account-and-password registration dialog that checks input locally, hands a valid pair
 * to UserRegisterPresenter, and handles its results through the two UserRegisterContract.View
 * methods below. onAttach stores the host activity in con before onCreate and onCreateView use it
 * to find the style, layout, view ids and drawables by name. The agreement toggle kept in isRead
 * gates the register button. The other buttons and the back key dismiss the dialog and open either
 * the phone registration dialog or the login flow. Builder creates an instance and adds it to a
 * FragmentManager with state loss allowed.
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
import com.weldatra.sdk.sdk.login.UserRegisterContract;
import com.weldatra.sdk.sdk.login.UserRegisterPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class PlatformQuickRegisterDialog extends DialogFragment 
	implements UserRegisterContract.View
{

	private EditText txtAccount;
	private EditText txtPassword;
	private EditText txt_mc_platform_quickregister_password_two;

	
	private static final String TAG = "PlatformQuickRegisterDialog ";
	protected static final String KEY_ACCOUNT = "mc_account";
	protected static final String KEY_PASSWORD = "mc_password";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RelativeLayout rl_progressBar;
    private UserRegisterPresenter userRegisterPresenter;
    
    /**
     * Agreement acceptance. It starts true to match the checked drawable set in onCreateView, and
     * the register button refuses to go on while it is false.
     */
    private boolean isRead = true;
    private TextView btnRead;
    
    /**
     * Shared by the checkbox, its label and the agreement link. Each click first flips isRead. A
     * click on the agreement link then forces it back to true and opens the agreement page in
     * MCHWebView, so opening the agreement always leaves it accepted. The background drawable is
     * then set to match the final value.
     */
    private View.OnClickListener readClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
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
			if(isRead){
    			btnRead.setBackgroundResource(InflaterUtils.getDrawable(con,"sdk_remember_bg_set"));
    			
    		}else {
    			btnRead.setBackgroundResource(InflaterUtils.getDrawable(con,"sdk_remember_bg_unset"));
    		}
		}
	};

	/**
	 * Host activity, set by the constructor or by onAttach; every resource lookup, toast and
	 * activity start in this class goes through it.
	 */
	private Activity con;

	public PlatformQuickRegisterDialog() {
		
	}

	/**
	 * Supplies the activity up front instead of waiting for attachment; onAttach overwrites con
	 * anyway when the fragment attaches.
	 */
	@SuppressLint("ValidFragment")
	public PlatformQuickRegisterDialog(Activity con){
		this.con = con;
	}
	
    /**
     * Stores the two params under ARG_PARAM1 and ARG_PARAM2; Builder.create later replaces these
     * arguments with its own bundle.
     */
    static PlatformQuickRegisterDialog newInstance(String param1, String param2) {
        PlatformQuickRegisterDialog fragment = new PlatformQuickRegisterDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Runs before onCreate and onCreateView, so con is set by the time they resolve resources by
	 * name.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		con = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(InflaterUtils.getLayout(con, "sdk_dialog_platform_quickregister"), container, false);
		txtAccount = (EditText)view.findViewById(InflaterUtils.getId(con,"txt_mc_platform_quickregister_account"));
		txtPassword = (EditText)view.findViewById(InflaterUtils.getId(con,"txt_mc_platform_quickregister_password"));
		txt_mc_platform_quickregister_password_two = (EditText)view.findViewById(InflaterUtils.getId(con,"txt_mc_platform_quickregister_password_two"));
		btnRead = (TextView)view.findViewById(InflaterUtils.getId(con,"btn_mc_read"));
		btnRead.setBackgroundResource(InflaterUtils.getDrawable(con,"sdk_remember_bg_set"));
		btnRead.setOnClickListener(readClick);
		view.findViewById(InflaterUtils.getId(con,"txt_mc_read")).setOnClickListener(readClick);
		view.findViewById(InflaterUtils.getId(con,"txt_mc_agreement")).setOnClickListener(readClick);
		TextView btn_mc_platform_register_account = (TextView) view.findViewById(InflaterUtils.getId(con,"btn_mc_platform_register_account"));
		btn_mc_platform_register_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps within 1500 ms, and only switches dialogs while the
				// activity is alive and this dialog is still on screen; otherwise the tap does
				// nothing.
				if (AppUtil.isDoubleClick(1500)) {
					return;
				}
				if (null == con 
						|| con.isFinishing()
						|| getDialog() == null 
						|| !getDialog().isShowing()) 
				{
					return;
				}
				PlatformQuickRegisterDialog.this.dismissAllowingStateLoss();
				new PlatformPhoneRegisterDialog.Builder()
				.show(con.getFragmentManager());
			}
		});
		TextView btn_mc_platform_quickregistertologin = (TextView) view.findViewById(InflaterUtils.getId(con,"btn_mc_platform_quickregistertologin"));
		btn_mc_platform_quickregistertologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the phone-register button, this one starts the login flow even when the
				// dialog cannot be dismissed; only the dismissal is skipped.
				if (null == con 
						|| con.isFinishing()
						|| getDialog() == null 
						|| !getDialog().isShowing()) 
				{
				} else {
					PlatformQuickRegisterDialog.this.dismissAllowingStateLoss();
				}
				MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
			}
		});
		TextView btn_mc_platform_quickregister = (TextView) view.findViewById(InflaterUtils.getId(con,"btn_mc_platform_quickregister"));
		btn_mc_platform_quickregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement check comes before the 3000 ms double-click throttle, so the
				// reminder toast appears on every tap.
				if(!isRead){
					ToastUtil.show(con, "请先阅读用户注册许可协议");
					return;
				}
				if (AppUtil.isDoubleClick(3000)) {
					return;
				}
				Lg.d(TAG + "btnRegister... isRead = " + isRead);
				String string_name = txtAccount.getText().toString().trim();
				String string_password = txtPassword.getText().toString().trim();
				String string_password_two = txt_mc_platform_quickregister_password_two.getText().toString().trim();

				// Fields are trimmed first, so input made only of spaces counts as empty. An empty
				// account is reported before an empty password.
				if (TextUtils.isEmpty(string_name) || TextUtils.isEmpty(string_password)) {
					if (TextUtils.isEmpty(string_name)) {
						ToastUtil.show(con, "用户名不能为空");
					} else if (TextUtils.isEmpty(string_password)){
						ToastUtil.show(con, "密码不能为空");
					} else {
						ToastUtil.show(con, "确认密码不能为空");
					}
					return;
				}
				// Account and password must each match their Common pattern as a whole string. The
				// account is checked first, so when both are invalid only the account toast
				// appears.
				Pattern accountPattern = Pattern.compile(Common.REGULAR_ACCOUNT_16CHAR);
				Pattern pwdPattern = Pattern.compile(Common.REGULAR_ACCOUNT);
				Matcher accountMatcher = accountPattern.matcher(string_name);
				Matcher pwdMatcher = pwdPattern.matcher(string_password);
				boolean isAccountValid = accountMatcher.matches();
				boolean isPwdValid = pwdMatcher.matches();
				if(!isAccountValid){
					ToastUtil.show(con,"请输入6-16位数字/字母账号");
					return;
				}
				if(!isPwdValid){
					ToastUtil.show(con,"请输入6-16位数字/字母密码");
					return;
				}
				
				// The confirmation is compared only after the password passed its pattern. For
				// example, password abc123 with confirmation abc124 shows the mismatch toast,
				// while an empty confirmation shows the confirm-empty toast instead.
				if (!string_password.equals(string_password_two)) {
					if (!TextUtils.isEmpty(string_password_two)) {
						ToastUtil.show(con, "两次输入密码不一致");
					} else {
						ToastUtil.show(con, "确认密码不能为空");
					}
					return;
				}
				
				userRegister(string_name, string_password);
			}
		});
        // The back key is consumed by returning true and routes to the login flow, dismissing the
        // dialog first if it is still shown; other keys return false and get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if (null == con 
							|| con.isFinishing()
							|| getDialog() == null 
							|| !getDialog().isShowing()) 
					{
					} else {
						PlatformQuickRegisterDialog.this.dismissAllowingStateLoss();
					}
					MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
					return true;
				}
				return false;
			}
		});
		// The loading overlay starts hidden; userRegister shows it and ShowMsg hides it.
		rl_progressBar = (RelativeLayout)view.findViewById(InflaterUtils.getId(con, "rl_progressBar_vv"));
		rl_progressBar.setVisibility(View.GONE);
		rl_progressBar.setOnClickListener(null);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses con, already set by onAttach, to find the transparent theme by name; the no-frame
		// style leaves all decoration to the inflated layout.
		setStyle(DialogFragment.STYLE_NO_FRAME, 
        		InflaterUtils.getStyleId(con, "myTransparent"));
 
	}
	
    @Override
    public void onStart() {
        super.onStart();
    }

	/**
	 * Collects arguments in one bundle and builds a fresh dialog on each show call.
	 */
	public static class Builder {
    	private Bundle mmBundle;
    	public Builder() {
			mmBundle = new Bundle();
		}
    	
    	public Builder setAccount(CharSequence account) {
    		mmBundle.putCharSequence(KEY_ACCOUNT, account);
    		return this;
    	}

    	public Builder setPassword(CharSequence password) {
    		mmBundle.putCharSequence(KEY_PASSWORD, password);
    		return this;
    	}

    	/**
    	 * The builder's bundle replaces the arguments newInstance set, so the dialog ends up with
    	 * only the keys given through setAccount and setPassword.
    	 */
    	private PlatformQuickRegisterDialog create() {
    		PlatformQuickRegisterDialog dialog = PlatformQuickRegisterDialog.newInstance("param1", "param2");
    		dialog.setArguments(mmBundle);
    		Lg.d(TAG + "show fragment manager dialog = " + dialog);
    		return dialog ;
    	}
    	
    	/**
    	 * Returns null without showing anything when manager is null. The commit allows state
    	 * loss, so it can run after the activity saved its state; the dialog is tagged with TAG.
    	 */
    	public PlatformQuickRegisterDialog show(FragmentManager manager) {
    		if (null == manager) {
        		Lg.d(TAG + "show fragment manager is null.");
    			return null;
    		}
    		PlatformQuickRegisterDialog df = create();
    		Lg.d(TAG + "show PlatformQuickRegisterDialog.");
			FragmentTransaction transaction = manager.beginTransaction();
    		transaction.add(df, TAG);
    		transaction.show(df);
    		transaction.commitAllowingStateLoss();
    		return df;
    	}
    }

    
	/**
	 * Clears the stored user id, account and token before saving the new name and password, so the
	 * login flow started afterwards does not see the previous session. Dismissal is skipped when
	 * the activity is finishing or the dialog is gone, but login is started in every case.
	 */
	@Override
	public void getRegisterUserInfo(String string_name, String string_password, boolean isSavePwd) {
		
		UserCenter.getInstance().setUserId(con, "");
		UserCenter.getInstance().setAccount(con, "");
		UserCenter.getInstance().setToken(con, "","0");
		UserCenter.getInstance().saveUserInfo(con, string_name, string_password, isSavePwd);
		if (null == con 
				|| con.isFinishing()
				|| getDialog() == null 
				|| !getDialog().isShowing()) 
		{
		} else {
			PlatformQuickRegisterDialog.this.dismissAllowingStateLoss();
		}
		MCHApiFactory.getMCApi().toUserLogin(MCHApiFactory.getMCApi().getUserInfoCallback());
		
	}

	/**
	 * Hides the loading overlay 1500 ms later rather than at once, then shows a toast: fixed text
	 * for success, failure, server and network errors, and the server-supplied message for the
	 * other listed codes. Unlisted codes show nothing. This method never dismisses the dialog.
	 */
	@Override
	public void ShowMsg(int code, String string_msg) {
		if (null != rl_progressBar) {
			rl_progressBar.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					rl_progressBar.setVisibility(View.GONE);
				}
			}, 1500);
		}
		switch (code) {
			case Common.REGISTER_SUCCESS:
				ToastUtil.show(con, "注册成功");
				break;
			case Common.REGISTER_FAIL:
				ToastUtil.show(con, "注册失败");
				break;
			case Common.REGISTER_UNKNOWN:
				ToastUtil.show(con, string_msg);
				break;
			case Common.REGISTER_CLOSED:
				ToastUtil.show(con, string_msg);
				break;
			case Common.GAME_CLOSED:
				ToastUtil.show(con, string_msg);
				break;
			case Common.ACCOUNT_EXISTS:
				ToastUtil.show(con, string_msg);
				break;
			case Common.ACCOUNT_LOCKED:
				ToastUtil.show(con, string_msg);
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

    /**
     * Creates the presenter on the first attempt, with this dialog as its view, and reuses it on
     * later attempts. The overlay is made visible before the request is sent.
     */
    private void userRegister(String string_name, String string_password) {
		Lg.d(TAG + "userRegister string_name = " + string_name);
		if (null == userRegisterPresenter) {
			userRegisterPresenter = new UserRegisterPresenter(this);
		}
		rl_progressBar.setVisibility(View.VISIBLE);
		userRegisterPresenter.register(string_name, string_password, true);
	}

}
