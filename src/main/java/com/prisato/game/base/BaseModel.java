package com.prisato.game.base;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Model base for the Retrofit calls.
 */
public abstract class BaseModel {

    /**
     * Runs the request on the io scheduler and delivers on the main thread. The body (a JSON
     * object) passes through as it is, only typed as String for the callers, because
     * HttpSubscriber turns it back into JSON and parses it as Result.
     */
    @SuppressWarnings("unchecked")
    protected <T> Observable<String> io_main(Observable<T> observable) {
        return (Observable<String>) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
