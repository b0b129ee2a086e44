/*
 * Upserts issues and messages in IssueDatabase, choosing insert or update for each item from its
 * localId and referenceId. New database ids are written back onto the caller's objects. Every
 * method except clear is synchronized on the instance. Issues are saved before their messages, and
 * saveIssues leaves out the messages of issues whose insert failed.
 */
package app.store;

import android.content.Context;

import app.db.IssueDatabase;
import issue.model.Issue;
import issue.model.message.Message2;
import issue.store.ContentStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and saves issues and their messages in the local database.
 */

class LocalStore implements ContentStore {
    private IssueDatabase database;
    LocalStore(Context context) {
        database = IssueDatabase.getInstance(context);
    }

    @Override
    public void clear() {
        database.clear();
    }

    @Override
    public synchronized List<Issue> getIssues(long userId) {
        return database.readIssues(userId);
    }

    @Override
    public synchronized List<Message2> getMessages(long userId) {
        return database.readMessages(userId);
    }

    /**
     * Looks up by referenceId, not by local id.
     */
    @Override
    public synchronized Issue findIssue(String id) {
        return database.readIssueByReferenceId(id);
    }

    /**
     * An issue with neither id is dropped. With only a referenceId, a stored issue found by that
     * reference has its localId reused for an update, and otherwise the issue is inserted. With a
     * localId, lookup is by that id alone. An insert result of -1 leaves localId as it was.
     */
    @Override
    public synchronized void saveIssue(Issue issue) {
        Long idToBeUsed = issue.localId;
        String referenceIdToBeUsed = issue.referenceId;
        if(idToBeUsed == null && referenceIdToBeUsed == null) {
            return;
        }

        if (idToBeUsed == null && referenceIdToBeUsed != null) {
            // find issue with this reference id and update it, otherwise create new issue.
            Issue localIssue = database.readIssueByReferenceId(referenceIdToBeUsed);
            if (localIssue == null) {
                long localDbId = database.insertIssue(issue);
                if(localDbId != -1) {
                    issue.setLocalId(localDbId);
                }
            } else {
                issue.setLocalId(localIssue.localId);
                database.updateIssue(issue);
            }
            return;
        }

        Issue localIssue = database.readIssue(idToBeUsed);
        if (localIssue == null) {
            long localDbId = database.insertIssue(issue);
            if(localDbId != -1) {
                issue.setLocalId(localDbId);
            }
        } else {
            database.updateIssue(issue);
        }
    }

    /**
     * Returns null when the issue is missing, and otherwise attaches messages read with the same
     * local id.
     */
    @Override
    public synchronized Issue getIssue(long localId) {
        Issue issue = database.readIssue(localId);
        if(issue == null) {
            return null;
        }
        List<Message2> messages = database.readMessages(localId);
        issue.setMessages(messages);
        return issue;
    }

    /**
     * saveIssue reports nothing, so the messages are saved even if the issue insert failed.
     */
    @Override
    public synchronized void saveIssueWithMessages(Issue issue) {
        saveIssue(issue);
        saveMessages(issue.messages);
    }

