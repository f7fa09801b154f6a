/*
 * Declares the feedback view callbacks and the model's request method. The presenter calls the
 * model and reports the outcome to the view.
 */
package com.prisato.game.ui.mine.feedback;

import com.prisato.game.base.BaseModel;
import com.prisato.game.bean.FeedBackReq;
import com.prisato.game.bean.Result;

import rx.Observable;

public interface FeedbackContract {
    interface IFeedBackView {
        void getFeedBackSuccess(Result<Object> mResult);

        void getFeedBackFail();
    }

    abstract class IFeedBackModel extends BaseModel{

        /**
         * The model returns the raw response as a String, which the presenter's HttpSubscriber
         * parses with a type token.
         */
        abstract Observable<String> submitFeedBack(FeedBackReq feedBackReq);
    }
}
