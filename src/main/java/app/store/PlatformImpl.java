/*
 * Supplies the SDK's platform services on Android, most of them created lazily on first request
 * and then cached, with a null check repeated inside synchronized (this). Most stores are built
 * over the single key-value storage returned by getKeyValueStore, so they all persist through one
 * shared object. The identity strings come from the constructor. The context set through
 * setContext replaces the application context only when reading the minimum description length and
 * when building notifications. The user manager, time source and logger are new on each call, and
 * several methods delegate straight to static helpers.
 */
package app.store;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import app.resourceids.IntegerIds;

import com.helpshift.support.G;

import java.io.IOException;

public class PlatformImpl implements Platform {
    /**
     * Application context used for resources, storage construction and posting notifications; it
     * cannot change after construction.
     */
    private final Context appContext;
    /**
     * Filled by both getAnalyticsClient and getAnalyticsRepo, so whichever runs first creates the
     * one instance both return.
     */
    private sdk.core.analytics.store.AnalyticsManager analyticsClient;
    private com.helpshift.support.s supportCore;
    private DeviceInfo searchClient;
    private KeyValueStorage keyValueStore;
    private sdk.core.cache.SupportCache supportCache;
    private sdk.core.attachments.dao.ContentStore attachmentStore;
    private sdk.core.attachments.dao.IssueMetadataStore attachmentRepo;
    private sdk.core.common.concurrency.TaskWrapper taskFactory;
    private sdk.core.notification.NotificationRepository notificationRepo;
    private sdk.core.faq.search.SearchIndexCallback sessionRepo;
    private sdk.core.customfields.dao.CustomIssueFieldStorage faqRepo;
    private sdk.core.faq.dao.FaqVoteStorage issueRepo;
    /**
     * Set through setContext; when non-null it takes precedence over appContext for resource
     * lookup and notification building.
     */
    private Context contextOverride;
    private String apiKey;
    private String platformDomain;
    private sdk.core.meta.dao.MetaDataStore metaStorage;
    private sdk.core.common.platform.api.NetworkDataStore timeDeltaStorage;
    /**
     * Holds the constructor's appId argument and is what getAppId returns.
     */
    private String domainName;

    /**
     * Only stores the arguments; every service field stays null until its getter is first called,
     * so construction does no I/O.
     */
    public PlatformImpl(final Context context, final String appId, final String domain,
                        final String apiKey) {
        this.appContext = context;
        this.domainName = appId;
        this.platformDomain = domain;
        this.apiKey = apiKey;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing a support core; only getSearchRepo uses it.
     */
    private com.helpshift.support.s supportCore() {
        if (supportCore == null) {
            synchronized (this) {
                if (supportCore == null) {
                    supportCore = new com.helpshift.support.s(appContext);
                }
            }
        }
        return supportCore;
    }

    @Override
    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a background thread
        // without a looper gets null, which never equals it.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public sdk.core.customfields.dao.CustomIssueFieldStorage getFaqRepo() {
        if (faqRepo == null) {
            synchronized (this) {
                if (faqRepo == null) {
                    // getKeyValueStore is called while this monitor is held, and the nested
                    // synchronized (this) there does not block because Java monitors are
                    // reentrant.
                    faqRepo = new CustomFieldStore(getKeyValueStore());
                }
            }
        }
        return faqRepo;
    }

    @Override
    public DeviceInfo getIssueStorage() {
        if (searchClient == null) {
            synchronized (this) {
                if (searchClient == null) {
                    // Built from the application context, not from the override.
                    searchClient = new DeviceInfoProvider(appContext);
                }
            }
        }
        return searchClient;
    }

    @Override
    public sdk.core.analytics.store.AnalyticsClient getAnalyticsClient() {
        if (analyticsClient == null) {
            synchronized (this) {
                if (analyticsClient == null) {
                    analyticsClient = new sdk.core.analytics.store.AnalyticsManager(G.a(), getKeyValueStore());
                }
            }
        }
        return analyticsClient;
    }

