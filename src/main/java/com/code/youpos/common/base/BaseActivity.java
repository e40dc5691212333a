/*
 * Base screen class that gives each activity one shared loading dialog, toasts, screen launching
 * and an RxJava request container that is cleared on destroy. Each instance registers with
 * ActivityStackManager in onCreate and unregisters in onDestroy, which is what lets logout close
 * them all. It also pins text scaling: getResources resets the configuration and onCreate and
 * onRestart make scaledDensity equal density.
 */
package com.code.youpos.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import com.code.youpos.core.utils.LoadingDialog;
import com.code.youpos.core.utils.StatusBarUtils;
import com.code.youpos.core.view.LoadingView;
import com.code.youpos.threelib.retrofit.utils.OkHttp3Utils;
import com.code.youpos.ui.activity.login.LoginAndRegActivity;

public abstract class BaseActivity extends AppCompatActivity implements LoadingView {
    /**
     * Created lazily by the first sendRequest call, so it is null until then and cancelRequests
     * checks for that.
     */
    CompositeDisposable requestManager;
    protected LoadingDialog loadingDialog;

    /**
     * Builds the dialog on first use only, so every loading call in this activity shares one
     * instance.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showNetworkError(Throwable tr) {
        Toast.makeText(this, "网络异常：" + tr.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike showLoading, this updates the text even when the dialog is already visible; a null
     * message keeps the previous text.
     */
    protected void showLoadingMessage(String message) {
        ensureLoadingDialog();
        if (message != null) {
            loadingDialog.setMessage(message);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        ensureLoadingDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setCancelable(false);

        loadingDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both key down and key up, but onBackPressed runs only on up, so one
        // press triggers it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception thrown by dismiss is logged rather than propagated to the caller.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the login screen first, then finishes every activity that ActivityStackManager holds.
     */
    public void logout() {
        openActivity(LoginAndRegActivity.class, null);
        ActivityStackManager.getInstance().finishAll();
    }

    protected void cancelRequests() {
        if (requestManager != null) {
            // clear disposes every added request but, unlike dispose, leaves the container usable
            // for later additions.
            requestManager.clear();
        }
    }
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults gives a font scale of 1, and applying it on every call keeps the system
        // font size setting from reaching layouts.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayMetrics.scaledDensity = displayMetrics.density;
        ActivityStackManager.getInstance().addActivity(this);
        StatusBarUtils.setFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // 无法设置深色状态栏文字时，改用半透明的状态栏颜色
        if (!StatusBarUtils.setDarkStatusText(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are disposed first so their callbacks no longer run against this activity, and
        // the dialog is closed so its window is not left on a destroyed screen.
        cancelRequests();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Repeats the onCreate adjustment in case the display metrics changed while the activity
        // was stopped.
        displayMetrics.scaledDensity = displayMetrics.density;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    protected void sendRequest(io.reactivex.disposables.Disposable request) {
        // With no network the request is not added, so cancelRequests will not dispose it.
        if (!OkHttp3Utils.isNetworkAvailable(this)) {
            showToast("无网络，请打开网络！");
            return;
        }
        if (requestManager == null) {
            requestManager = new CompositeDisposable();
        }
        requestManager.add(request);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

}
