/*
 * Callbacks a presenter uses to report a request's success or failure, with or without a
 * BaseModel.
 */
package com.iflytek.detection.base;

/**
 * MVP 中的 View：Presenter 请求结束后回调界面。
 */
public interface BaseView {
    void postSuccess();

    void postFailed();

    void setSuccessData(BaseModel baseModel);

    void setFailedData(BaseModel baseModel);
}
