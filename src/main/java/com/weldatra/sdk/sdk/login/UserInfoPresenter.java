/*
 * Loads the signed-in user's profile and play-time beat and pushes them into UserCenter and the
 * view. requestUserInfo reports login events, plus register events when the account type is "1",
 * to each tracking channel SdkConfigs enables, copies the profile fields into UserCenter and then
 * hands the view UserCenter's LoginResult. requestUserBeatInterval refreshes only the stored play
 * time. Both run the request on the io scheduler, deliver on the main thread, and only log
 * failures without notifying the view.
 */
package com.weldatra.sdk.sdk.login;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.UserInfoResponse;
import com.weldatra.sdk.sdk.response.UserTimeResponse;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.reyun.tracking.sdk.Tracking;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.View, UserInfoContract.Model>
        implements UserInfoContract.Presenter {
    private final UserInfoContract.View mView;
    private final UserInfoContract.Model mModel;
    private static final String TAG = "UserInfoPresenter ";

    public UserInfoPresenter(UserInfoContract.View view) {
        this.mView = view;
        mModel = new UserInfoModel();
    }

    @Override
    public Subscription requestUserInfo() {
        Lg.i(TAG + "user_info start at time : " + System.currentTimeMillis());
        return mModel.requestUserInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "user_info onError throwable = " + throwable);
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        Lg.i(TAG + "user_info end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                if (response.data != null) {
                                    Lg.i(TAG + "user_info end at response.data : " + response.data);
                                    // Only type "1" triggers the register events; the isEmpty
                                    // check adds nothing beyond equals, since null or empty never
                                    // equals "1". The account name, not the id, is the identifier
                                    // given to every tracking call.
                                    if (!TextUtils.isEmpty(response.data.type) && "1".equals(response.data.type)) {
                                        if(SdkConfigs.isTrackingOpen()){
                                            Tracking.setRegisterWithAccountID(response.data.name);
                                        }
                                        if(SdkConfigs.isTouTiaoOpen()){
                                            GameReportHelper.onEventRegister("default", true);
                                        }
                                        if(SdkConfigs.isGdtOpen()){
                                            MCHApiFactory.getMCApi().logActionRegister(response.data.name);
                                        }
                                    }
                                    // Login events are reported for every successful profile
                                    // whatever its type, so a type "1" account produces both
                                    // register and login events.
                                    if(SdkConfigs.isTrackingOpen()){
                                        Tracking.setLoginSuccessBusiness(response.data.name);
                                    }
                                    if (SdkConfigs.isTouTiaoOpen()) {
                                        GameReportHelper.onEventLogin(response.data.name, true);
                                        AppLog.setUserUniqueID(response.data.name);
                                    }
                                    if(SdkConfigs.isGdtOpen()){
                                        MCHApiFactory.getMCApi().setUserUniqueId(response.data.name);
                                        MCHApiFactory.getMCApi().logActionLogin(response.data.name);
                                    }
                                    // All these setters run before showUserInfo so the LoginResult
                                    // read below reflects this response.
                                    UserCenter.getInstance().setUserId(MCHApiFactory.getMCApi().getContext(), response.data.id);
                                    UserCenter.getInstance().setAccount(MCHApiFactory.getMCApi().getContext(), response.data.name);
                                    UserCenter.getInstance().setLoginAccount(response.data.name);
                                    UserCenter.getInstance().setAge(response.data.age);
                                    UserCenter.getInstance().setBindPhone(response.data.is_binded_phone);
                                    // is_checked becomes true only for exactly "1"; "0", null or
                                    // any other string stores false.
                                    UserCenter.getInstance().setCheckIdCard("1".equals(response.data.is_checked));
                                    UserCenter.getInstance().setUserType(response.data.type);
                                    UserCenter.getInstance().setIdCheckSwitch(response.data.idcard_switch);
                                    UserCenter.getInstance().setPlayTime(response.data.play_time);
                                    UserCenter.getInstance().setPlayTimeInterval(response.data.play_time_interval);
                                    mView.showUserInfo(UserCenter.getInstance().getLoginResult());
                                } else {
                                    Lg.d(TAG + "user_info error data = " + response);
                                }
                            } else {
                                Lg.d(TAG + "user_info error code = " + response.code + ", msg = " + response.message);
                            }
                        } else {
                            Lg.d(TAG + "user_info response = null");
                        }
                    }
                });
    }
    @Override
    public Subscription requestUserBeatInterval() {
        Lg.i(TAG + "user_BeatInterval start at time : " + System.currentTimeMillis());
        return mModel.requestUserBeatInterval().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserTimeResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "user_BeatInterval onError throwable = " + throwable);
                    }

                    @Override
                    public void onNext(UserTimeResponse response) {
                        Lg.i(TAG + "user_BeatInterval end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                if (response.data != null) {
                                    Lg.i(TAG + "user_BeatInterval end at response.data : " + response.data);
                                    UserCenter.getInstance().setPlayTime(response.data.play_time);
                                    // The view always gets "1" here; the returned play_time is
                                    // only stored, so its actual value is available only through
                                    // UserCenter.
                                    mView.showUserBeatInterval("1");
                                } else {
                                    Lg.d(TAG + "user_BeatInterval error data = " + response);
                                }
                            } else {
                                // A non-OK code leaves the previously stored play time unchanged.
                                Lg.d(TAG + "user_BeatInterval error code = " + response.code + ", msg = " + response.message);
                            }
                        } else {
                            Lg.d(TAG + "user_BeatInterval response = null");
                        }
                    }
                });
    }
}
