/*
 * Drives phone registration for a view: it subscribes to PhoneRegisterModel's Observable with the
 * network work on the io scheduler and results delivered on the Android main thread, then maps
 * each outcome to a ShowMsg result code. On success it reports the register event to whichever
 * tracking, TouTiao and Gdt channels SdkConfigs enables, stores the returned token in UserCenter
 * and asks the view to continue with getPhoneRegisterUserInfo. The returned Subscription is the
 * caller's handle for cancelling a pending request.
 */
package com.weldatra.sdk.sdk.login;

import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.PhoneRegisterResponse;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.reyun.tracking.sdk.Tracking;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneRegisterPresenter extends BasePresenter<PhoneRegisterContract.View, PhoneRegisterContract.Model>
        implements PhoneRegisterContract.Presenter {

    private static final String TAG = "PhoneRegisterPresenter ";
    /**
     * Each presenter makes its own model in the constructor; view and model are fixed for the
     * presenter's lifetime.
     */
    private final PhoneRegisterContract.Model mModel;
    private final PhoneRegisterContract.View mView;

    public PhoneRegisterPresenter(PhoneRegisterContract.View view) {
        this.mView = view;
        mModel = new PhoneRegisterModel();
    }

    @Override
    public Subscription phoneRegister(final String tag, final String mobile,
            final String code, final String password) {
        Lg.i(TAG + "phone_register start at time : " + System.currentTimeMillis());
        // subscribeOn moves the OnSubscribe, and so the request build and exec, onto an io thread
        // whichever order the two operators appear in; observeOn puts the callbacks below on the
        // main thread so they can touch the view.
        return mModel.phoneRegister(tag, mobile, code, password).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PhoneRegisterResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "phone_register onError throwable = " + throwable);
                        // Any transport failure, whatever the throwable, shows NETWORK_FAIL with
                        // "-2", keeping it apart from the "-1" used for a null response.
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(PhoneRegisterResponse response) {
                        Lg.i(TAG + "phone_register end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "phone_register end at response.message : " + response.message);
                                if (SdkConfigs.isTrackingOpen()) {
                                    Tracking.setRegisterWithAccountID(mobile);
                                }
                                if (SdkConfigs.isTouTiaoOpen()) {
                                    GameReportHelper.onEventRegister("default", true);
                                }
                                if(SdkConfigs.isGdtOpen()){
                                    MCHApiFactory.getMCApi().logActionRegister(mobile);
                                }
                                // The success message below is shown even when data is null; only
                                // the token store is skipped.
                                if (null != response.data) {
                                    UserCenter.getInstance().setToken(MCHApiFactory.getMCApi().getContext(), response.data.access_token, response.data.expires_in);
                                }
                                mView.ShowMsg(Common.REGISTER_SUCCESS, response.message);

                                // Mobile is passed as both of the first two arguments, and the
                                // password here is the raw value the caller supplied, not the
                                // converted one the model sent.
                                mView.getPhoneRegisterUserInfo(mobile, mobile,password);
                            } else {
                                Lg.d(TAG + "phone_register error code = " + response.code + ", msg = " + response.message);

                                // Codes are matched via code(); for example a 703 response shows
                                // ACCOUNT_EXISTS with the server message, while an unlisted code
                                // such as 500 falls through to REGISTER_FAIL.
                                if(response.code() == 403){
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }else if(response.code() == 405){
                                    mView.ShowMsg(Common.REGISTER_CLOSED, response.message);
                                }else if(response.code() == 601){
                                    mView.ShowMsg(Common.GET_CODE_ERROR, response.message);
                                }else if(response.code() == 703){
                                    mView.ShowMsg(Common.ACCOUNT_EXISTS, response.message);
                                }else if(response.code() == 402){
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                }else{
                                    mView.ShowMsg(Common.REGISTER_FAIL, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "phone_register response = null");
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }
                    }
                });
    }
}
