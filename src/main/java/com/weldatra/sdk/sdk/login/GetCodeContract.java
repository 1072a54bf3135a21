/*
 * Declares the verification-code flow. The model emits a GetCodeResponse for a mobile number and a
 * code type, the presenter returns the Subscription, and the view gets a coded message plus a
 * result string through handCodeResult.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.sdk.mvp.IContract;
import com.weldatra.sdk.sdk.mvp.IModel;
import com.weldatra.sdk.sdk.mvp.IPresenter;
import com.weldatra.sdk.sdk.mvp.IView;
import com.weldatra.sdk.sdk.response.GetCodeResponse;

import rx.Observable;
import rx.Subscription;

public interface GetCodeContract extends IContract {
    interface View extends IView{
        void ShowMsg(int code, String content);
        void handCodeResult(String msg);
    }

    interface Presenter extends IPresenter<View> {
        Subscription requestCode(String tag, String mobile, String getCodeType);
    }

    interface Model extends IModel {
        Observable<GetCodeResponse> requestCode(String tag, String mobile, String getCodeType);
    }
}
