package app.lifecycle;

import android.content.Context;

import g.E;

public interface LifecycleCallbacks {

	void onAttach(Context context);
	
	E create();
	
	void onDetach(Context context);
}
