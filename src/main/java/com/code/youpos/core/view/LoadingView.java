/*
 * A screen that can show and hide a loading indicator.
 */
package com.code.youpos.core.view;

public interface LoadingView {
    void showLoading();

    void dismissLoading();
}
