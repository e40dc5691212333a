/*
 * Sends the app's server calls through one Retrofit service. Each public wrapper hands an endpoint
 * name and a parameter map to the shared Api, which api() builds once per base URL. The service's
 * OkHttp interceptor adds clientKey and sessionId headers to every request, and onMain runs each
 * call on the io scheduler and delivers its results on the main thread. Wrappers taking a
 * CommDataObserver go through post(), which calls the observer's closeDialog when the returned
 * Disposable is disposed. LoginPost and GetClientPrivateKey subscribe their plain observers
 * directly, with no such hook.
 */
package com.code.youpos.threelib.retrofit;

import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.common.bean.CommonData;
import com.code.youpos.common.bean.GetClientPrivateKeyBean;
import com.code.youpos.common.bean.UserBaseInfo;
import com.code.youpos.core.utils.Config;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 接口：每个方法把参数以 JSON POST 到 &lt;baseUrl&gt;/v1/posmerapp/&lt;方法名&gt;.do，
 * 请求头带 clientKey 与 sessionId，在 io 线程请求、主线程回调。
 */
public class NetWorks {
    interface Api {
        /**
         * The {name} segment is filled verbatim from the wrapper's string, so case matters: accfee
         * posts to the base URL plus v1/posmerapp/accfee.do. Gson parses every reply of this
         * method as CommonData.
         */
        @POST("v1/posmerapp/{name}.do")
        Observable<CommonData> post(@Path("name") String name, @Body Map<String, Object> params);

        /**
         * The key request has its own fixed path because its reply parses into
         * GetClientPrivateKeyBean rather than CommonData.
         */
        @POST("v1/posmerapp/GetClientPrivateKey.do")
        Observable<GetClientPrivateKeyBean> clientKey(@Body Map<String, Object> params);
    }

    // 按 baseUrl 缓存
    private static final Map<String, Api> apis = new HashMap<>();

