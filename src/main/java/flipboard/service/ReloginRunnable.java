/*
 * Shows a service relogin prompt for the host's activity. It does nothing unless the activity
 * exists and is resumed. If the host provides a login fragment, that fragment is added over the
 * content view. Otherwise ServiceLoginActivity is started with the service name and a relogin
 * origin extra.
 */
package flipboard.service;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;

class ReloginRunnable implements Runnable {
    ReloginRunnable(final ServiceReloginHost host, final String serviceName,
            final String errorMessage) {
        this.host = host;
        this.serviceName = serviceName;
        this.errorMessage = errorMessage;
    }

    final ServiceReloginHost host;
    final String serviceName;
    final String errorMessage;

    @Override
    public void run() {
        FlipboardActivity activity = host.getActivity();
        // Returning when the activity is not resumed avoids committing a fragment transaction
        // after its state may have been saved, which Android rejects.
        if (activity == null || !activity.isResumed()) {
            return;
        }
        Fragment loginFragment = host.createLoginFragment(serviceName, errorMessage);
        if (loginFragment != null) {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, loginFragment);
            ft.commit();
        } else {
            final Intent intent = new Intent(activity, ServiceLoginActivity.class);
            intent.putExtra("service", serviceName);
            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
            activity.startActivity(intent);
        }
    }
}
