/*
 * Declares the model, view and presenter roles for real-name identity verification: the presenter
 * sends a name and an id number through the model and reports the outcome to the view.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.CheckIdCardResponse;

import rx.Observable;
import rx.Subscription;

public interface CheckIdCardContract extends IContract {

    interface Model extends IModel {
        Observable<CheckIdCardResponse> requestCheckIdCard(final String tag, final String real_name, final String real_num);
    }

    interface View extends IView {
        /**
         * Receives the result string and the id number that was checked.
         */
        void showCheckIdCardResult(String result, final String real_num);
        void ShowMsg(int StatusCode, String Msg);
    }

    interface Presenter extends IPresenter<View> {
        Subscription requestCheckIdCard(final String tag, final String real_name, final String real_num);
    }
}
