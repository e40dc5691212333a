/*
 * Base fragment that inflates its root view once and reuses it, with subclasses supplying
 * getLayoutId and initViews. Requests added through sendRequest are cleared, and the loading
 * dialog closed, in both onStop and onDestroyView.
 */
package com.code.youpos.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

import com.code.youpos.core.utils.LoadingDialog;
import com.code.youpos.core.view.LoadingView;

public abstract class BaseFragment extends Fragment implements LoadingView {
    CompositeDisposable requestManager;
    protected LoadingDialog loadingDialog;
    /**
     * Kept across onDestroyView, so the same view tree and its state come back when the fragment's
     * view is created again.
     */
    private View rootView;

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            // Uses getActivity(), so the first loading call must happen while the fragment is
            // attached.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showToast(String msg) {
        // Uses the application instance rather than the activity, so a toast can still be shown
        // after the fragment is detached.
        Toast.makeText(NorroVanApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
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
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void cancelRequests() {
        if (requestManager != null) {
            // The dialog is dismissed here only when a request container exists, that is after at
            // least one sendRequest call.
            requestManager.clear();
            dismissLoading();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs only on the first creation; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view cannot have two parents, so the cached root is removed from its previous
        // container before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequests();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelRequests();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Consumes every touch on the root so taps on empty areas do not pass through to views
        // underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    protected void sendRequest(io.reactivex.disposables.Disposable request) {
        // No network check here, unlike the activity version.
        if (requestManager == null) {
            requestManager = new CompositeDisposable();
        }
        requestManager.add(request);
    }

}
