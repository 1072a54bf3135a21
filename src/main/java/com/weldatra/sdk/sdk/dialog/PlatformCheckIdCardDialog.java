/*
 * A dialog that collects a real name and an ID card number, checks them locally and sends them
 * through CheckIdCardPresenter, which answers through showCheckIdCardResult on success or ShowMsg
 * for status messages. Builder puts the account, password and close flag into a Bundle, then adds
 * and shows the dialog in one transaction. onAttach must store the activity before onCreate and
 * onCreateView run, because every resource is looked up by name against it. The allow_closed flag,
 * read from the arguments when the view is built, decides whether the two close buttons and the
 * back key dismiss the dialog or open the SDK exit dialog.
 */
package com.weldatra.sdk.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.weldatra.sdk.sdk.login.CheckIdCardContract;
import com.weldatra.sdk.sdk.login.CheckIdCardPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.IdentityUtil;
import com.weldatra.sdk.utils.InflaterUtils;
import com.weldatra.sdk.utils.ToastUtil;

/**
 * 自定义平台实名认证提示界面弹窗.
 */
@SuppressLint("NewApi")
public class PlatformCheckIdCardDialog extends DialogFragment implements CheckIdCardContract.View {

    /**
     * The trailing space makes this work as a log prefix, and it also serves as the fragment tag
     * in Builder.show.
     */
    private static final String TAG = "PlatformCheckIdCardDialog ";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Defaults to false, so a dialog without arguments can be dismissed by its buttons and by the
     * back key.
     */
    private boolean allow_closed = false;

    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
    protected static final String KEY_ALLOW_CLOSED = "mc_allow_closed";

    private EditText txtName;
    private EditText txtIdCard;

    private CheckIdCardPresenter checkIdCardPresenter;

    private RelativeLayout rl_progressBar;

    private Activity con;

    public PlatformCheckIdCardDialog() {
    }

