// Stand-in for android.arch.lifecycle:extensions 1.1.1 (not served on Maven Central): ViewModelProviders.of(activity).
package android.arch.lifecycle;

import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {

    public static ViewModelProvider of(FragmentActivity activity) {
        if (activity.getApplication() == null) {
            throw new IllegalStateException("Your activity is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        // Unlike the real method, which uses an application-aware factory, this builds models only
        // by their no-argument constructor.
        return new ViewModelProvider(activity.getViewModelStore(), new ViewModelProvider.NewInstanceFactory());
    }
}
