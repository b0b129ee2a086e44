/*
 * Handles a broadcast that carries a user id, session id, service name, optional OAuth token and
 * optional category list, and brings the app's user session in line with it. A token is first
 * converted asynchronously through ConvertTokenCallback. Without one, a uid and tuuid pair is
 * synced directly. syncUserState either adds the service section for a matching user, broadcasts
 * the app's own uid back for a different one, or sets up a new user and down-syncs.
 * SyncDownCallback and AccountSectionCallback then add the service section. The oauthToken field
 * is state shared between onReceive and the later syncUserState call.
 */
package flipboard.sstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.terms.TermsOfUse;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.UserSession;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SstreamBroadcastReceiver extends BroadcastReceiver {
    private static final Logger log = Logger.getLogger("sstream");

    /**
     * Set on every onReceive and read later in syncUserState, possibly from the convert-token
     * callback. It tells that method whether the broadcast carried a token.
     */
    private String oauthToken = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String uid = intent.getStringExtra("uid");
        final String tuuid = intent.getStringExtra("tuuid");
        final String serviceName = intent.getStringExtra("logged_in_to_service");
        oauthToken = intent.getStringExtra("oauth_token");
        List<String> categories = new ArrayList<>();
        // Categories are read only when sync_categories is true. They are lowercased with
        // Locale.US so they compare equal to the lowercased first-run section titles in
        // addMatchingSections.
        boolean syncCategories = intent.getBooleanExtra("sync_categories", false);
        if (syncCategories) {
            ArrayList<String> catsFromApi = intent.getStringArrayListExtra("news_stream_categories");
            if (catsFromApi != null) {
                for (String category : catsFromApi) {
                    categories.add(category.toLowerCase(Locale.US));
                }
            }
        }
        // Only masked forms of the tuuid and token go into the debug log.
        final String tuuidMask = Logger.mask(6, tuuid);
        final String authTokenMask = Logger.mask(6, oauthToken);
        Logger.log(Logger.LogLevel.DEBUG, "api broadcast received, uid: %s, tuuid %s, serviceName %s, oauthToken %s", uid, tuuidMask, serviceName, authTokenMask);

        final UserSession yf = FlipboardManager.getInstance().getCurrentUser();
        // A token takes precedence. Even when uid and tuuid are also present, sync waits for the
        // conversion reply.
        if (oauthToken != null) {
            Logger.log(Logger.LogLevel.DEBUG, "Converting token to userid, session id tuple ...");
            FlipboardManager.getInstance().getServiceApi().convertToken(yf, oauthToken, new ConvertTokenCallback(this, yf, serviceName, categories));
        } else if (uid != null && tuuid != null) {
            Logger.log(Logger.LogLevel.DEBUG, "Received userid without authtoken, session id tuple, now sync user ...");
            // The udid comes from the app, not from the broadcast.
            syncUserState(yf, uid, FlipboardManager.getInstance().getUdid(), tuuid, serviceName, categories);
        } else {
            Logger.log(Logger.LogLevel.ERROR, "no user info found to sync user state");
        }
    }

    final void syncUserState(final UserSession yf, final String uid, final String udid, final String tuuid, final String serviceName, final List<String> categories) {
        if (yf.hasUid()) {
            // A null uid counts as a mismatch and triggers the broadcast back.
            if (uid != null && yf.uid.equals(uid)) {
                addServiceSection(yf, serviceName);
                Logger.log(Logger.LogLevel.DEBUG, "Userid synced from api is the same as app userid. Add new service %s", serviceName);
            } else {
                Logger.log(Logger.LogLevel.DEBUG, "Userid synced from api is %s, but app already has userid %s, fire SStream intent to sync app userid %s", Logger.mask(3, uid), yf.uid, yf.uid);
                FlipUtils.broadcastUserSync(yf, FlipboardManager.getInstance().getTuuid(), null, false);
            }
        } else {
            Logger.log(Logger.LogLevel.DEBUG, "App does not have userid yet. Setting it up ...");
            // First launch is marked done here only for token-less broadcasts.
            if (oauthToken == null) {
                FlipboardManager.getInstance().markFirstLaunchDone();
            }

            // "0" is skipped outright. Non-numeric text throws NumberFormatException, which is
            // caught and printed. A negative value such as "-5" parses to -5 and is only logged as
            // invalid.
            if (uid != null && !uid.equals("0")) {
                try {
                    String u = uid;
                    Long uidLong = Long.valueOf(Long.parseLong(u));
                    if (uidLong >= 0) {
                        FlipboardManager.getInstance().switchUser(yf);
                        // The tuuid and udid are persisted in the uid-prefs file and also set on
                        // the manager before the uid is assigned and the down sync starts.
                        FlipboardManager.getInstance().getAppContext().getSharedPreferences("uid-prefs", Context.MODE_PRIVATE).edit().
                                putString("tuuid", tuuid).putString("udid", udid).apply();
                        FlipboardManager.getInstance().setTuuid("Sstream", tuuid);
                        FlipboardManager.getInstance().setUdid("Sstream", udid);
                        yf.setUid(uid);
                        // After a successful down sync, SyncDownCallback adds the service section.
                        yf.syncWithListener(new SyncDownCallback(this, yf, serviceName));
                        log.debug("SstreamBroadcastReceiver: Down sync");
                    } else {
                        log.debug("UID from sstream was invalid: %s", u);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the uid step above succeeded. An empty list or a missing
            // first-launch config adds no sections.
            if (categories != null && categories.size() > 0) {
                ConfigFirstLaunch firstLaunch = TermsOfUse.INSTANCE.loadFirstLaunchConfig();
                if (firstLaunch != null) {
                    // add the sections that match the user's categories
                    int count = 0;
                    if (!categories.isEmpty()) {
                        count = addMatchingSections(yf, firstLaunch, categories);
                        // Example: two matching categories give count 2, so addFirstRunSections
                        // gets 2 and fills up from the defaults. Three or more matches return
                        // without adding defaults.
                        if (count >= 3) {
                            // enough matching sections were added, skip the defaults
                            return;
                        }
                    }
                    // otherwise fill up with the default first run sections
                    yf.addFirstRunSections(firstLaunch, count, "sstream_default");
                }
            }
        }
    }

    /**
     * Walks the config's sections, not the categories, so a repeated category still adds each
     * matching section once. Returns how many sections were added.
     */
    private int addMatchingSections(UserSession yf, ConfigFirstLaunch firstLaunch, List<String> categories) {
        int count = 0;
        for (FirstRunSection section : firstLaunch.SectionsToChooseFrom) {
            if (categories.contains(section.title.toLowerCase(Locale.US))) {
                Section sec = new Section(section, section.title);
                yf.addSection(sec, true, true, "sstream_default", null);
                sec.setNeedsUpdate(true);
                count++;
            }
        }
        return count;
    }

    final void addServiceSection(UserSession yf, String serviceName) {
        // A null service name fetches nothing, so no account section is added.
        if (serviceName != null) {
            yf.fetchUserInfo(new AccountSectionCallback(this, yf, serviceName));
        }
    }
}
