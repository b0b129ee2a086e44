/*
 * Keeps FAQ votes as one HashMap from FAQ id to a helpful flag, serialized under a single key.
 * Every change reads the whole map, edits it and writes it back.
 */
package app.store;

import faq.votes.FaqVoteStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Persists which FAQs have been voted
 */
public class FaqVoteStore implements FaqVoteStorage {

    private KeyValueStorage preferences;

    public FaqVoteStore(KeyValueStorage preferences) {
        this.preferences = preferences;
    }

    /**
     * Gives an empty map when nothing is stored or the value is not a HashMap, so callers never
     * receive null.
     */
    private synchronized HashMap<String, Boolean> readVotes() {
        HashMap<String, Boolean> votesMap = new HashMap<>();
        Object object = preferences.getSerializable("key_faq_mark_event");
        if (object instanceof HashMap) {
            votesMap = (HashMap)object;
        }
        return votesMap;
    }

    @Override
    public void markVote(String faqId, boolean helpful) {
        Map<String, Boolean> markEventMap = readVotes();
        // Marking the same id again overwrites the earlier vote.
        markEventMap.put(faqId, helpful);
        preferences.setSerializable("key_faq_mark_event", (HashMap<String, Boolean>)markEventMap);
    }

    @Override
    public void removeVote(String faqId) {
        Map<String, Boolean> markEventMap = readVotes();
        // Writes only when the id was present, so removing an unknown id leaves storage untouched.
        if (markEventMap.containsKey(faqId)) {
            markEventMap.remove(faqId);
            preferences.setSerializable("key_faq_mark_event", (HashMap<String, Boolean>)markEventMap);
        }
    }

    @Override
    public Map<String, Boolean> getVotes() {
        return readVotes();
    }
}
