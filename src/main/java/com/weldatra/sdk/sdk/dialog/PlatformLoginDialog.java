/*
 * Shows the account-and-password login form as a frameless dialog fragment and sends each button
 * to its next step. The nested Builder packs an optional account and password into the arguments,
 * and onCreateView reads them back to prefill the fields. Account login goes through checkLogin
 * and then UserLoginPresenter. Guest login goes through a confirmation dialog and then
 * VisitorLoginPresenter. Both presenters report back through getLoginUserInfo or
 * getVisitorUserInfo and through ShowMsg. The progress overlay appears when a request starts and
 * ShowMsg hides it, while handleSaveInfo stores the result and closes the dialog.
 */
package com.weldatra.sdk.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.login.UserLoginContract;
import com.weldatra.sdk.sdk.login.UserLoginPresenter;
import com.weldatra.sdk.sdk.login.VisitorLoginContract;
import com.weldatra.sdk.sdk.login.VisitorLoginPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.DialogUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：平台登录页面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlatformLoginDialog extends DialogFragment implements UserLoginContract.View, VisitorLoginContract.View,
		TextWatcher, OnLongClickListener {

	private static final String TAG = "PlatformLogin ";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Argument keys shared by Builder, which writes them, and onCreateView, which reads them to
	 * prefill the two fields.
	 */
	protected static final String KEY_ACCOUNT = "mc_account";
	protected static final String KEY_PASSWORD = "mc_password";

	private String mParam1;
	private String mParam2;
	private EditText edtAccount, edtPassword;
	private RelativeLayout rl_progressBar;
	/**
	 * Host activity used for resource lookups, toasts and fragment managers. It is set by the
	 * second constructor and again in onAttach, which runs before onCreate, so the style lookup
	 * there can use it.
	 */
	private Activity mContent;
	/**
	 * Guest-login confirmation dialog, built on first use by showVisitorEntryDialog and reused
	 * afterwards.
	 */
	private Dialog visitorEntryDialog;
	private TextView btnSavePwd;
	/**
	 * Remember-password flag, passed on to the login presenter. It starts true to match the set
	 * drawable given to btnSavePwd in onCreateView, and savePwdClick flips it.
	 */
	private boolean isSavePwd = true;
	private UserLoginPresenter userLoginPresenter;
	private VisitorLoginPresenter visitorLoginPresenter;

	public PlatformLoginDialog() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public PlatformLoginDialog(Activity activity) {
		this.mContent = activity;
	}

	static PlatformLoginDialog newInstance(String param1, String param2) {
		PlatformLoginDialog dialog = new PlatformLoginDialog();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContent = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(InflaterUtils.getLayout(mContent, "sdk_dialog_platform_login2"), container, false);
		String accountName = "";
		String accountPwd = "";
		// Bundle.getString returns the empty default when the key is missing or holds a
		// CharSequence that is not a String, so Builder values arrive only when a String was
		// passed.
		Bundle arguments = getArguments();
		if (arguments != null) {
			accountName = arguments.getString(KEY_ACCOUNT, "");
			accountPwd = arguments.getString(KEY_PASSWORD, "");
		}
		edtAccount = ((EditText) view.findViewById(InflaterUtils.getId(mContent, "edt_mc_platform_login_account")));
		if (!TextUtils.isEmpty(accountName))
			edtAccount.setText(accountName);
		edtPassword = (EditText) (view.findViewById(InflaterUtils.getId(mContent, "edt_mc_platform_login_password")));
		if (!TextUtils.isEmpty(accountPwd))
			edtPassword.setText(accountPwd);

		((TextView) view.findViewById(InflaterUtils.getId(mContent, "txt_mc_save_password")))
				.setOnClickListener(savePwdClick);
		btnSavePwd = ((TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_save_password")));
		btnSavePwd.setBackgroundResource(InflaterUtils.getDrawable(mContent, "sdk_remember_bg_set"));
		btnSavePwd.setOnClickListener(savePwdClick);

		TextView txtPhoneRegister = ((TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_toregister")));
		txtPhoneRegister.setText(txtPhoneRegister.getText().toString().trim());
		txtPhoneRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the click when AppUtil.isDoubleClick(1500) returns true, so one quick
				// double tap cannot open two register dialogs.
				if (AppUtil.isDoubleClick(1500))
					return;
				Lg.i(TAG + "点击注册按钮..");
				// This guard, repeated across handlers, dismisses only while the host activity is
				// alive and this dialog is showing. dismissAllowingStateLoss lets it run even
				// after the activity has saved its state.
				if (mContent != null && !mContent.isFinishing() && getDialog() != null && getDialog().isShowing()) {
					dismissAllowingStateLoss();
				}
				// The register dialog goes on the activity's fragment manager rather than this
				// fragment's, so it stays up after this dialog is removed.
				new PlatformPhoneRegisterDialog.Builder().show(mContent.getFragmentManager());
			}
		});

		TextView btnPhoneLogin = (TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_phone_login"));
		btnPhoneLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Lg.i(TAG + "点击手机登录按钮..");
				if (mContent != null && !mContent.isFinishing() && getDialog() != null && getDialog().isShowing()) {
					dismissAllowingStateLoss();
				}
				new PlatformPhoneLoginDialog.Builder().show(mContent.getFragmentManager());
			}
		});

		TextView btnQuickLogin = (TextView) view
				.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_toquickregister"));
		btnQuickLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtil.isDoubleClick(3000))
					return;
				showVisitorEntryDialog(new ExitCallback() {

					@Override
					public void callback(String result) {
						// The confirmation's callback starts the guest login only when it reports
						// "1"; any other result leaves the form as it is.
						if ("1".equals(result)) {
							visitorLogin();
						}
					}
				});
			}
		});
		TextView btnFacebook = (TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_facebook_login"));
		btnFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		TextView btnGoogle = (TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_google_login"));
		btnGoogle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		TextView btnForgotPwd = (TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_forgment_pwd"));
		btnForgotPwd.setText(btnForgotPwd.getText().toString().trim());
		btnForgotPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtil.isDoubleClick(1500))
					return;
				Lg.i(TAG + "点击忘记按钮..");
				if (mContent != null && !mContent.isFinishing() && getDialog() != null && getDialog().isShowing()) {
					dismissAllowingStateLoss();
				}
				// Forgot-password is prefilled with the account stored in UserCenter, not the text
				// typed in the field, and with an empty password.
				String account = UserCenter.getInstance().getAccount(mContent);
				new PlatformForgetPwdDialog.Builder().setAccount(account).setPassword("")
						.show(mContent.getFragmentManager());
			}
		});
		TextView txtLogin = ((TextView) view.findViewById(InflaterUtils.getId(mContent, "btn_mc_platform_login")));
		txtLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtil.isDoubleClick(3000))
					return;
				Lg.d(TAG + "btnLogin... isSavePwd = " + isSavePwd);
				// Both fields are trimmed before validation, so spaces around the input are
				// neither checked nor sent.
				String string_name = edtAccount.getText().toString().trim();
				String string_password = edtPassword.getText().toString().trim();
				if (checkLogin(string_name, string_password)) {
					startUserLogin(string_name, string_password, isSavePwd);
				}
			}
		});
		// getDialog() is not null here because DialogFragment builds its dialog before inflating
		// the content view.
		getDialog().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes every back-key event. The first event closes the dialog through the
				// same guard, and later ones find it no longer showing.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mContent != null && !mContent.isFinishing() && getDialog() != null && getDialog().isShowing()) {
						dismissAllowingStateLoss();
					}
					return true;
				}
				return false;
			}
		});

		rl_progressBar = (RelativeLayout) view.findViewById(InflaterUtils.getId(mContent, "rl_progressBar_vv"));
		rl_progressBar.setVisibility(View.GONE);
		// Setting a listener, even null, makes the overlay clickable, so while visible it swallows
		// touches meant for the form beneath it.
		rl_progressBar.setOnClickListener(null);

		return view;
	}

	private void showVisitorEntryDialog(ExitCallback call) {
		if (mContent == null) {
			Lg.d(TAG + "fun#showVisitorEntryDialog context is null");
			return;
		}
		// Only the first call builds the dialog, so the callback bound to it comes from that call;
		// later calls reuse the dialog and their call argument goes unused.
		if (visitorEntryDialog == null) {
			visitorEntryDialog = DialogUtil.showCustomMessage(
					mContent,
					DialogUtil.getString(mContent, "mch_main_tips_user_submit_tips"),
					DialogUtil.getString(mContent, "mch_main_user_account_notice_security_tips"),
					DialogUtil.getString(mContent, "mch_main_user_submit_entry_tips"),
					DialogUtil.getString(mContent, "mch_main_cancel_user_submit_tips"),
					call,
					"sdk_dialog_mch_alert_custom_main_light"
			);
		}
		visitorEntryDialog.show();

	}

	/**
	 * Shared by the label and the small button, so tapping either one toggles the flag and swaps
	 * the drawable.
	 */
	private OnClickListener savePwdClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isSavePwd = !isSavePwd;
			if (isSavePwd) {
				btnSavePwd.setBackgroundResource(InflaterUtils.getDrawable(mContent, "sdk_remember_bg_set"));
			} else {
				btnSavePwd.setBackgroundResource(InflaterUtils.getDrawable(mContent, "sdk_remember_bg_unset"));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless style with the transparent theme looked up by name through the host activity.
		setStyle(DialogFragment.STYLE_NO_FRAME, InflaterUtils.getStyleId(mContent, "myTransparent"));
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onLongClick(View view) {
		Lg.i(TAG + "长按事件..");
		return false;
	}

	public static class Builder {
		private Bundle mmBundle;

		public Builder() {
			mmBundle = new Bundle();
		}

		public Builder setAccount(CharSequence name) {
			mmBundle.putCharSequence(KEY_ACCOUNT, name);
			return this;
		}

		public Builder setPassword(CharSequence pwd) {
			mmBundle.putCharSequence(KEY_PASSWORD, pwd);
			return this;
		}

		private PlatformLoginDialog create() {
			PlatformLoginDialog dialog = PlatformLoginDialog.newInstance("param1", "param2");
			// Replaces the whole bundle set by newInstance, so only the account and password keys
			// reach onCreateView and the two param entries are gone.
			dialog.setArguments(mmBundle);
			Lg.d(TAG + "show fragment manager dialog = " + dialog);
			return dialog;
		}

		/**
		 * Returns null without showing anything when fragmentManager is null. Otherwise it adds
		 * the new dialog under TAG and commits allowing state loss, so a call made after the
		 * activity saved its state still goes through.
		 */
		public PlatformLoginDialog show(FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				Lg.d(TAG + "show fragment manager is null.");
				return null;
			}
			PlatformLoginDialog dialog = create();
			Lg.d(TAG + "show PlatformLoginDialog.");
			FragmentTransaction ftr = fragmentManager.beginTransaction();
			ftr.add(dialog, TAG);
			ftr.show(dialog);
			ftr.commitAllowingStateLoss();
			return dialog;
		}
	}

	@Override
	public void getLoginUserInfo(String userName, String userPwd, boolean isSavePwd) {
		handleSaveInfo(userName, userPwd, isSavePwd);
	}

	@Override
	public void getVisitorUserInfo(String userName, String userPwd, boolean isSavePwd) {
		handleSaveInfo(userName, userPwd, isSavePwd);
	}

	/**
	 * Shared success path for both login kinds: it saves the credentials with the remember flag,
	 * asks the API for the user's details, then closes the dialog through the usual guard.
	 */
	private void handleSaveInfo(String userName, String userPwd, boolean isSavePwd) {
		UserCenter.getInstance().saveUserInfo(mContent, userName, userPwd, isSavePwd);
		MCHApiFactory.getMCApi().requestUserInfo();
		if (mContent != null && !mContent.isFinishing() && getDialog() != null && getDialog().isShowing()) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void ShowMsg(int type, String msg) {
		// The overlay stays up for 1500 ms after any result arrives before it hides, whatever the
		// type.
		if (rl_progressBar != null) {
			rl_progressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_progressBar.setVisibility(View.GONE);
				}
			}, 1500);

		}
		// Success, failure, network and server-response types show fixed texts. Type 24 opens the
		// exit dialog through the API with msg as its text. The other listed types show the
		// presenter's msg, and unlisted types show nothing.
		switch (type) {
			case Common.LOGIN_SUCCESS:
				ToastUtil.show(mContent, "登录成功");
				break;
			case Common.LOGIN_FAIL:
				ToastUtil.show(mContent, "登录失败");
				break;
			case Common.NETWORK_FAIL:
				ToastUtil.show(mContent, "网络异常");
				break;
			case Common.ACCOUNT_NOT_EXISTS:
				ToastUtil.show(mContent, msg);
				break;
			case Common.SERVER_RESPONSE_FAIL:
				ToastUtil.show(mContent, "服务器响应失败");
				break;
			case 24:
				MCHApiFactory.getMCApi().showChildMustExitGameDialog(true, msg, "知道了", "取消");
				break;

			case 50:
				ToastUtil.show(mContent, msg);
				break;

			case Common.LOGIN_UNKNOWN:
				ToastUtil.show(mContent, msg);
				break;

			case Common.GAME_CLOSED:
				ToastUtil.show(mContent, msg);
				break;

			case Common.ACCOUNT_LOCKED:
				ToastUtil.show(mContent, msg);
				break;

			case Common.REGISTER_CLOSED:
				ToastUtil.show(mContent, msg);
				break;

			default:
				break;
		}
	}

	/**
	 * 校验登录信息
	 */
	private Boolean checkLogin(String userName, String password) {
		// Checks in order and stops at the first failure with its toast: empty name, empty
		// password, name against Common.REGULAR_ACCOUNT, then password against that same pattern.
		// For example, a valid name with an empty password shows only the empty-password toast and
		// returns false.
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.show(mContent, "用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(mContent, "密码不能为空");
		} else {
			Pattern p = Pattern.compile(Common.REGULAR_ACCOUNT);
			Matcher nameMatcher = p.matcher(userName);
			Matcher pwdMatcher = p.matcher(password);
			boolean isNameValid = nameMatcher.matches();
			boolean isPwdValid = pwdMatcher.matches();
			if (!isNameValid) {
				ToastUtil.show(mContent, "请输入6-16位数字/账号/手机号");
			} else if (!isPwdValid) {
				ToastUtil.show(mContent, "请输入6-16位数字/字母密码");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 登录
	 */
	private void startUserLogin(String string_name, String string_password, boolean savePWD) {
		// The password is masked in the log, so only the name and the remember flag appear.
		Lg.d(TAG + "string_name = " + string_name + ", string_password = ***" + ", savePWD = " + savePWD);
		// The presenter is created once with this dialog as its view and reused for later
		// attempts.
		if (null == userLoginPresenter) {
			userLoginPresenter = new UserLoginPresenter(this);
		}
		// The overlay goes up before the request, so the form stays blocked until ShowMsg hides
		// it.
		rl_progressBar.setVisibility(View.VISIBLE);
		userLoginPresenter.login(string_name, string_password, savePWD);
	}

	private void visitorLogin() {
		Lg.i(TAG + "点击游客登录按钮..");
		// The guest presenter is likewise created once and reused; it reports success through
		// getVisitorUserInfo.
		if (null == visitorLoginPresenter) {
			visitorLoginPresenter = new VisitorLoginPresenter(this);
		}
		rl_progressBar.setVisibility(View.VISIBLE);
		visitorLoginPresenter.login();
	}

}
