package com.code.youpos.common.callback;

/**
 * Result of a helper request (ApiRequester, AppUtils.fetchConfig).
 */
public interface ResultCallback {
    void onSuccess(Object data);

    default void onFailure(boolean isShowErrorView, String errorMessage) {
    }
}
