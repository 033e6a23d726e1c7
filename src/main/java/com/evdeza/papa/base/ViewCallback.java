package com.evdeza.papa.base;

/**
 * Loading and error display methods a view implements for its callers.
 */
public interface ViewCallback {
    void showLoading();
    void hideLoading();
    void showError();
}
