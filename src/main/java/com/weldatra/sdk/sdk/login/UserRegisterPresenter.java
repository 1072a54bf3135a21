/*
 * Runs a registration through the model on the io scheduler and handles the single response on the
 * main thread. On an OK response, it reports the new account to each analytics hook that
 * SdkConfigs enables. It then shows REGISTER_SUCCESS with the username and asks the view to load
 * the user's info with the typed password and save flag. Other outcomes become a status code for
 * ShowMsg. Unlike login, no token is stored here.
 */
package com.weldatra.sdk.sdk.login;

import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.UserRegisterResponse;
import com.reyun.tracking.sdk.Tracking;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserRegisterPresenter extends BasePresenter<UserRegisterContract.View, UserRegisterContract.Model>
        implements UserRegisterContract.Presenter {

    private static final String TAG = "UserRegisterPresenter ";

    private final UserRegisterContract.View mView;

    private final UserRegisterContract.Model mModel;

    public UserRegisterPresenter(UserRegisterContract.View mView) {
        this.mView = mView;
        mModel = new UserRegisterModel();
    }

    @Override
    public Subscription register(final String username, final String pwd, final boolean isSavedPWD) {


        Lg.i(TAG + "register start at time : " + System.currentTimeMillis());

        return mModel.register(username, pwd, isSavedPWD)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserRegisterResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d(TAG + "register onError throwable = " + e);
                        // A failed request reports NETWORK_FAIL with "-2", as in login.
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(UserRegisterResponse response) {

                        Lg.i(TAG + "register end at time : " + System.currentTimeMillis());

                        if (null != response) {
                            if (response.isOK()) {

                                // The message is logged only; success is decided by isOK alone.
                                Lg.i(TAG + "login end at response.message : " + response.message);

                                /*
                                 * 【注册】接入热云统计
                                 */
                                if (SdkConfigs.isTrackingOpen()) {
                                    // Runs only when the tracking switch is on, and reports the
                                    // username as the registered account ID.
                                    Tracking.setRegisterWithAccountID(username);
                                }

                                /*
                                 * 今日头条/穿山甲接入
                                 */
                                if (SdkConfigs.isTouTiaoOpen()){
                                    // The three hooks are checked one by one and independently, so
                                    // any mix of them may fire, all before the view hears of
                                    // success.
                                    GameReportHelper.onEventRegister("default", true);
                                }
                                if (SdkConfigs.isGdtOpen()){

                                    // Reports the registration through the SDK's own API, keyed by
                                    // the username.
                                    MCHApiFactory.getMCApi().logActionRegister(username);
                                }

                                mView.ShowMsg(Common.REGISTER_SUCCESS, username);

                                // Passes the plain password the user entered, not the MD5 digest
                                // the model sent.
                                mView.getRegisterUserInfo(username, pwd, isSavedPWD);

                            } else {

                                Lg.d(TAG + "register error code = " + response.code + ", msg = " + response.message);

                                // Server codes map to view codes. For example, 703 gives
                                // ACCOUNT_EXISTS, 403 and 405 match login's mapping, and any other
                                // code, such as 603, gives REGISTER_FAIL with the server's
                                // message.
                                if (response.code() == 403) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                } else if (response.code() == 405) {
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                } else if (response.code() == 703) {
                                    mView.ShowMsg(Common.ACCOUNT_EXISTS, response.message);
                                } else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else {
                                    mView.ShowMsg(Common.REGISTER_FAIL, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "register response = null");
                            // A delivered but null response reports SERVER_RESPONSE_FAIL with
                            // "-1".
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }
                    }
                });
    }

}
