/*
 * Shows a dialog where the current account binds a phone number by requesting a verification code,
 * entering it and submitting, with a password row shown only for user type "1". Builder puts the
 * account, password and close flag in a Bundle, and show adds the fragment in a transaction.
 * onCreateView reads that Bundle and wires the code button to Timer and GetCodePresenter, and the
 * submit button to checkInputFields and BindPhonePresenter. The presenters answer through
 * showBindPhoneResult, ShowMsg and handCodeResult. The Timer drives onTiming and onTimeUp, which
 * set the timerRunning flag that the close button and back key check before leaving.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.login.BindPhoneContract;
import com.weldatra.sdk.sdk.login.BindPhonePresenter;
import com.weldatra.sdk.sdk.login.GetCodeContract;
import com.weldatra.sdk.sdk.login.GetCodePresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.Timer;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class PlatformBindPhoneDialog extends DialogFragment implements BindPhoneContract.View, GetCodeContract.View, Timer.OnTimeCallBack {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	protected static final String KEY_ACCOUNT = "mc_account";
	protected static final String KEY_PASSWORD = "mc_password";
	protected static final String KEY_ALLOW_CLOSED ="mc_allow_closed";
	private static final String TAG = "PlatformBindPhoneDialog ";
	private String mParam1;
	private String mParam2;
	/**
	 * Hosting Activity, used as the context for resource lookups, toasts and UserCenter calls;
	 * onAttach sets it again, and that runs before onCreate, so setStyle there already has it.
	 */
	private Activity con;
	private BindPhonePresenter bindPhonePresenter;
	private GetCodePresenter getCodePresenter;
	private Timer timer;
	private TextView tvCode;
	/**
	 * Read from KEY_ALLOW_CLOSED; when false, closing just dismisses this dialog, and when true it
	 * goes through the SDK exit dialog instead.
	 */
	private boolean allow_closed = false;
	private RelativeLayout rl_progressBar;
	private EditText txtPhone,txtCode;
	private EditText txtPassword;
	private TextView btnRegister;

	public PlatformBindPhoneDialog() {
	}

	@SuppressLint("ValidFragment")
	public PlatformBindPhoneDialog(Activity con) {
		super();
		this.con = con;
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of PlatformBindPhoneDialog.
	 */
	static PlatformBindPhoneDialog newInstance(String param1, String param2) {
		PlatformBindPhoneDialog fragment = new PlatformBindPhoneDialog();
		Bundle args = new Bundle();
		// 设置弹窗参数
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity con) {
		super.onAttach(con);
		this.con = con;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(InflaterUtils.getLayout(con, "sdk_dialog_platform_bind_account"), container, false);
		TextView tvAccount = view.findViewById(InflaterUtils.getId(con,"txt_mc_platform_quickregister_account"));
		txtPhone = view.findViewById(InflaterUtils.getId(con,"txt_mc_regph_phone"));
		txtCode = view.findViewById(InflaterUtils.getId(con,"txt_mc_regph_code"));
		tvCode = view.findViewById(InflaterUtils.getId(con,"btn_mc_regph_getcode"));
		View bindPhoneLine=view.findViewById(InflaterUtils.getId(con,"personal_bind_phone_line_v"));
		LinearLayout pwdLayout=view.findViewById(InflaterUtils.getId(con,"personal_bind_phone_ll_pwd"));
		txtPassword=view.findViewById(InflaterUtils.getId(con,"txt_mc_platform_quickregister_password"));
		String account = "";
		// These arguments are the Builder's bundle, because create replaces the bundle that
		// newInstance set, so only the KEY_ACCOUNT, KEY_PASSWORD and KEY_ALLOW_CLOSED keys can be
		// present here.
		Bundle args = getArguments();
		if (null != args) {
			account = args.getString(KEY_ACCOUNT, "");
			args.getString(KEY_PASSWORD, "");
			allow_closed = args.getBoolean(KEY_ALLOW_CLOSED,false);
		}
		if (!TextUtils.isEmpty(account)) {
			tvAccount.setText(account);
		} else {
			tvAccount.setText("unknown");
		}

		// Only user type "1" sees and must fill the password row; after a successful bind
		// showBindPhoneResult sets the type to "5", so the row is hidden the next time this dialog
		// is built.
		if(UserCenter.getInstance().getUserType().equals("1"))
		{
			pwdLayout.setVisibility(View.VISIBLE);
			bindPhoneLine.setVisibility(View.VISIBLE);
		}
		else
		{
			pwdLayout.setVisibility(View.GONE);
			bindPhoneLine.setVisibility(View.GONE);
		}

		// The Timer writes into tvCode and calls back onTiming and onTimeUp on this fragment.
		timer = new Timer(con, tvCode, 60);
		timer.setTimeUpCallBack(this);
		tvCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtil.isDoubleClick(3 * 1000)){
					return;
				}

				String phone = txtPhone.getText().toString().trim();
				if (!TextUtils.isEmpty(phone)) {
					Pattern pattern = Pattern
							.compile(Common.REGULAR_PHONENUMBER_86);
					if (pattern.matcher(phone).matches()) {
						String password=txtPassword.getText().toString().trim();
						// the password may only be left empty when the user type is not "1"
						if((TextUtils.isEmpty(password) && !UserCenter.getInstance().getUserType().equals("1")) || Pattern.compile(Common.REGULAR_ACCOUNT).matcher(password).matches())
						{
							// The countdown starts before the request is sent so the button is
							// disabled at once; if the request fails, handCodeResult calls
							// onTimeUp to stop it and enable the button again.
							if (null != timer) {
								timer.startTimer();
							}
							getCode(phone);
						}
						else
						{
							ToastUtil.show(con, "请输入6-16位数字/字母密码");
						}
					}else {
						ToastUtil.show(con, "请输入正确的手机号码");
					}
				}else {
					ToastUtil.show(con, "手机号不能为空");
				}

			}
		});

		TextView btnRegisterToLogin=view.findViewById(InflaterUtils.getId(con,"btn_mc_platform_quickregistertologin"));
		btnRegisterToLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While timerRunning is true the close button only shows a wait toast, so the
				// dialog can't be left during the early part of a countdown.
				if(!timerRunning) {
					if (null != con && !con.isFinishing() && getDialog() != null
							&& getDialog().isShowing()&& !allow_closed) {
						dismissAllowingStateLoss();
					} else if (con != null){
						MCHApiFactory.getMCApi().exitDialog(con,false,MCHApiFactory.getMCApi().getExitCallback());
					}
				}else
				{
					ToastUtil.show(con, "请稍等片刻~");
				}
			}
		});

		btnRegister = view.findViewById(InflaterUtils.getId(con,"btn_mc_platform_quickregister"));
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(AppUtil.isDoubleClick(3 * 1000)){
					return;
				}
				String name = tvAccount.getText().toString().trim();
				String phone = txtPhone.getText().toString().trim();
				String code = txtCode.getText().toString().trim();
				String password = txtPassword.getText().toString().trim();
				if(checkInputFields(name, phone, code, password)){
					// An empty password passes checkInputFields only when the user type is not
					// "1"; in that case the stored UserCenter password is sent instead.
					String pwd=TextUtils.isEmpty(password)?UserCenter.getInstance().getUserPwd(con):password;
					bindPhone(name, phone, code, pwd);
				}
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Back is always consumed, even while the timer runs and nothing happens, so the
				// dialog is never cancelled by the system; all other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					if (!timerRunning){
						if (null != con && !con.isFinishing() && getDialog() != null && getDialog().isShowing() && !allow_closed) {
							dismissAllowingStateLoss();
						} else if (con != null){
							MCHApiFactory.getMCApi().exitDialog(con,false,MCHApiFactory.getMCApi().getExitCallback());
						}
					}
					return true;
				}
				return false;
			}
		});

		rl_progressBar = view
				.findViewById(InflaterUtils.getId(con, "rl_progressBar_vv"));
		rl_progressBar.setVisibility(View.GONE);
		// Setting even a null click listener makes the overlay clickable, so while it is visible
		// it takes taps meant for the controls beneath it.
		rl_progressBar.setOnClickListener(null);
		return view;
	}

	/**
	 * True only while onTiming reports 50 or more seconds left; onTimeUp and onDestroy clear it.
	 */
	private boolean timerRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, InflaterUtils.getStyleId(con, "myTransparent"));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the Timer does not keep calling back into a destroyed fragment.
		timerRunning = false;
		if (null != timer) {
			timer.stopTimer();
		}
	}

	@Override
	public void showBindPhoneResult(String code, String name, String phone, String pwd) {
		// The remember flag is true only when a password is present, so an empty pwd is saved
		// without it.
		UserCenter.getInstance().saveUserInfo(con, name, pwd,!TextUtils.isEmpty(pwd));
		// Keeps the first three and everything from index 7 on, masking four digits; for example
		// "13812345678" becomes "138****5678".
		UserCenter.getInstance().setBindPhone(phone.substring(0, 3)+"****"+phone.substring(7));
		UserCenter.getInstance().setUserType("5");

		if (null != con && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
			dismissAllowingStateLoss();
		}
		// Called whether or not the dialog was still showing and could be dismissed.
		MCHApiFactory.getMCApi().afterLoginSuccCheckField();
	}
	@Override
	public void ShowMsg(int statusCode, String errorInfo) {
		if (rl_progressBar!=null){
			// The progress overlay shown by bindPhone is hidden 1500 ms after any message, not at
			// once.
			rl_progressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_progressBar.setVisibility(View.GONE);
				}
			},1500);
		}
		// Some codes toast fixed text and others the server's errorInfo; any code not listed shows
		// nothing.
		switch(statusCode){
			case Common.REGISTER_CLOSED:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GAME_CLOSED:
				ToastUtil.show(con,errorInfo);
				break;
			case 21:
				ToastUtil.show(con,"绑定手机失败");
				break;
			case 22:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GET_CODE_FAIL:
				ToastUtil.show(con,"获取验证码失败");
				break;
			case Common.GET_CODE_SUCCESS:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GET_CODE_ERROR:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.ACCOUNT_EXISTS:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.ACCOUNT_LOCKED:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.ACCOUNT_BIND_SUCCESS:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.ACCOUNT_BINDED:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.ACCOUNT_NOT_EXISTS:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GET_CODE_UNUSED_PHONE:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GET_CODE_60_SECOND_LIMIT:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.GET_CODE_SEND_FAIL:
				ToastUtil.show(con,errorInfo);
				break;
			case Common.SERVER_RESPONSE_FAIL:
				ToastUtil.show(con,"服务器响应失败");
				break;
			case Common.NETWORK_FAIL:
				ToastUtil.show(con,"网络异常");
				break;
		}
	}

	@Override
	public void onTiming(long secondsLeft) {
		timerRunning = true;
		// If the countdown starts at 60, a tick of 55 keeps timerRunning true and a tick of 49
		// clears it, so leaving is held only for the first ticks.
		if(secondsLeft < 50){
			timerRunning = false;
		}
		tvCode.setEnabled(false);
		tvCode.setText("重新获取("+secondsLeft+")");
	}

	@Override
	public void onTimeUp() {
		timerRunning = false;
		if (null != timer) {
			timer.stopTimer();
		}
		tvCode.setEnabled(true);
		tvCode.setText("获取验证码");
	}

	@Override
	public void handCodeResult(String status) {
		// Only a failed code request comes here; it stops the countdown and re-enables the button.
		onTimeUp();
	}

	/**
	 * Checks run in this order and stop at the first failure with its own toast: phone empty,
	 * phone against REGULAR_PHONENUMBER_86, password rule, code empty, code against REGULAR_CODE.
	 */
	private boolean checkInputFields(String name, String phone, String code, String password){
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(con, "手机号不能为空");
			return false;
		} else {
			Pattern pattern = Pattern.compile(Common.REGULAR_PHONENUMBER_86);
			if (!pattern.matcher(phone).matches()) {
				ToastUtil.show(con, "请输入正确的手机号码");
				return false;
			}
		}

		// The password check is the same one the code button uses, so a password that was good
		// enough for requesting a code is also accepted here.
		if((TextUtils.isEmpty(password) && !UserCenter.getInstance().getUserType().equals("1")) || Pattern.compile(Common.REGULAR_ACCOUNT).matcher(password).matches())
		{
			if(TextUtils.isEmpty(code)){
				ToastUtil.show(con, "手机验证码不能为空");
				return false;
			} else {

				Pattern pattern = Pattern.compile(Common.REGULAR_CODE);
				if (!pattern.matcher(code).matches()) {
					ToastUtil.show(con, "请输入正确的验证码");
					return false;
				}
			}
		}
		else
		{
			ToastUtil.show(con, "请输入6-16位数字/字母密码");
			return false;
		}

		return true;
	}
	private void getCode(String phone) {
		Lg.d(TAG + "getCode Phone = " +phone);
		if (null==getCodePresenter) {
			getCodePresenter = new GetCodePresenter(this);
		}
		// The phone is passed through AppUtil.regexPhoneNum before sending, while the log line
		// above records it as typed.
		String phone_num = AppUtil.regexPhoneNum(phone);
		getCodePresenter.requestCode("get_phone_code", phone_num, Common.GET_CODE_TYPE_BPHO);
	}

	private void bindPhone(String name, String phone, String code, String pwd){
		Lg.d(TAG + "bindPhone string_name = " + name + ", phone = " + phone + ", code = " + code);
		if (null==bindPhonePresenter) {
			bindPhonePresenter = new BindPhonePresenter(this);
		}
		String phone_num = AppUtil.regexPhoneNum(phone);
		// The overlay stays up until ShowMsg hides it, or until showBindPhoneResult dismisses the
		// whole dialog.
		rl_progressBar.setVisibility(View.VISIBLE);
		bindPhonePresenter.requestBindPhone("bind_phone", name, phone_num, code, pwd);
	}

	/**
	 * Builder class for creating and showing a bind phone dialog
	 */
	public static class Builder {

		private Bundle mmBundle;
		public Builder() {
			mmBundle = new Bundle();
		}

		public Builder setAccount(CharSequence text){
			mmBundle.putCharSequence(KEY_ACCOUNT,text);
			return this;
		}

		public Builder setPassword(CharSequence text){
			mmBundle.putCharSequence(KEY_PASSWORD,text);
			return this;
		}

		public Builder setForceClosed(boolean allow_closed){
			mmBundle.putBoolean(KEY_ALLOW_CLOSED,allow_closed);
			return this;
		}

		private PlatformBindPhoneDialog create() {
			// setup the dialog parameters
			// 创建弹窗
			PlatformBindPhoneDialog fragment = PlatformBindPhoneDialog.newInstance(ARG_PARAM1, ARG_PARAM2);
			// This replaces the bundle that newInstance stored, so ARG_PARAM1 and ARG_PARAM2 do
			// not reach the fragment.
			fragment.setArguments(mmBundle);
			Lg.d(TAG + "show fragment manager dialog = " + fragment);
			return fragment;
		}

		public PlatformBindPhoneDialog show(final FragmentManager fragmentManager) {
			PlatformBindPhoneDialog retValue = null;
			// With a null FragmentManager nothing is shown and null is returned, so callers must
			// check the result.
			if (null != fragmentManager) {
				final PlatformBindPhoneDialog mDialog = create();
				Lg.d(TAG + "show PlatformBindPhoneDialog.");
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// 展示弹窗
				ft.add(mDialog, TAG);
				ft.show(mDialog);
				// Committing with state loss allowed lets the dialog be added even after the
				// activity saved its state, but such an add is not kept if that state is restored.
				ft.commitAllowingStateLoss();
				retValue = mDialog;
			} else {
				Lg.d(TAG + "show fragment manager is null.");
			}
			return retValue;
		}

	}

}
