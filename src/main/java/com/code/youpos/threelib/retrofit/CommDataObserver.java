/*
 * Observes one RxJava request that returns CommonData. A loading dialog can open at subscription,
 * a success response is parsed and passed to an onSuccess overload, a failure code goes to
 * onErrorOprate, and the dialog closes when the stream ends. A subclass overrides the onSuccess
 * overload that matches the data's shape. It can also override onErrorOprate to handle failure
 * codes itself.
 */
package com.code.youpos.threelib.retrofit;

import android.content.Context;
import android.widget.Toast;

import com.code.youpos.common.bean.CommonData;
import com.code.youpos.core.utils.Config;
import com.code.youpos.core.utils.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * 解析报文：code 为 Config.successCode 时把 data 转成 T（数组转成 List&lt;T&gt;，T 为 CommonData 时给整个报文）
 * 交给 onSuccess，否则交给 onErrorOprate；T 取自子类声明的类型参数。
 */
public class CommDataObserver<T> extends DisposableObserver<CommonData> {
    private static final Gson gson = new Gson();
    public Context context;
    private final boolean showLoading;
    // 为 true 时失败不提示
    private final boolean quiet;
    private LoadingDialog dialog;

    public CommDataObserver(Context context) {
        this(context, true, false);
    }

    public CommDataObserver(boolean showLoading, Context context) {
        this(context, showLoading, false);
    }

    public CommDataObserver(Context context, boolean showLoading) {
        this(context, showLoading, false);
    }

    public CommDataObserver(Context context, boolean showLoading, boolean quiet) {
        this.context = context;
        this.showLoading = showLoading;
        this.quiet = quiet;
    }

    @Override
    protected void onStart() {
        // onStart runs on subscription, before the request goes out; without a context no dialog
        // is shown.
        if (showLoading && context != null) {
            dialog = new LoadingDialog(context);
            dialog.show();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(CommonData commonData) {
        // Any other code, null included, goes to onErrorOprate; the dialog stays open until the
        // stream ends.
        if (!Config.successCode.equals(commonData.getCode())) {
            onErrorOprate(commonData);
            return;
        }
        Class<?> c = getClass();
        // Walks up to the direct subclass of this class to read T from its declaration, so the
        // observer must be subclassed with a concrete type, e.g. new
        // CommDataObserver<UserBaseInfo>(ctx) {} gives UserBaseInfo.
        while (c.getSuperclass() != CommDataObserver.class) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        JsonElement data = commonData.getData();
        if (type == CommonData.class) {
            onSuccess((T) commonData);
        } else if (data != null && data.isJsonArray()) {
            onSuccess((List<T>) gson.fromJson(data, TypeToken.getParameterized(List.class, type).getType()));
        } else {
            onSuccess((T) gson.fromJson(data, type));
        }
    }

    /**
     * Both overloads do nothing by default, so an override of the wrong one drops the data without
     * notice.
     */
    public void onSuccess(T t) {
    }

    public void onSuccess(List<T> list) {
    }

    public void onErrorOprate(CommonData commonData) {
        // By default the server's message is toasted unless the observer was made quiet.
        if (!quiet) {
            showMessage(commonData);
        }
    }

    public void showMessage(CommonData commonData) {
        if (context != null) {
            Toast.makeText(context, commonData.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (context != null) {
            Toast.makeText(context, "网络异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // A stream ends with either an error or completion, never both, so completion is called
        // here to close the dialog.
        onComplete();
    }

    @Override
    public void onComplete() {
        closeDialog();
    }

    // 请求结束或被取消时关闭加载框
    void closeDialog() {
        // isShowing skips a second dismiss when onComplete runs more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