    /**
     * The system re-creates fragments through the no-argument constructor, so the activity passed
     * here is not kept across re-creation; onAttach sets it again.
     */
    @SuppressLint("ValidFragment")
    public PlatformCheckIdCardDialog(Activity con) {
        this.con = con;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setPassword(CharSequence password) {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        public Builder setForceClosed(boolean allowClosed) {
            mmBundle.putBoolean(KEY_ALLOW_CLOSED, allowClosed);
            return this;
        }

        /**
         * The Builder's bundle replaces the one newInstance set, so the dialog's arguments hold
         * only the KEY_ entries put through the setters.
         */
        private PlatformCheckIdCardDialog create() {
            PlatformCheckIdCardDialog dialog = PlatformCheckIdCardDialog.newInstance(ARG_PARAM1, ARG_PARAM2);
            dialog.setArguments(mmBundle);
            Lg.d(TAG + "show fragment manager dialog = " + dialog);
            return dialog;
        }

        /**
         * Returns null without showing anything when no manager is given. commitAllowingStateLoss
         * lets the dialog be added even after the activity has saved its state, so no exception is
         * thrown at that point.
         */
        public PlatformCheckIdCardDialog show(FragmentManager manager) {
            if (null == manager) {
                Lg.d(TAG + "show fragment manager is null.");
                return null;
            }
            PlatformCheckIdCardDialog dialog = create();
            Lg.d(TAG + "show PlatformCheckIdCardDialog.");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }

    static PlatformCheckIdCardDialog newInstance(String param1, String param2) {
        PlatformCheckIdCardDialog dialog = new PlatformCheckIdCardDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity con) {
        super.onAttach(con);
        // Done before onCreate so that setStyle and the view lookups have an activity to resolve
        // resource ids against.
        this.con = con;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(InflaterUtils.getLayout(con, "sdk_dialog_platform_check_idcard"), container, false);

        final Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key reads as false, the dismissable mode.
            allow_closed = bundle.getBoolean(KEY_ALLOW_CLOSED, false);
        }

        txtName = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_check_pername"));
        txtIdCard = (EditText) view.findViewById(InflaterUtils.getId(con, "txt_mc_check_peridcard"));

        TextView btn = view.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregistertologin"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only dismissed when closing is allowed and the activity and dialog
                // are still live. In every other case the SDK exit dialog opens instead, and if
                // the activity is null nothing happens.
                if (!allow_closed && null != con && !con.isFinishing() && null != getDialog() && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
                } else {
                    if (null != con) {
                        MCHApiFactory.getMCApi().exitDialog(con, false, MCHApiFactory.getMCApi().getExitCallback());
                    }
                }
            }
        });
        TextView button = (TextView) view.findViewById(InflaterUtils.getId(con, "btn_mc_platform_cancel_quickregister"));
        // The label matches what the button does: with allow_closed false it dismisses, and with
        // true it leads to the exit dialog.
        if (!allow_closed) {
            button.setText("暂不认证");
        } else {
            button.setText("退出游戏");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allow_closed && null != con && !con.isFinishing() && null != getDialog() && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
                } else {
                    if (null != con) {
                        MCHApiFactory.getMCApi().exitDialog(con, false, MCHApiFactory.getMCApi().getExitCallback());
                    }
                }
            }
        });

        //限制 姓名输入格式
        txtName.setFilters(new InputFilter[]{ new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // 不符合姓名字符要求的输入被丢弃
                String name = String.valueOf(source);
                // The filter sees only the inserted chunk. Returning an empty string drops the
                // whole chunk, for example a pasted run containing one rejected character, and
                // returning null keeps the input unchanged.
                if (!IdentityUtil.checkNameChinese(name)) {
                    return "";
                }
                return null;
            }
        } });

        btn = (TextView) view.findViewById(InflaterUtils.getId(con, "btn_mc_platform_quickregister"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 3000 ms of the last one are ignored, so repeated taps cannot send
                // several requests.
                if (AppUtil.isDoubleClick(3000)) {
                    return;
                }
                String account = UserCenter.getInstance().getAccount(con);
                String real_name = txtName.getText().toString().trim();
                if (TextUtils.isEmpty(real_name)) {
                    //输入姓名为空
                    ToastUtil.show(con, "请输入您的姓名");
                    return;
                } else {
                    String id_card = txtIdCard.getText().toString().trim();

                    if (TextUtils.isEmpty(id_card)) {
                        //输入的身份证号码为空
                        ToastUtil.show(con, "请输入您的身份证号");
                        return;
                    } else {
                        // 验证中文姓名的格式
                        if (!checkChineseNameInput(real_name)) {
                            return;
                        }
                        if (TextUtils.isEmpty(real_name) || TextUtils.isEmpty(id_card)) {
                            if (TextUtils.isEmpty(real_name)) {
                                ToastUtil.show(con, "请输入您的姓名");
                            } else {
                                ToastUtil.show(con, "请输入您的身份证号");
                            }
                        } else {
                            // When the switch is "0", any non-empty ID number is sent without the
                            // regex format check. Any other value, including null, requires the
                            // regex to pass first.
                            if ("0".equals(UserCenter.getInstance().getIdCheckSwitch())) { // 关
                                checkIdCardReq(
                                        account,
                                        real_name,
                                        id_card
                                );
                            } else {
                                if (!IdentityUtil.isRegexIdCard(id_card)) {
                                    //身份证号码不满足
                                    ToastUtil.show(con, "请输入正确的身份证号");
                                } else {
                                    if (!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(id_card)) {
                                        checkIdCardReq(
                                                account,
                                                real_name,
                                                id_card
                                        );
                                    } else {
                                        if (TextUtils.isEmpty(real_name)) {
                                            ToastUtil.show(con, "请输入您的姓名");
                                        } else {
                                            ToastUtil.show(con, "请输入您的身份证号");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Back is always consumed, because true is returned. It dismisses only in the dismissable
        // mode; otherwise back does nothing. All other keys return false and get their normal
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!allow_closed && null != con && !con.isFinishing() && null != getDialog() && getDialog().isShowing()) {
                        dismissAllowingStateLoss();
                    }
                } else {
                    return false; //默认返回 false
                }
                return true;
            }
        });
        rl_progressBar = (RelativeLayout) view.findViewById(InflaterUtils.getId(con, "rl_progressBar_vv"));
        rl_progressBar.setVisibility(View.GONE);
        // setOnClickListener marks the view clickable even with a null listener, so the overlay
        // takes touches meant for the form while it is visible.
        rl_progressBar.setOnClickListener(null);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so con is already set when the style id is resolved.
        setStyle(DialogFragment.STYLE_NO_FRAME, com.weldatra.sdk.utils.InflaterUtils.getStyleId(con, "myTransparent"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 实名认证 返回.
     *
     * @param result      实名认证结果
     * @param id_card     身份证号码
     */
    @Override
    public void showCheckIdCardResult(String result, String id_card) {

        // Only the exact string "1" counts as passed; null, empty or any other value stores false.
        UserCenter.getInstance().setCheckIdCard(!TextUtils.isEmpty(result) && result.equals("1"));
        // The age is taken from the ID number that was submitted, not from anything the server
        // returns.
        UserCenter.getInstance().setAge(IdentityUtil.getAgeByPsptNo(id_card));

        // Dismissed only if still showing on a live activity; afterLoginSuccCheckField is called
        // either way.
        if (con != null && !con.isFinishing() && getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }

        MCHApiFactory.getMCApi().afterLoginSuccCheckField();
    }


    @Override
    public void ShowMsg(int state, String msg) {
        if (null != rl_progressBar) {
            // The overlay shown by checkIdCardReq is hidden 1.5 s after any message, whatever the
            // state.
            rl_progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_progressBar.setVisibility(View.GONE);
                }
            }, 1500);
        }
        switch (state) {
            case Common.GAME_CLOSED:
            case Common.ACCOUNT_LOCKED:
            case Common.REAL_NUM_NOT_EMPTY:
            // The server's own message is shown for this group of states. Network and server
            // failures, and state 21, show fixed texts instead. States not listed show nothing,
            // though the overlay is still hidden.
            case 22:
            case Common.REAL_NAME_SUCCESS:
            case Common.REAL_NAME_NOT_EMPTY:
                ToastUtil.show(con, msg);
                break;
            case Common.NETWORK_FAIL:
                ToastUtil.show(con, "网络异常");
                break;
            case Common.SERVER_RESPONSE_FAIL:
                ToastUtil.show(con, "服务器响应失败");
                break;
            case 21:
                ToastUtil.show(con, "实名认证失败");
                break;
            case Common.ACCOUNT_NOT_EXISTS:
                ToastUtil.show(con, msg);
                break;
        }
    }

    /**
     * 验证中文姓名.
     *
     * @param fullName 姓名
     * @return 姓名格式是否有效
     */
    private boolean checkChineseNameInput(String fullName) {
        // Checks run in order (leading dot, trailing dot, length, dot count) and stop at the first
        // failure with its own toast. An empty name returns false without a toast.
        if (!TextUtils.isEmpty(fullName)) {
            if (fullName.startsWith("·")) {
                ToastUtil.show(con, "姓名不能以分隔·符号开头");
                return false;
            }
            if (fullName.endsWith("·")) {
                ToastUtil.show(con, "姓名不能以分隔·符号结尾");
                return false;
            } else {
                // The length includes the separator dot. For example, "阿·布" has 3 characters and
                // passes the 2 to 32 range.
                int len = fullName.length();
                if (len < 2) {
                    ToastUtil.show(con, "姓名最少2个中文汉字组成");
                    return false;
                }
                if (len > 32) {
                    ToastUtil.show(con, "姓名最多32个中文汉字组成");
                    return false;
                }
                String tmpName = fullName.replace("·", "");
                int lenTemp = tmpName.length();
                // This is the number of separator dots removed. "阿·布" goes from 3 to 2 characters,
                // so dis is 1 and the name passes. "阿·布·卡" goes from 5 to 3, so dis is 2 and the
                // name is rejected.
                int dis = len - lenTemp;
                if (dis > 1) {
                    ToastUtil.show(con, "姓名只能出现1次分隔·符号");
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 实名认证
     *
     * @param account   用户者账号
     * @param real_name 用户姓名
     * @param id_card   用户身份证号码
     */
    private void checkIdCardReq(String account, String real_name, String id_card) {
        Lg.d(TAG + "checkIdCardReq account = " + account);
        // The presenter is created on the first request and then reused by every later one.
        if (null == checkIdCardPresenter) {
            checkIdCardPresenter = new CheckIdCardPresenter(this);
        }
        // The overlay stays visible until ShowMsg hides it after its delay.
        rl_progressBar.setVisibility(View.VISIBLE);
        // The account is only logged. The request carries the fixed action "check_id_card" with
        // the name and ID number.
        checkIdCardPresenter.requestCheckIdCard(
                "check_id_card",
                real_name,
                id_card
        );
    }

}