    @Override
    public sdk.core.notification.NotificationRepository getNotificationRepo() {
        if (notificationRepo == null) {
            synchronized (this) {
                if (notificationRepo == null) {
                    notificationRepo = new AndroidNotificationRepository(appContext, getKeyValueStore());
                }
            }
        }
        return notificationRepo;
    }

    @Override
    public sdk.core.info.SdkInfo getSdkInfo() {
        return sdk.core.info.SdkInfoProvider.getInstance();
    }

    @Override
    public sdk.core.faq.dao.FaqVoteStorage getSessionRepo() {
        if (issueRepo == null) {
            synchronized (this) {
                if (issueRepo == null) {
                    // The FAQ vote store returned here is held in issueRepo and built over the
                    // shared key-value storage.
                    issueRepo = new FaqVoteStore(getKeyValueStore());
                }
            }
        }
        return issueRepo;
    }

    @Override
    public String getDomain() {
        return platformDomain;
    }

    @Override
    public int getMinDescriptionChars() {
        // The context is resolved on every call, so a setContext change applies to the next call:
        // after setContext(activity) the integer comes from the activity's resources, after
        // setContext(null) from the application's.
        final Context context = contextOverride != null ? contextOverride : appContext;
        return context.getResources().getInteger(IntegerIds.hs__issue_description_min_chars);
    }

    @Override
    public sdk.core.common.concurrency.TaskWrapper getTaskFactory() {
        if (taskFactory == null) {
            synchronized (this) {
                if (taskFactory == null) {
                    // The factory keeps a reference back to this platform.
                    taskFactory = new TaskWrapperFactory(this);
                }
            }
        }
        return taskFactory;
    }

    @Override
    public UserManager createUserManager() {
        // A new instance on each call, unlike the cached services.
        return new AndroidUserManager();
    }

    @Override
    public sdk.core.analytics.store.AnalyticsRepository getAnalyticsRepo() {
        if (analyticsClient == null) {
            synchronized (this) {
                if (analyticsClient == null) {
                    // Same field and same construction as in getAnalyticsClient, so the analytics
                    // client and repository are one object.
                    analyticsClient = new sdk.core.analytics.store.AnalyticsManager(G.a(), getKeyValueStore());
                }
            }
        }
        return analyticsClient;
    }

    @Override
    public boolean isNetworkAvailable() {
        return com.helpshift.util.q.b(appContext);
    }

    @Override
    public KeyValueStorage getKeyValueStore() {
        // Root of most other services: the custom-field store, analytics manager, notification
        // repository, vote store, time-delta storage, support cache, metadata storage and issue
        // metadata store all wrap this one instance.
        if (keyValueStore == null) {
            synchronized (this) {
                if (keyValueStore == null) {
                    keyValueStore = new com.helpshift.support.m.k(appContext);
                }
            }
        }
        return keyValueStore;
    }

    @Override
    public sdk.core.common.platform.api.NetworkDataStore getTimeDeltaStorage() {
        if(timeDeltaStorage == null) {
            synchronized (this) {
                if (timeDeltaStorage == null) {
                    timeDeltaStorage = new TimeDeltaStorage(getKeyValueStore());
                }
            }
        }
        return timeDeltaStorage;
    }

    @Override
    public sdk.core.common.platform.api.TimeSource createTimeSource() {
        return new SystemTimeSource();
    }

    @Override
    public sdk.core.cache.SupportCache getSupportCache() {
        if (supportCache == null) {
            synchronized (this) {
                if (supportCache == null) {
                    supportCache = new com.helpshift.support.m.a_2(getKeyValueStore());
                }
            }
        }
        return supportCache;
    }

    @Override
    public String getAppId() {
        return domainName;
    }

    @Override
    public sdk.core.meta.dao.MetaDataStore getMetaStorage() {
        if (metaStorage == null) {
            synchronized (this) {
                if (metaStorage == null) {
                    metaStorage = new MetaStorage(getKeyValueStore());
                }
            }
        }
        return metaStorage;
    }

