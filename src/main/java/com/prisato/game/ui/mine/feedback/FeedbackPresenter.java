/*
 * Submits feedback through FeedbackModel and turns the parsed response into view callbacks.
 */
package com.prisato.game.ui.mine.feedback;

import com.google.gson.reflect.TypeToken;
import com.prisato.game.base.RxBasePresenter;
import com.prisato.game.bean.FeedBackReq;
import com.prisato.game.bean.Result;
import com.prisato.game.http.HttpSubscriber;

public class FeedbackPresenter extends RxBasePresenter<FeedbackContract.IFeedBackView> {

    FeedbackModel mFeedbackModel = new FeedbackModel();

    public void submitFeedBack(FeedBackReq feedBackReq) {
        // The subscription goes into mRxManage. The Result<Object> token tells HttpSubscriber how
        // to parse the String response.
        mRxManage.add(mFeedbackModel.submitFeedBack(feedBackReq).subscribe(new HttpSubscriber<Object>(this, new TypeToken<Result<Object>>() {
        }.getType()) {
            @Override
            public void success(Result<Object> mResult) {
                super.success(mResult);
                mView.getFeedBackSuccess(mResult);
            }

            // This overload is left empty, so the view hears about success only through
            // success(Result).
            @Override
            public void success(Object o) {

            }

            @Override
            public void fail() {
                // The base fail handling runs before the view is told.
                super.fail();
                mView.getFeedBackFail();
            }
        }));
    }
}
