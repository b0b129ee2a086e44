package com.rallelio.sdk.internal.base;

import android.app.Activity;

/*
 * BaseActivity
 *
 * Activity driven by a presenter: the presenter sees the activity as its view controller until the activity is
 * destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter<?>> extends Activity {

    private BasePresenter<?> attachedPresenter;

    protected <V> void attachPresenterToLifecycle(BasePresenter<V> presenter, V viewController) {
        presenter.attachViewController(viewController);
        attachedPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (attachedPresenter != null) {
            attachedPresenter.detachViewController();
            attachedPresenter = null;
        }
        super.onDestroy();
    }
}