    @Override
    public sdk.core.faq.search.SearchIndexCallback getSearchRepo() {
        if (sessionRepo == null) {
            synchronized (this) {
                if (sessionRepo == null) {
                    // The search indexer is the only service built on the support core, which
                    // supportCore creates here if no earlier call did.
                    sessionRepo = new SearchIndexer(supportCore());
                }
            }
        }
        return sessionRepo;
    }

    @Override
    public sdk.core.attachments.dao.ContentStore getAttachmentStore() {
        if (attachmentStore == null) {
            synchronized (this) {
                if (attachmentStore == null) {
                    // Uses only the application context, not the key-value storage.
                    attachmentStore = new LocalStore(appContext);
                }
            }
        }
        return attachmentStore;
    }

    @Override
    public sdk.core.attachments.dao.IssueMetadataStore getAttachmentRepo() {
        if (attachmentRepo == null) {
            synchronized (this) {
                if (attachmentRepo == null) {
                    attachmentRepo = new IssueMetaStore(appContext, getKeyValueStore());
                }
            }
        }
        return attachmentRepo;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public sdk.core.common.platform.api.Logger createLogger() {
        return new AndroidLogger();
    }

    @Override
    public String loadAttachment(final String filename, final String path) {
        try {
            // The caller receives the resolved path when the helper returns one, and the unchanged
            // filename when it returns null or throws IOException; the exception is logged, not
            // rethrown.
            final String fullPath = com.helpshift.support.n.b_2.b(filename, path);
            if (fullPath != null) {
                return fullPath;
            }
        } catch (final IOException e) {
            com.helpshift.util.o.a("AndroidPlatform",
                    "Saving attachment", e);
        }
        return filename;
    }

    @Override
    public void saveAttachment(final sdk.core.attachments.model.FaqHelpfulness result, final String faqId)
            throws app.error.SupportException {
        try {
            com.helpshift.support.n.b_2.a(result, faqId);
        } catch (final Exception e) {
            // Every exception from the helper, checked or unchecked, reaches callers as a
            // SupportException.
            throw app.error.SupportException.wrap(e);
        }
    }

    @Override
    public void showNotification(final Long issueId, final String title, final int pid,
                                 final String message, final String body) {
        // The override is used as-is when set; otherwise the application context goes through a
        // helper before the builder is made.
        final Context context = contextOverride != null ? contextOverride :
                                com.helpshift.util.b_2.c(appContext);
        final NotificationCompat.Builder notificationBuilder =
                com.helpshift.support.n.l.a(context, issueId, title, pid,message, body);
        // A null builder means nothing is shown; otherwise the built notification is decorated as
        // a support notification and passed, with the application context and title, to
        // com.helpshift.util.b_2.a.
        if (notificationBuilder != null) {
            final Notification finalNotification = notificationBuilder.build();
            final Notification supportNotification = new sdk.core.display.NotificationDecorator(appContext).decorate(
                    finalNotification, sdk.core.display.NotificationDecorator.NotificationType.SUPPORT);
            com.helpshift.util.b_2.a(appContext, title, supportNotification);
        }
    }

    @Override
    public boolean isValidString(final String input) {
        return com.helpshift.util.i_2.c(input);
    }

    @Override
    public String sanitize(final String input) {
        return com.helpshift.util.i_2.b(input);
    }

    @Override
    public void showToast(final String message) {
        // Always uses the application context, ignoring any override.
        com.helpshift.util.b_2.a(appContext, message, Toast.LENGTH_LONG);
    }

    @Override
    public void setContext(final Object context) {
        // Null clears the override so later calls fall back to the application context.
        if (context == null) {
            contextOverride = null;
            return;
        }
        // A non-null object that is not a Context is ignored and leaves any earlier override in
        // place.
        if (context instanceof Context) {
            contextOverride = (Context) context;
        }
    }
}