    @Override
    public synchronized void saveIssues(List<Issue> issues) {
        if(issues.size() == 0) {
            return;
        }
        List<Issue> issuesToBeInserted = new ArrayList<>();
        List<Issue> issuesToBeUpdated = new ArrayList<>();

        // Lookups hit only the database, so two new issues with the same referenceId in one batch
        // are both queued for insert.
        for (Issue issue : issues) {
            Long idToBeUsed = issue.localId;
            String referenceIdToBeUsed = issue.referenceId;
            if(idToBeUsed == null && referenceIdToBeUsed == null) {
                // drop the data
                continue;
            }

            if (idToBeUsed == null && referenceIdToBeUsed != null) {
                // reuse the localId of the stored issue
                Issue localIssue = database.readIssueByReferenceId(referenceIdToBeUsed);
                if (localIssue == null) {
                    issuesToBeInserted.add(issue);
                } else {
                    issue.setLocalId(localIssue.localId);
                    issuesToBeUpdated.add(issue);
                }
                continue;
            }

            Issue localIssue = database.readIssue(idToBeUsed);
            if (localIssue == null) {
                issuesToBeInserted.add(issue);
            } else {
                issuesToBeUpdated.add(issue);
            }
        }

        List<Long> ids = database.insertIssues(issuesToBeInserted);
        Set<Issue> notInsertedIssues = new HashSet<>();
        // Relies on insertIssues returning one id per queued issue, in the same order. For
        // example, queued [A, B] with ids [7, -1] gives A.localId 7, while B goes into
        // notInsertedIssues and its messages are skipped.
        for(int i = 0; i < issuesToBeInserted.size(); i++) {
            long id = ids.get(i);
            Issue issueToBeInserted = issuesToBeInserted.get(i);
            if(id == -1) {
                // insertion unsuccessful
                notInsertedIssues.add(issueToBeInserted);
            } else {
                issueToBeInserted.setLocalId(id);
            }
        }

        database.updateIssues(issuesToBeUpdated);

        // persist messages
        List<Message2> messagesToBeInserted = new ArrayList<>();
        for(Issue issue: issues) {
            // Membership uses Issue's equals and hashCode.
            if(!notInsertedIssues.contains(issue)) {
                messagesToBeInserted.addAll(issue.messages);
            }
        }
        saveMessages(messagesToBeInserted);
    }

    /**
     * Unlike issues, a message with neither id is inserted rather than dropped.
     */
    @Override
    public synchronized void saveMessages(List<Message2> messages) {
        if(messages.size() == 0) {
            return;
        }
        List<Message2> messagesToBeInserted = new ArrayList<>();
        List<Message2> messagesToBeUpdated = new ArrayList<>();
        for(Message2 message: messages) {
            Long idToBeUsed = message.localId;
            String referenceIdToBeUsed = message.referenceId;
            if(idToBeUsed == null && referenceIdToBeUsed == null) {
                messagesToBeInserted.add(message);
                continue;
            }

            if (idToBeUsed == null && referenceIdToBeUsed != null) {
                // reuse the localId of the stored message
                Message2 localMessage = database.readMessageByReferenceId(referenceIdToBeUsed);
                if (localMessage == null) {
                    messagesToBeInserted.add(message);
                } else {
                    message.localId = localMessage.localId;
                    messagesToBeUpdated.add(message);
                }
                continue;
            }

            Message2 localMessage = database.readMessage(idToBeUsed);
            if (localMessage == null) {
                messagesToBeInserted.add(message);
            } else {
                messagesToBeUpdated.add(message);
            }
        }

        List<Long> ids = database.insertMessages(messagesToBeInserted);
        // Assumes ids line up index for index with messagesToBeInserted, and a -1 leaves that
        // message's localId null.
        for(int i = 0; i < messagesToBeInserted.size(); i++) {
            long id = ids.get(i);
            if(id == -1) {
                // insertion unsuccessful
            } else {
                messagesToBeInserted.get(i).localId = id;
            }
        }

        database.updateMessages(messagesToBeUpdated);
    }

    /**
     * Follows the same insert-or-update rules as saveMessages, for one message, writing each new
     * id onto it.
     */
    @Override
    public synchronized void saveMessage(Message2 message) {
        Long idToBeUsed = message.localId;
        String referenceIdToBeUsed = message.referenceId;

        if(idToBeUsed == null && referenceIdToBeUsed == null) {
            long localRefId = database.insertMessage(message);
            if(localRefId != -1) {
                message.localId = localRefId;
            }
        } else if (idToBeUsed == null && referenceIdToBeUsed != null) {
            // reuse the localId of the stored message
            Message2 localMessage = database.readMessageByReferenceId(referenceIdToBeUsed);
            if (localMessage == null) {
                long localRefId = database.insertMessage(message);
                if(localRefId != -1) {
                    message.localId = localRefId;
                }
            } else {
                message.localId = localMessage.localId;
                database.updateMessage(message);
            }
        } else {
            Message2 localMessage = database.readMessage(idToBeUsed);
            if (localMessage == null) {
                long localRefId = database.insertMessage(message);
                if(localRefId != -1) {
                    message.localId = localRefId;
                }
            } else {
                database.updateMessage(message);
            }
        }
    }

}
