/*
 * Helpers that run an API observable's request on the IO scheduler and deliver it on the main
 * thread. flatResult also turns the server's Result envelope into either its payload or an
 * ApiException. RxRunTimeException and ApiException are the two error types subscribers can tell
 * apart.
 */
package com.chen.library.api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ApiUtils:解析Result,切换线程
 */
public class ApiUtils {

    public static final int SUCCESS = 0;

    /**
     * Requests on the IO scheduler and delivers on the main thread: result.result (may be null)
     * when erroCode is SUCCESS, else an ApiException carrying the Result.
     */
    public static <T> Observable<T> flatResult(Observable<Result<T>> observable) {
        // concatMap keeps replies in order; e.g. erroCode 0 with result null emits null, while
        // erroCode 3 ends the stream with an ApiException whose message is the server's.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(result -> result.erroCode == SUCCESS ? Observable.just(result.result)
                        : Observable.<T>error(new ApiException(result)));
    }

    /**
     * The thread switch alone, for observables that do not carry a Result envelope.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An error whose message is meant for the user; code tells special cases apart.
     */
    public static class RxRunTimeException extends RuntimeException {
        private final int code;

        public RxRunTimeException(String msg) {
            // Code 0 is the plain case with no special handling.
            this(0, msg);
        }

        public RxRunTimeException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * A reply whose erroCode is not SUCCESS; getMessage() is the server's text.
     */
    public static class ApiException extends RuntimeException {
        private final Result result;

        public ApiException(Result result) {
            super(result.message);
            this.result = result;
        }

        public Result getResult() {
            return result;
        }
    }
}
