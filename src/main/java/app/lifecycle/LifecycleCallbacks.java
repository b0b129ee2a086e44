/*
 * Callbacks for attaching to and detaching from a Context, plus a factory for an OkHttp
 * Interceptor.
 */
package app.lifecycle;

import android.content.Context;

import okhttp3.Interceptor;

public interface LifecycleCallbacks {

	void onAttach(Context context);
	
	Interceptor create();
	
	void onDetach(Context context);
}
