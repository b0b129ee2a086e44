/*
 * Implements LifecycleCallbacks by doing nothing on attach or detach and returning null instead of
 * an interceptor.
 */
package app.lifecycle;

import android.content.Context;

import okhttp3.Interceptor;

public class NoOpCallbacks implements LifecycleCallbacks {

	@Override
	public void onAttach(Context context) {
		// no-op
	}

	@Override
	public Interceptor create() {
		return null;
	}

	@Override
	public void onDetach(Context context) {
		// no-op
	}

}
