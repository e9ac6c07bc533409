/*
 * Base presenter holding the view it reports results to, for subclasses to use.
 */
package com.iflytek.detection.base;

/**
 * MVP 中的 Presenter，持有它所服务的界面。
 */
public class BasePersenter {
    protected BaseView mBaseView;

    public BasePersenter(BaseView baseView) {
        this.mBaseView = baseView;
    }
}
