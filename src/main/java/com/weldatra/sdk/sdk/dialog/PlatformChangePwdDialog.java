/*
 * Shows a change-password dialog fragment. The nested Builder puts an account and password into
 * the argument bundle and adds the fragment through a FragmentManager; onCreateView then reads
 * that account back and wires up the views. On submit, the three trimmed inputs are checked for
 * emptiness, pattern match and equality. startChangePwd then shows the progress overlay and hands
 * the request to a ChangePWDPresenter, which reports back through the ChangePWDContract.View
 * callbacks. ShowMsg hides the overlay after a delay and toasts the outcome, while
 * showChangePWDResult saves the credentials through UserCenter and closes the dialog.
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
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.login.ChangePWDContract;
import com.weldatra.sdk.sdk.login.ChangePWDPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class PlatformChangePwdDialog  extends DialogFragment implements ChangePWDContract.View{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Argument keys that Builder writes and onCreateView reads back.
	 */
	protected static final String KEY_ACCOUNT = "mc_account";
	protected static final String KEY_PASSWORD = "mc_password";

	private static final String TAG = "PlatformChangePwdDialog ";

    private String mParam1;
    private String mParam2;
    /**
     * Host activity, set by onAttach or the activity constructor; resource lookups, toasts and the
     * finishing checks all go through it.
     */
    private Activity con;
    private EditText txtOldPassword;
    private EditText txtPassword;
    private EditText txtPassword_two;
    private RelativeLayout rl_progressBar;
	private ChangePWDPresenter changePWDPresenter;
	/**
	 * Account taken from the arguments, defaulting to empty; it is sent as the user name in the
	 * change request.
	 */
	private String account = "";
	private String pwd = "";

    public PlatformChangePwdDialog() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public PlatformChangePwdDialog(Activity context) {
        this.con = context;
    }

    static PlatformChangePwdDialog newInstance(String param1, String param2) {
        PlatformChangePwdDialog fragment = new PlatformChangePwdDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.con = context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The bundle comes from Builder.create, which replaces the one newInstance set; a missing
    	// key falls back to an empty string.
    	Bundle bundle = getArguments();
    	if(bundle != null){
    		account = bundle.getString(KEY_ACCOUNT, "");
    		pwd = bundle.getString(KEY_PASSWORD, "");
    	}
    	// The layout and view ids are looked up by resource name through InflaterUtils with con,
    	// not through generated R constants.
    	View v = inflater.inflate(InflaterUtils.getLayout(con,
				"sdk_dialog_platform_modify_pwd"), container, false);
    	txtOldPassword = (EditText) v.findViewById(InflaterUtils.getId(con,
				"txt_mc_platform_quickregister_password_old"));
    	txtPassword = (EditText) v.findViewById(InflaterUtils.getId(con,
    			"txt_mc_platform_quickregister_password"));
    	txtPassword_two = (EditText) v.findViewById(InflaterUtils.getId(con,
    			"txt_mc_platform_quickregister_password_two"));
        //返回按钮,关闭对话框
        TextView txtbtn_mc_platform_quickregistertologin = (TextView) v.findViewById(InflaterUtils.getId(con,
                "btn_mc_platform_quickregistertologin"));
        txtbtn_mc_platform_quickregistertologin.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Dismisses only while the activity is alive and the dialog is showing;
				// dismissAllowingStateLoss does not throw if the host's state has already been
				// saved.
				if ((con != null) && (!con.isFinishing())) {
					if (getDialog() == null || !getDialog().isShowing()) {
						return;
					}
					dismissAllowingStateLoss();
				}
			}
		});
    	//提交按钮
    	TextView txtbtn_mc_platform_quickregister = (TextView) v.findViewById(InflaterUtils.getId(con,
    			"btn_mc_platform_quickregister"));
    	txtbtn_mc_platform_quickregister.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Returns at once when AppUtil.isDoubleClick(3000) reports a repeat tap, so a
				// burst of taps does not send several requests.
				if(AppUtil.isDoubleClick(3000)){
					return;
				}
				String oldPassword = txtOldPassword.getText().toString().trim();
				String password = txtPassword.getText().toString().trim();
				String password_two = txtPassword_two.getText().toString().trim();
                if (!TextUtils.isEmpty(oldPassword) &&
						!TextUtils.isEmpty(password) &&
						!TextUtils.isEmpty(password_two)) {
                    // Both the old and new passwords must fully match Common.REGULAR_ACCOUNT. The
                    // old one is checked first, so if both fail only the old-password toast
                    // appears. The confirmation is compared only after both pass.
                    Pattern pwdPattern = Pattern.compile(Common.REGULAR_ACCOUNT);
                    Matcher matcher_old = pwdPattern.matcher(oldPassword);
                    Matcher matcher_new = pwdPattern.matcher(password);
                    boolean isOldValid = matcher_old.matches();
                    boolean isNewValid = matcher_new.matches();
                    if (!isOldValid) {
                        ToastUtil.show(con, "请输入旧密码,6-16位");
                    }else if(!isNewValid){
                        ToastUtil.show(con, "请输入新密码,6-16位");
                    }else{
						if(!password.equals(password_two)){
							ToastUtil.show(con, "新密码与确认密码不一致");
							return;
						}
						//开始修改密码
						startChangePwd(account, oldPassword, password);
					}
				}else{
					if(TextUtils.isEmpty(account)){

					}
					// Only the first empty field, in the order old, new, confirm, is reported; for
					// example, a filled old password with new and confirm both empty toasts only
					// the new-password message.
					if(TextUtils.isEmpty(oldPassword)){
						ToastUtil.show(con, "旧密码不能为空");
					}else if(TextUtils.isEmpty(password)){
						ToastUtil.show(con, "新密码不能为空");
					}else if(TextUtils.isEmpty(password_two)){
						ToastUtil.show(con, "确认密码不能为空");
					}
				}
			}
		});
    	
		// For a DialogFragment the dialog already exists when onCreateView runs, so the listener
		// can be attached here. The back key is always consumed, closing the dialog when possible;
		// other keys pass through.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击“返回键”后关闭对话框
					if ((con != null) && (!con.isFinishing())) {
						if (getDialog() == null || !getDialog().isShowing()) {
						} else {
							dismissAllowingStateLoss();
						}
					}
					return true;
				}
				return false;
			}

		});

		rl_progressBar = (RelativeLayout) v.findViewById(InflaterUtils.getId(con,
				"rl_progressBar_vv"));
		// The overlay starts hidden; startChangePwd shows it and ShowMsg's delayed task hides it
		// again.
		rl_progressBar.setVisibility(View.GONE);
		rl_progressBar.setOnClickListener(null);
		return v;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Frameless style resolved by name through con, which onAttach has already set, since it
    	// runs before onCreate.
    	setStyle(STYLE_NO_FRAME, InflaterUtils.getStyleId(con, "myTransparent"));
    }

