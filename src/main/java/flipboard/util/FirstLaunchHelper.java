/*
 * Builds a new user's first set of sections and starts loading them. startFirstLaunch checks
 * connectivity, shows a progress dialog and hands the saved first-run picks to
 * addFirstRunSections. That method merges the picks with the configured default sections, adds the
 * ones not yet present to the user session, then calls loadInitialSections to fetch cover stories
 * plus the first few sections. A FirstLaunchSectionListener watches those fetches and posts either
 * the open-tiles task or the error-dialog task to the main thread. The static flags inProgress and
 * failed are shared with FirstLaunchOpenTilesTask.
 */
package flipboard.util;

import app.resources.StringIds;
import app.util.Observer;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ListDialogFragment;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.FeedUpdater;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * For onboarding the user with a reasonable set of sections.
 */
public class FirstLaunchHelper {
    /**
     * The open-tiles task runs its one-time wrap-up only while this is false, and sets it back to
     * false after every run.
     */
    public static boolean inProgress;
    /**
     * Reset to false at the start of each addFirstRunSections call, and set to true by the
     * open-tiles task after its wrap-up so later runs of that task skip it.
     */
    static boolean failed;

    static void addFirstRunSections(FlipboardActivity context, ConfigFirstLaunch config,
                                    Set<FirstRunSection> userSelections) {
        UserSession userSession = FlipboardManager.getInstance().getCurrentUser();
        failed = false;
        // The user's picks come first, in the iteration order of the given set.
        List<FirstRunSection> sources = new ArrayList<FirstRunSection>(userSelections);
        List<FirstRunSection> defaultSections;

        // The plain defaults are used when the topic picker is on or no topic-picker list is
        // configured; otherwise the topic-picker defaults are used.
        if (FlipboardManager.getInstance().isTopicPickerEnabled() || config.TopicPickerDefaultSections == null) {
            defaultSections = config.DefaultSections;
        } else {
            defaultSections = config.TopicPickerDefaultSections;
        }
        // Defaults that already exist are inserted from index 2 onward, clamped to the list size;
        // the others are appended. Example: picks [A,B,C], existing default D, new default E give
        // [A,B,D,C] and then [A,B,D,C,E].
        int i = 2;
        for (FirstRunSection section : defaultSections) {
            if (FlipboardManager.getInstance().hasSectionWithRemoteId(section.remoteid)) {
                sources.add(i <= sources.size() ? i : sources.size(), section);
                i++;
            } else {
                sources.add(section);
            }
        }

        // Only sections whose remote id is not already present are created, so existing defaults
        // placed above are dropped here.
        List<Section> sectionsToAdd = new ArrayList<Section>();
        for (FirstRunSection frs : sources) {
            if (!FlipboardManager.getInstance().hasSectionWithRemoteId(frs.remoteid)) {
                sectionsToAdd.add(new Section(frs, frs.title));
            }
        }

        i = 0;
        for (Section section : sectionsToAdd) {
            // The third argument is true only for the last section; with three sections it is true
            // only when i is 2.
            userSession.addSection(section, true, i == sectionsToAdd.size() - 1, "firstlaunch", null);
            i++;
        }

        // All of the session's sections are passed, not only the ones added above.
        loadInitialSections(context, userSession.sections);
    }

    static boolean isFailed() {
        return failed;
    }

    public static void startFirstLaunch(FlipboardActivity activity) {
        // When offline, only an error dialog is shown, and no progress dialog, config load or
        // section change happens.
        if (!FlipboardManager.getInstance().getNetworkManager2().isOnline()) {
            ListDialogFragment dialog = new ListDialogFragment();
            dialog.setTitleRes(StringIds.first_launch_failed_title);
            dialog.setMessage(activity.getString(StringIds.fl_account_login_failed_offline_message));
            dialog.setNeutralText(StringIds.ok_button);
            dialog.showForActivity(activity, "error");
            return;
        }

        FlipboardActivity.ProgressDialogBuilder progress = activity.newProgressDialogBuilder();
        progress.setMessage(StringIds.building_your_flipboard);
        progress.show();
        ConfigFirstLaunch config = app.terms.TermsOfUse.INSTANCE.loadFirstLaunchConfig();
        FlipboardManager.getInstance().getPrefs().edit().putBoolean("fresh_user", true).apply();
        // The LinkedHashSet copy keeps the stored order and drops duplicate entries.
        addFirstRunSections(activity, config, new java.util.LinkedHashSet<FirstRunSection>(FlipboardManager.getInstance().getFirstRunSections()));
    }

    /**
     * Marks the sections as first-run and fetches the cover stories together with
     * the first few sections.
     *
     * @param context
     * @param sections
     */
    private static void loadInitialSections(FlipboardActivity context, List<Section> sections) {
        UserSession userSession = FlipboardManager.getInstance().getCurrentUser();
        for (Section s : sections) {
            s.setFirstRun(true);
        }

        FirstLaunchHelper.FirstLaunchSectionListener l = new FirstLaunchHelper.FirstLaunchSectionListener(context);
        List<Section> best = new ArrayList<Section>(3);

        best.add(userSession.getCoverStories());
        // Loads up to three sections after the cover stories. With 5 sections numLoads is min(2,
        // 4) = 2, so indices 0 to 2 are used; with 1 section numLoads is 0, so one is used; with
        // none it is -1 and the loop does not run.
        for (int i = 0, numLoads = Math.min(2, sections.size() - 1);
             i <= numLoads;
             i++) {
            Section sec = sections.get(i);
            best.add(sec);
        }
        userSession.refreshUserState();
        // The listener receives section updates from this fetch and decides whether to open the
        // tiles page or show the error dialog.
        FeedUpdater.fetchSections(best, true, -1, sections, Collections.emptyMap(), l);
    }

    /**
     * Observes the first-launch fetches. A section that finishes loading with items opens the
     * tiles page, and one that finishes empty shows the error dialog.
     */
    static class FirstLaunchSectionListener implements Observer<Section, Section.SectionMessage, Object> {
        Exception error;
        boolean ready;
        FlipboardActivity activity;
        public boolean finished;

        FirstLaunchSectionListener(FlipboardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void update(Section section, Section.SectionMessage message, Object arg) {
            switch (message) {
                case EXCEPTION:
                    // Only the first reported exception is kept; later ones are ignored.
                    if (error == null) {
                        error = (Exception) arg;
                    }
                    break;

                case IN_PROGRESS: {
                    // arg must be a Boolean here; a true value means loading is still running, so
                    // nothing happens.
                    Boolean value = ((Boolean) arg).booleanValue();
                    if (value) {
                        break;
                    }

                    // Done. Remove ourselves.
                    section.removeObserver(this);

                    // Once one section has finished with items, ready stays true and later
                    // sections do nothing. Until then, each section that finishes empty posts
                    // another error task, unless finished is set.
                    if (!ready) {
                        ready = section.hasItems();
                        if (!finished) {
                            if (ready) {
                                // Opening the tiles page touches activities, so it is posted to
                                // the main thread.
                                FlipboardManager.getInstance().runOnMainThread(new FirstLaunchOpenTilesTask(this));
                            } else {
                                final Exception err = error;
                                FlipboardManager.getInstance().runOnMainThread(new FirstLaunchErrorTask(this));
                            }
                        }
                    }
                }
            }
        }
    }
}