    /**
     * synchronized keeps two threads from reading and filling the shared HashMap at once, which
     * could otherwise build and store two services for the same base URL.
     */
    private static synchronized Api api() {
        // The base URL is read on every call, so a changed Config.getBaseUrl() gets its own cached
        // service. The slash is appended because Retrofit rejects a base URL that does not end in
        // one.
        String baseUrl = Config.getBaseUrl() + "/";
        Api api = apis.get(baseUrl);
        if (api == null) {
            // The interceptor calls clientKey() and sessionId() for each request rather than once
            // at build time, so a key or session obtained after the service is cached still
            // reaches later requests.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("clientKey", clientKey())
                            .header("sessionId", sessionId())
                            .build()))
                    .build();
            // Gson turns the map body into JSON and the reply into the declared type; the RxJava2
            // adapter lets Api methods return Observable.
            api = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api.class);
            // Keyed by the full base URL including the slash, matching the lookup above.
            apis.put(baseUrl, api);
        }
        return api;
    }

    private static String clientKey() {
        // Prefers the in-memory key, then the one saved under "client_value", then "". OkHttp
        // refuses a null header value, so this must never return null.
        return Config.clientKey != null ? Config.clientKey : NorroVanApplication.sharedPrefs.getString("client_value", "");
    }

    private static String sessionId() {
        // With no user in memory, the session is rebuilt from the JSON saved under "sessionid".
        // When nothing is saved, the string is null and Gson returns null for it.
        UserBaseInfo user = Config.userBaseInfo != null ? Config.userBaseInfo
                : new Gson().fromJson(NorroVanApplication.sharedPrefs.getString("sessionid", null), UserBaseInfo.class);
        // A missing user or a missing session id both become an empty header rather than null.
        return user == null || user.getSessionId() == null ? "" : user.getSessionId();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Map<String, ?> params) {
        // A null map posts an empty JSON object. A non-null map is passed on as is, only cast to
        // the Api's parameter type; the cast succeeds at runtime because generics are erased.
        return params == null ? new HashMap<>() : (Map<String, Object>) params;
    }

    private static <R> Observable<R> onMain(Observable<R> call) {
        // subscribeOn moves the network call to the io pool; observeOn hands every callback to the
        // main thread, so observers may update views.
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Disposable post(String name, Map<String, ?> params, CommDataObserver<?> observer) {
        // doOnDispose is placed before subscribeWith, so disposing the returned Disposable, for
        // example when a screen cancels the call, runs the observer's closeDialog.
        return onMain(api().post(name, body(params))).doOnDispose(observer::closeDialog).subscribeWith(observer);
    }

    public static Disposable LoginPost(Map<String, ?> params, DisposableObserver<CommonData> observer) {
        // Unlike post(), the login call takes a plain DisposableObserver, and no closeDialog runs
        // when its Disposable is disposed.
        return onMain(api().post("LoginPost", body(params))).subscribeWith(observer);
    }

    public static Disposable GetClientPrivateKey(Map<String, ?> params, DisposableObserver<GetClientPrivateKeyBean> observer) {
        // Uses the dedicated key endpoint; its observer likewise gets no dispose hook.
        return onMain(api().clientKey(body(params))).subscribeWith(observer);
    }

    public static <T> Disposable accfee(Map<String, ?> params, CommDataObserver<T> observer) {
        // Each wrapper from here on differs only in the endpoint name it passes to post(). T plays
        // no part in the request and only fixes the observer's type for the caller.
        return post("accfee", params, observer);
    }

    public static <T> Disposable authentication(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("authentication", params, observer);
    }

    public static <T> Disposable BankCardAuth(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("BankCardAuth", params, observer);
    }

    public static <T> Disposable BankCardAuthCardPack(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("BankCardAuthCardPack", params, observer);
    }

    public static <T> Disposable bankCardOCR(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("bankCardOCR", params, observer);
    }

    public static <T> Disposable D0QuotaRules(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("D0QuotaRules", params, observer);
    }

    public static <T> Disposable EditSettlementCard(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("EditSettlementCard", params, observer);
    }

    public static <T> Disposable fileUpload(Map<String, ?> params, CommDataObserver<T> observer) {
        // Upload data travels inside the same JSON map as any other parameter; nothing here
        // switches to a multipart body.
        return post("fileUpload", params, observer);
    }

    public static <T> Disposable FindNewestVersion(Map<String, ?> params, CommDataObserver<T> observer) {
        // The version reply is parsed as CommonData like every post() call; turning it into
        // version data is up to the observer.
        return post("FindNewestVersion", params, observer);
    }

    public static <T> Disposable Gesture_change(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("Gesture_change", params, observer);
    }

    public static <T> Disposable getAppStaticFileList(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("getAppStaticFileList", params, observer);
    }

    public static <T> Disposable GetBankCardInf(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("GetBankCardInf", params, observer);
    }

    public static <T> Disposable getLdChannelThBankInfoRule(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("getLdChannelThBankInfoRule", params, observer);
    }

    public static <T> Disposable GetToken(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("GetToken", params, observer);
    }

    public static <T> Disposable getWithdrawSwitchParams(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("getWithdrawSwitchParams", params, observer);
    }

    public static <T> Disposable idCardOCR(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("idCardOCR", params, observer);
    }

    public static <T> Disposable identityAuth(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("identityAuth", params, observer);
    }

    public static <T> Disposable imageUpload(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("imageUpload", params, observer);
    }

    public static <T> Disposable Information(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("Information", params, observer);
    }

    public static <T> Disposable MagneticCardAuthorityControllerAuthorityConfirm(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("MagneticCardAuthorityControllerAuthorityConfirm", params, observer);
    }

    public static <T> Disposable manualReportPay(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("manualReportPay", params, observer);
    }

    // 调用处有不带类型参数的 HashMap()，故取 Map<String, String>
    public static <T> Disposable merchantExpired(Map<String, String> params, CommDataObserver<T> observer) {
        // post() takes a Map<String, ?>, so it accepts this Map<String, String> as well, and the
        // narrower type changes nothing on the wire.
        return post("merchantExpired", params, observer);
    }

    public static <T> Disposable MerchInfo(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("MerchInfo", params, observer);
    }

    public static <T> Disposable merchatReport(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("merchatReport", params, observer);
    }

    public static <T> Disposable merchLimitAndTransSum(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("merchLimitAndTransSum", params, observer);
    }

    public static <T> Disposable OpenAppUnionScanPay(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("OpenAppUnionScanPay", params, observer);
    }

    public static <T> Disposable portraitAuthentication(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("portraitAuthentication", params, observer);
    }

    public static <T> Disposable portraitLegal(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("portraitLegal", params, observer);
    }

    public static <T> Disposable QueryAccountWallet(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("QueryAccountWallet", params, observer);
    }

    public static <T> Disposable QueryAppUnionScanPay(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("QueryAppUnionScanPay", params, observer);
    }

    public static <T> Disposable QueryBankCard(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("QueryBankCard", params, observer);
    }

    public static <T> Disposable QueryBankList(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("QueryBankList", params, observer);
    }

    public static <T> Disposable queryExpenseDetails(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("queryExpenseDetails", params, observer);
    }

    public static <T> Disposable queryIsArriveTwoFeeTime(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("queryIsArriveTwoFeeTime", params, observer);
    }

    public static <T> Disposable QueryWithdrawDepositLimit(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("QueryWithdrawDepositLimit", params, observer);
    }

    public static <T> Disposable registerNew(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("registerNew", params, observer);
    }

    public static <T> Disposable rejectEdit(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("rejectEdit", params, observer);
    }

    public static <T> Disposable salePageSel(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("salePageSel", params, observer);
    }

    public static <T> Disposable signRequest(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("signRequest", params, observer);
    }

    public static <T> Disposable swept(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("swept", params, observer);
    }

    public static <T> Disposable TransactionUpdateT0(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("TransactionUpdateT0", params, observer);
    }

    public static <T> Disposable verifyCodeSend(Map<String, ?> params, CommDataObserver<T> observer) {
        return post("verifyCodeSend", params, observer);
    }

    public static <T> Disposable withdrawDepositNew(Map<String, ?> params, CommDataObserver<T> observer) {
        // Adding an endpoint needs only another wrapper that passes the server's exact name to
        // post().
        return post("withdrawDepositNew", params, observer);
    }
}
