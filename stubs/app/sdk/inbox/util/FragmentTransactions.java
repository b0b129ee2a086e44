// Stand-in for Helpshift Campaigns SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed app.sdk in the tree), used by the app/inbox island: fragment transactions on a support fragment manager.
package app.sdk.inbox.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /** Puts [fragment] into [containerId] under [tag], on the back stack as [backStackTag] when it is given. */
    public static void startFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag,
                                     String backStackTag, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (backStackTag != null) {
            transaction.addToBackStack(backStackTag);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        fragmentManager.executePendingTransactions();
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
