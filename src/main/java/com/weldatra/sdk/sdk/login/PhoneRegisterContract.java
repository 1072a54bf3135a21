/*
 * Declares the phone-registration flow. The model emits a PhoneRegisterResponse for a mobile, code
 * and password, the presenter returns the Subscription, and the view gets a coded message and the
 * user's name, phone and password. Callback is a separate IView whose platformPhoneRegister also
 * carries a boolean regStatus. Nothing in this contract ties Callback to the other three roles.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.PhoneRegisterResponse;

import rx.Observable;
import rx.Subscription;

public interface PhoneRegisterContract extends IContract {
    public interface Callback extends IView {
        void platformPhoneRegister(String userName, String userMobile, String password, boolean regStatus);
    }

    interface View extends IView{
        void ShowMsg(int code, String content);
        /**
         * This is the same user-info triple that Callback.platformPhoneRegister takes, but without
         * the regStatus flag.
         */
        void getPhoneRegisterUserInfo(String userName, String phone, String password);
    }

    interface Presenter extends IPresenter<View> {
        Subscription phoneRegister(String tag, String mobile, String code, String password);
    }

    interface Model extends IModel {
        Observable<PhoneRegisterResponse> phoneRegister(String tag, String mobile, String code, String password);
    }
}
