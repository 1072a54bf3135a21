/*
 * Runs the identity check and translates its outcome into view calls. The model's Observable is
 * subscribed on the io scheduler and observed on the Android main thread, so the view is updated
 * on the UI thread. Each path calls ShowMsg with a Common status code; success also calls
 * showCheckIdCardResult.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.sdk.constant.Common;
import com.weldatra.sdk.sdk.mvp.BasePresenter;
import com.weldatra.sdk.sdk.response.CheckIdCardResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckIdCardPresenter extends BasePresenter<CheckIdCardContract.View, CheckIdCardContract.Model> implements CheckIdCardContract.Presenter {

    private static final String TAG = "CheckIdCardPresenter ";
    private final CheckIdCardContract.View mView;
    private final CheckIdCardContract.Model mModel;

    /**
     * The caller supplies only the view; the model is always a new CheckIdCardModel.
     */
    public CheckIdCardPresenter(CheckIdCardContract.View view) {
        mView = view;
        mModel = new CheckIdCardModel();
    }

    @Override
    public Subscription requestCheckIdCard(final String tag, final String real_name, final String real_num) {
        Lg.i(TAG + "check_idcard start at time : " + System.currentTimeMillis());
        // Holding the returned Subscription allows cancelling. The model then drops the reply, so
        // no view call follows.
        return mModel.requestCheckIdCard(tag, real_name, real_num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<CheckIdCardResponse>() {
                    // Empty, as onNext already handles the single emitted result.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d(TAG + "check_idcard onError throwable = " + throwable);
                        // A failed request status ends here and shows NETWORK_FAIL with "-2".
                        mView.ShowMsg(Common.NETWORK_FAIL, "-2");
                    }

                    @Override
                    public void onNext(CheckIdCardResponse response) {
                        Lg.i(TAG + "check_idcard end at time : " + System.currentTimeMillis());
                        if (response != null) {
                            if (response.isOK()) {
                                Lg.i(TAG + "check_idcard end at response.message : " + response.message);
                                mView.ShowMsg(Common.REAL_NAME_SUCCESS, response.message);
                                // Success passes the fixed string "1" as the result rather than
                                // the server message, together with the checked real_num.
                                mView.showCheckIdCardResult("1", real_num);
                            } else {
                                Lg.d(TAG + "check_idcard error code = " + response.code + ", msg = " + response.message);
                                // Codes map to view statuses: 403 or 405 to GAME_CLOSED, 609 to
                                // REAL_NAME_NOT_EMPTY, and 700 to REAL_NUM_NOT_EMPTY. For example,
                                // 603 shows ACCOUNT_NOT_EXISTS and an unlisted 500 shows status
                                // 21.
                                if (response.code() == 403
                                        || response.code() == 405) {
                                    mView.ShowMsg(Common.GAME_CLOSED, response.message);
                                }
                                else if (response.code() == 609) {
                                    mView.ShowMsg(Common.REAL_NAME_NOT_EMPTY, response.message);
                                }
                                else if (response.code() == 700) {
                                    mView.ShowMsg(Common.REAL_NUM_NOT_EMPTY, response.message);
                                }
                                else if (response.code() == 603) {
                                    mView.ShowMsg(Common.ACCOUNT_NOT_EXISTS, response.message);
                                }
                                else if (response.code() == 402) {
                                    mView.ShowMsg(Common.ACCOUNT_LOCKED, response.message);
                                } else {
                                    //其他错误
                                    mView.ShowMsg(21, response.message);
                                }
                            }
                        } else {
                            Lg.d(TAG + "check_idcard response = null");
                            // A null response on a successful transport shows SERVER_RESPONSE_FAIL
                            // with "-1", kept apart from network errors.
                            mView.ShowMsg(Common.SERVER_RESPONSE_FAIL, "-1");
                        }

                    }
                });
    }
}
