package app.lifecycle;

import android.content.Context;

import g.E;

public class NoOpCallbacks implements LifecycleCallbacks {

	@Override
	public void onAttach(Context context) {
		// no-op
	}

	@Override
	public E create() {
		return null;
	}

	@Override
	public void onDetach(Context context) {
		// no-op
	}

}
