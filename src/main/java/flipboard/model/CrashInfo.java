/*
 * Collects recent context for crash reports: a bounded list of network URLs, a bounded breadcrumb
 * queue and the last section, item and screen seen. Each tracked URL or breadcrumb is also sent to
 * Crashlytics.log when it is added. getUserIdForCrash picks the identifier to attach to a report.
 */
package flipboard.model;

import com.crashlytics.android.Crashlytics;

import json.store.JsonBean;

import flipboard.service.Account;
import flipboard.service.UserSession;
import flipboard.service.FlipboardManager;

import java.util.LinkedList;
import java.util.Queue;

public class CrashInfo extends JsonBean {
    public final Breadcrumbs breadcrumbs = new Breadcrumbs();

    public final LinkedList<String> networkRequestUrls = new LinkedList<>();

    public String lastSectionId;

    public String lastItemId;
    public String lastItemSectionId;
    public String lastItemSourceUrl;

    public String lastEnteredScreen;

    /**
     * Prefers the screen name of the account returned for the fixed key below and falls back to
     * the session uid when there is no such account.
     */
    public static String getUserIdForCrash() {
        UserSession userSession = FlipboardManager.getInstance().getCurrentUser();
        Account flipboardAccount = userSession.getAccount("flipboard");
        if (flipboardAccount != null) {
            return flipboardAccount.getScreenname();
        }
        return userSession.uid;
    }

    /**
     * Keeps at most 50 URLs: when 50 are already held, the oldest is removed before the new one is
     * added, so the 51st call drops the first URL. Locking on the list keeps the size check,
     * removal and append together when calls come from several threads.
     */
    public void trackNetworkUrl(String url) {
        synchronized (networkRequestUrls) {
            if (networkRequestUrls.size() >= 50) {
                networkRequestUrls.poll();
            }
            networkRequestUrls.offer(url);
            Crashlytics.log(url);
        }
    }

    public static class Breadcrumbs extends JsonBean {
        public final Queue<String> crumbs = new LinkedList<>();

        /**
         * Same bounded queue pattern with a cap of 20: once full, each add drops the oldest crumb
         * first.
         */
        public void add(String breadcrumb) {
            if (crumbs.size() >= 20) {
                crumbs.poll();
            }
            crumbs.offer(breadcrumb);
            Crashlytics.log(breadcrumb);
        }
    }
}
