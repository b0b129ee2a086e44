/*
 * Background half of the contact lookup. It gathers a batch of contact emails, sized by the
 * configured per-request limit, from the fragment's shared cursor. It then posts
 * SendContactsRunnable with that list to the main thread.
 */
package flipboard.gui.section;

import java.util.ArrayList;

import flipboard.service.ConfigProvider;
import flipboard.service.FlipboardManager;

class LoadContactsRunnable implements Runnable {
    final FollowUserListFragment fragment;

    LoadContactsRunnable(FollowUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        ArrayList list = fragment.getContactEmails(ConfigProvider.getConfigSetting().getMaxNumberEmailsPerLookupRequest());
        FlipboardManager.getInstance().postOnMainThread(new SendContactsRunnable(this, list));
    }
}
