package com.rallelio.sdk.internal.base;

/*
 * BasePresenter
 *
 * Presenter of one screen; talks to its view controller while the view is attached.
 */
public abstract class BasePresenter<V> {

    private V viewController;

    void attachViewController(V viewController) {
        this.viewController = viewController;
    }

    void detachViewController() {
        this.viewController = null;
    }

    /** The attached view controller, or null once the screen is gone. */
    protected V getViewController() {
        return viewController;
    }
}
