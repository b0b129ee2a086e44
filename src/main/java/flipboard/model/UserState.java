/*
 * Holds a user's saved state as JSON beans: a revision, statistics and a State whose Data carries
 * sections, muted authors, hidden URLs, push settings and other fields. The mutating methods set
 * the transient modified flag only when they actually change something, so a caller can check it
 * afterwards to decide whether to save. The copy constructor builds a fresh State that copies the
 * list fields into new lists, shares the other references, and always starts with an empty section
 * list. Authors are matched through equals on service name plus either ID or username.
 */
package flipboard.model;

import android.support.v4.util.ArrayMap;

import json.store.JsonBean;
import json.store.HasUnknownElements;
import app.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserState extends FlapObjectResult {
    /**
     * Returned by State.getRevision when no revision string is set.
     */
    public static final int INITIAL_REVISION = -1;
    static final String USER = "user";
    public String type = USER;
    public long userid;
    public String revision;
    public UserStatistics statistics;
    public State state;
    /**
     * Set to true by the mutators below and never cleared in this class, so whoever saves the
     * state must reset it.
     */
    public transient boolean modified;

    public UserState() {
    }

    /**
     * Builds a new State from the other user's State, or a blank one when userState is null;
     * statistics, revision and the modified flag are not taken over.
     */
    public UserState(long userid, UserState userState) {
        this.userid = userid;
        this.state = new State(userState == null ? null : userState.state);
    }

    /**
     * Shares the first State object from the info rather than copying it, and userid stays 0.
     */
    public UserState(UserInfo info) {
        state = info.get().states.get(0);
    }

    /**
     * Needs state, data and tocSections to be non-null, which the copy constructor guarantees;
     * this does not set modified.
     */
    public void addSection(TocSection state) {
        this.state.data.tocSections.add(state);
    }

    /**
     * Throws NullPointerException when state is null, and NumberFormatException when the revision
     * string is not an integer.
     */
    public int getRevision() {
        return state.getRevision();
    }

    /**
     * Each null step returns false; contains relies on MutedAuthor.equals, so an entry with the
     * same service and ID or username counts as muted even if other fields differ.
     */
    public boolean isAuthorMuted(MutedAuthor targetAuthor) {
        return this.state != null && this.state.data != null && this.state.data.mutedAuthors != null &&
                this.state.data.mutedAuthors.contains(targetAuthor);
    }

    /**
     * Add a hidden URL to the list of hidden URLs.
     */
    public boolean addHiddenURL(String url) {
        // The list is null when the state did not come through the copy constructor; then nothing
        // changes and false is returned. For an ArrayList add always returns true, so a URL
        // already present is stored again.
        List<String> list = state.data.hiddenURLStrings;
        if (list != null && list.add(url)) {
            modified = true;
            return true;
        }
        return false;
    }

    /**
     * Checks if a URL is hidden.
     */
    public boolean isHiddenURL(String url) {
        if (state != null && state.data != null && state.data.hiddenURLStrings != null) {
            return state.data.hiddenURLStrings.contains(url);
        }
        return false;
    }

    /**
     * Entries without a service name, or with neither ID nor username, are skipped. Duplicates by
     * equals are skipped too: muting [A, A] adds A once, count becomes 1 and true is returned. The
     * list is created lazily by getMutedAuthors, but state.data must exist.
     */
    public boolean muteAuthors(List<MutedAuthor> mutedAuthors) {
        int count = 0;
        for (MutedAuthor mutedAuthor : mutedAuthors) {
            if ((mutedAuthor.authorID != null || mutedAuthor.authorUsername != null) && mutedAuthor.serviceName != null) {
                List<MutedAuthor> mutedAuthorList = state.data.getMutedAuthors();
                if (!mutedAuthorList.contains(mutedAuthor)) {
                    mutedAuthorList.add(mutedAuthor);
                    count += 1;
                }
            }
        }
        // The compound OR only ever turns modified on; a call that adds nothing leaves an earlier
        // true in place.
        modified |= count > 0;
        return count > 0;
    }

    /**
     * Each argument removes at most one matching entry, the first one equals finds; returns false
     * and leaves modified alone when the list is null or nothing matched.
     */
    public boolean unmuteAuthors(List<MutedAuthor> mutedAuthors) {
        int count = 0;
        if (state.data.mutedAuthors != null) {
            for (MutedAuthor mutedAuthor : mutedAuthors) {
                if (state.data.mutedAuthors.remove(mutedAuthor)) {
                    count += 1;
                }
            }
        }
        modified |= count > 0;
        return count > 0;
    }

    /**
     * True only when state is null; a non-null state whose data is null still counts as not empty.
     */
    public boolean empty() {
        return state == null;
    }

    /**
     * Returns a copy, so edits by the caller do not reach the stored map; null when data is null,
     * and NullPointerException when state is null.
     */
    public Map<String, Boolean> getPushNotificationSettings() {
        return state.data != null ? state.data.getPushNotificationSettings() : null;
    }

    /**
     * Stores the caller's map itself, without copying; silently does nothing when state or data is
     * null.
     */
    public void setPushNotificationSettings(Map<String, Boolean> pushNotificationSettings) {
        if (state != null && state.data != null) {
            state.data.pushNotificationSettings = pushNotificationSettings;
            modified = true;
        }
    }

    /**
     * Two authors are equal when both service names are set and match ignoring case and spaces,
     * and either both IDs are set and equal exactly or both usernames are set and match ignoring
     * case and spaces. Example: service "Twitter" and "twitter", IDs null, usernames "Ann B" and
     * "annb" compare equal if the helper ignores those spaces.
     */
    public static class TargetAuthor extends JsonBean {
        public String authorUsername;
        public String authorID;
        public String authorDisplayName;
        public String serviceName;

        @Override
        public boolean equals(Object o) {
            if (o instanceof TargetAuthor) {
                TargetAuthor other = (TargetAuthor) o;
                return other.serviceName != null && serviceName != null
                        && Utils.equalsIgnoreCaseAndSpaces(other.serviceName, serviceName)
                        && (other.authorID != null && authorID != null && other.authorID.equals(authorID)
                        || (other.authorUsername != null && authorUsername != null
                        && Utils.equalsIgnoreCaseAndSpaces(other.authorUsername, authorUsername)));
            }
            return false;
        }
    }

    /**
     * Same equality rule as the parent, but only against other MutedAuthor objects; _more is read
     * and replaced through the HasUnknownElements accessors.
     */
    public static class MutedAuthor extends TargetAuthor implements HasUnknownElements {
        public Map<String, Object> _more;

        @Override
        public boolean equals(Object o) {
            if (o instanceof MutedAuthor) {
                MutedAuthor other = (MutedAuthor) o;
                return other.serviceName != null && serviceName != null
                        && Utils.equalsIgnoreCaseAndSpaces(other.serviceName, serviceName)
                        && (other.authorID != null && authorID != null && other.authorID.equals(authorID)
                        || (other.authorUsername != null && authorUsername != null
                        && Utils.equalsIgnoreCaseAndSpaces(other.authorUsername, authorUsername)));
            }
            return false;
        }

        @Override
        public Map<String, Object> getUnknownElements() {
            return _more;
        }

        @Override
        public void setUnknownElements(Map<String, Object> more) {
            _more = more;
        }
    }

    public static class Data extends JsonBean implements HasUnknownElements {
        public List<TocSection> tocSections;
        public List<MutedAuthor> mutedAuthors;

        /**
         * Starts as an empty list, unlike the other list fields, which stay null until set.
         */
        public List<String> mutedSourceDomains = new ArrayList<String>();

        public String prominenceOverrideType;

        public String rateMeReply;

        // hidden URLs
        public List<String> hiddenURLStrings;

        public Map<String, Boolean> pushNotificationSettings;
        public List<String> emailAddressesForBugReporting;
        public Map<String, Object> _more;

        /**
         * Creates and stores the list on first call, so callers can add to the result directly.
         */
        public List<MutedAuthor> getMutedAuthors() {
            if (mutedAuthors == null) {
                mutedAuthors = new ArrayList<MutedAuthor>();
            }
            return mutedAuthors;
        }

        /**
         * Always returns a new map: empty when nothing is stored, otherwise a shallow copy of the
         * stored entries.
         */
        Map<String, Boolean> getPushNotificationSettings() {
            if (pushNotificationSettings == null) {
                return new ArrayMap<String, Boolean>();
            }

            Map<String, Boolean> result = new ArrayMap<String, Boolean>();
            result.putAll(pushNotificationSettings);
            return result;
        }

        @Override
        public Map<String, Object> getUnknownElements() {
            return _more;
        }

        @Override
        public void setUnknownElements(Map<String, Object> more) {
            _more = more;
        }
    }

    public static class State extends JsonBean {
        public String type;
        public long dateModified;
        public String revision;
        public boolean unmodified;
        public Data data;

        public State() {
        }

        /**
         * A null revision maps to INITIAL_REVISION; "7" gives 7.
         */
        public int getRevision() {
            return revision == null ? INITIAL_REVISION : Integer.parseInt(revision);
        }

        /**
         * Lists are copied into new ArrayLists but their elements are shared; push settings and
         * bug report addresses keep the same references; _more is copied into a new map;
         * tocSections are never copied.
         */
        public State(State userState) {
            this.data = new Data();
            if (userState != null) {
                type = userState.type;
                dateModified = userState.dateModified;
                revision = userState.revision;
                Data copyData = userState.data;
                if (copyData != null) {
                    if (copyData.hiddenURLStrings != null) {
                        this.data.hiddenURLStrings = new ArrayList<String>(copyData.hiddenURLStrings);
                    }
                    if (userState.data.mutedAuthors != null) {
                        this.data.mutedAuthors = new ArrayList<MutedAuthor>(userState.data.mutedAuthors);
                    }
                    // When the source list is null, the new Data keeps its own empty default list.
                    if (userState.data.mutedSourceDomains != null) {
                        this.data.mutedSourceDomains = new ArrayList<String>(userState.data.mutedSourceDomains);
                    }
                    this.data.pushNotificationSettings = userState.data.pushNotificationSettings;
                    this.data.emailAddressesForBugReporting = userState.data.emailAddressesForBugReporting;
                    this.data.prominenceOverrideType = userState.data.prominenceOverrideType;
                    if (userState.data._more != null) {
                        this.data._more = new ArrayMap<String, Object>();
                        this.data._more.putAll(userState.data._more);
                    }
                    this.data.rateMeReply = userState.data.rateMeReply;
                }
            }
            // After this block both lists are non-null whatever the source held.
            if (this.data.hiddenURLStrings == null) {
                this.data.hiddenURLStrings = new ArrayList<String>();
            }
            if (this.data.mutedAuthors == null) {
                this.data.mutedAuthors = new ArrayList<MutedAuthor>();
            }
            // Runs unconditionally, so every copy starts with no sections.
            this.data.tocSections = new ArrayList<TocSection>();
        }
    }
}
