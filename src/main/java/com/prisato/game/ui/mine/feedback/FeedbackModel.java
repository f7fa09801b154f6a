/*
 * Sends a FeedBackReq through the shared Retrofit service and wraps the call with the inherited
 * io_main before the presenter subscribes.
 */
package com.prisato.game.ui.mine.feedback;

import com.prisato.game.bean.FeedBackReq;
import com.prisato.game.http.RetrofitUtils;

import rx.Observable;

public class FeedbackModel extends FeedbackContract.IFeedBackModel {
    @Override
    Observable<String> submitFeedBack(FeedBackReq feedBackReq) {
        return io_main(RetrofitUtils.getService().submitFeedBack(feedBackReq));
    }
}
