/*
 * Main-thread half of the contact lookup. It sends the collected emails to followListFromEmail
 * with the fragment's uid and serviceId, and the fragment as callback, so the result comes back
 * through its onSuccess or onFailure.
 */
package flipboard.gui.section;

import java.util.ArrayList;

import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;

class SendContactsRunnable implements Runnable {
    final LoadContactsRunnable owner;
    final ArrayList list;

    SendContactsRunnable(LoadContactsRunnable owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public void run() {
        FlapClient api = FlipboardManager.getInstance().getServiceApi();
        FollowUserListFragment fragment = owner.fragment;
        api.followListFromEmail(fragment.uid, list, fragment.serviceId, fragment);
    }
}
