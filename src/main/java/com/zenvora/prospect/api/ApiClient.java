/*
 * Builds the single Retrofit ApiService used for backend calls and supplies RxJava subscribers
 * that turn failures into messages for the user. getApi creates the service lazily through
 * ServiceGenerator, which also caches the OkHttpClient that adds the Accept and token headers to
 * every request. RxSubscriber sorts errors before handing them to onErrorM, and
 * SubscriberNetWorkWithString adds 403 re-login and network-specific messages on top.
 */
package com.zenvora.prospect.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.chen.library.json.FastJsonConverterFactory;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.UserManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.exceptions.CompositeException;
import rx.plugins.RxJavaPlugins;

public class ApiClient {

    /**
     * Read once at class load from the api.server system property, with a built-in default; image
     * URLs append file/view/ to it.
     */
    public static final String SERVER_API = System.getProperty("api.server", "http://air-monitor.example:8090/backendApi/");

    public static final String BASE_SERVER_URL = SERVER_API;

    public static final String IMAGE_DOWNLOAD = SERVER_API+"file/view/";

    private static volatile ApiService service;

    private static OkHttpClient okClient;

    // 创建一个 静态 的 Retrofit Builder,所有的请求都有它的 baseUrl
    private static Retrofit.Builder builder
            = new Retrofit.Builder().baseUrl(BASE_SERVER_URL)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create());

    /**
     * 根据接口描述文件创建一个相应的实例
     */
    public static ApiService getApi() {
        if (service == null) {
            synchronized (ApiService.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two services; volatile makes the finished reference visible to other
                // threads.
                if (service == null) {
                    service = ServiceGenerator.createService(ApiService.class, builder);
                }
            }
        }
        return service;
    }


    public static class ServiceGenerator {

        public static <S> S createService(
                Class<S> serviceClass, Retrofit.Builder builder) {
            // 初始化 okhttp
            okClient = getOkHttpClient();
            //通过 okhttp 创建 retrofit 并注入所有需要的 interfaces.这里只用到了 serviceClass
            Retrofit retrofit = builder
                    .client(okClient)
                    .build();
            // 利用了 retrofit 内置的 proxy, 来实时将 serviceClass 转换成 Call
            return retrofit.create(serviceClass);
        }
    }

    public static abstract class RxSubscriber<T> extends Subscriber<T> {
        protected String message = "操作失败";

        public RxSubscriber(String normalMessage) {
            this.message = normalMessage;
        }

        public RxSubscriber() {
        }

        @Override
        public final void onError(Throwable e) {
            if (e instanceof CompositeException) {
                // Each wrapped error is handled on its own, so onErrorM may be called several
                // times for one failure.
                for (Throwable item : ((CompositeException) e).getExceptions()) {
                    onError(item);
                }
            } else {
                if (e instanceof ApiUtils.RxRunTimeException) {
                    // This error type carries its own text, which replaces message for this and
                    // any later call on the same subscriber.
                    this.message = e.getMessage();
                } else {
                    e.printStackTrace();
                    AppCommon.reportError(e);
                }
                doOnError(this.message, e);
            }
        }

        protected void doOnError(String message, Throwable e) {
            try {
                // Exceptions thrown by the subclass handler are logged and swallowed so they never
                // leave onError.
                onErrorM(message, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public abstract void onErrorM(String message, Throwable e);
    }


    public static abstract class SubscriberNetWorkWithString<T> extends RxSubscriber<T> {

        public SubscriberNetWorkWithString(String normalMessage) {
            super(normalMessage);
        }

        public SubscriberNetWorkWithString() {
            super("网络请求失败,请稍后重试");
        }

        @Override
        protected void doOnError(String message, Throwable e) {

            // A 403, either as an HTTP status or as the erroCode of an API result, starts re-login
            // and skips both onErrorM and the global handler.
            if (e instanceof HttpException && ((HttpException) e).code() == 403 ||
                    (e instanceof ApiUtils.ApiException && (((ApiUtils.ApiException) e).getResult().erroCode == 403))) {
                BaseApplication.getInstance().reLoginByException(true);
                return;
            } else if (e instanceof HttpException) {
                message = "网络请求失败,请检查网络";
            } else if (e instanceof ApiUtils.ApiException && ((ApiUtils.ApiException) e).getResult().erroCode == 5000103) {
                message = e.getMessage();
            }

            try {
                onErrorM(message, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // After the subscriber's own handling, the error also goes to the RxJava global error
            // handler.
            RxJavaPlugins.getInstance().getErrorHandler().handleError(e);

        }
    }


    @NonNull
    public static OkHttpClient getOkHttpClient() {
        // Returns the cached client only after createService has stored one; until then every call
        // builds a new client.
        if (okClient != null)
            return okClient;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // In OkHttp a value of 0 means no read or write timeout, so only connecting is limited, to
        // 10 seconds.
        builder.readTimeout(0, TimeUnit.SECONDS);
        builder.writeTimeout(0, TimeUnit.SECONDS);
        //添加拦截器
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                String authToken = UserManager.getInstance().getToken();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json; charset=utf-8")
                        .method(original.method(), original.body());

                // The token header is always sent, as an empty string when the user has no token.
                requestBuilder.header("token", TextUtils.isEmpty(authToken) ? "" : authToken);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        // Level NONE makes this interceptor log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);

        return builder.build();
    }

}