@Override
public void onStart() {
	super.onStart();
}

	@Override
	public void showChangePWDResult(String msg, String mName, String mPwd) {
		// Stores the returned name and password, with the last flag true only when mPwd is
		// non-empty, then closes the dialog if both the activity and the dialog are still live.
		UserCenter.getInstance().saveUserInfo(con, mName, mPwd, (!TextUtils.isEmpty(mPwd)));
		if (con != null && (!con.isFinishing())) {
			if (getDialog() != null && getDialog().isShowing()) {
				dismissAllowingStateLoss();
			}
		}
	}

	@Override
	public void ShowMsg(int code, final String msg) {
		// Whatever the code, the overlay is hidden 1500 ms after the result arrives, so the
		// progress view stays up briefly while the toast appears.
		if (rl_progressBar != null) {
			rl_progressBar.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_progressBar.setVisibility(View.GONE);
				}
			}, 1500l);
		}
		// Most codes toast the msg they are given. Code 21, server failure and network failure
		// show fixed text instead, and any other code shows nothing.
		switch (code) {
			case Common.GAME_CLOSED: {
				ToastUtil.show(con, msg);
				return;
			}
			case 22: {
				ToastUtil.show(con, msg);
				return;
			}
			case 21: {
				ToastUtil.show(con, "修改密码失败");
				return;
			}
			case Common.CHANGE_PWD_SUCCESS: {
				ToastUtil.show(con, msg);
				return;
			}
			case Common.OLD_PWD_ERROR: {
				ToastUtil.show(con, msg);
				return;
			}
			case Common.ACCOUNT_NOT_EXISTS: {
				ToastUtil.show(con, msg);
				return;
			}
			case Common.SERVER_RESPONSE_FAIL: {
				ToastUtil.show(con, "服务器异常");
				return;
			}
			case Common.NETWORK_FAIL: {
				//手机网络异常
				ToastUtil.show(con, "网络异常");
				return;
			}
			case Common.ACCOUNT_LOCKED: {
				ToastUtil.show(con, msg);
				return;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * 开始修改密码
	 * @param mName 用户名
	 * @param old_password 旧密码
	 * @param password 新密码
	 */
	private void startChangePwd(String mName, String old_password, String password) {
		Lg.d(TAG + "startChangePwd name = " + mName);

		// The presenter is created on the first submit and reused afterwards; it gets this
		// fragment as its view for the callbacks.
		if (changePWDPresenter == null) {
			changePWDPresenter = new ChangePWDPresenter(this);
		}
		// The overlay is shown before the request is sent and stays up until ShowMsg's delayed
		// task hides it.
		rl_progressBar.setVisibility(View.VISIBLE);
		// The first argument is a fixed action string, passed to the presenter along with the
		// account and both passwords.
		changePWDPresenter.requestChangePWD("change_pwd", mName, old_password, password);
	}

	/**
	 * Collects the account and password into one Bundle and then shows the dialog. Each setter
	 * returns the builder for chaining. Every dialog created by a Builder receives that same
	 * Bundle object.
	 */
	public static class Builder {
		private Bundle mmBundle;

		public Builder(){
			this.mmBundle = new Bundle();
		}

		public Builder setAccount(CharSequence account) {
			mmBundle.putCharSequence(KEY_ACCOUNT, account);
			return this;
		}

		public Builder setPassword(CharSequence password) {
			mmBundle.putCharSequence(KEY_PASSWORD, password);
			return this;
		}

		private PlatformChangePwdDialog create() {
			final PlatformChangePwdDialog dialog = PlatformChangePwdDialog.newInstance(ARG_PARAM1, ARG_PARAM2);
			// Replaces the bundle newInstance set, so the param1 and param2 entries do not reach
			// the fragment, while the account and password keys do.
			dialog.setArguments(mmBundle);

			Lg.d(TAG + "show fragment manager dialog = " + dialog);
			return dialog;
		}

		/**
		 * 用来展示 dialog
		 *
		 * @return 展示的对话框, fm 为空时返回 null
		 */
		public PlatformChangePwdDialog show(FragmentManager fm) {
			// Returns null without showing anything when no FragmentManager is given.
			if (fm == null) {
				Lg.d(TAG + "show fragment manager is null.");
				return null;
			}

			final PlatformChangePwdDialog dialog = create();
			Lg.d(TAG + "show PlatformChangePwdDialog.");
			final FragmentTransaction ft = fm.beginTransaction();

			// Added under TAG with no container view, so it appears only as a dialog;
			// commitAllowingStateLoss does not throw if the host's state is already saved.
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();

			return dialog;
		}
	}

}
