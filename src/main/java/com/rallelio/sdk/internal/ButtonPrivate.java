/*
 * Holds the single configured SDK instance and the services its screens and commands share: API
 * client, stored settings, command queue, installed-app checks, image loader and configuration.
 * Button.configure creates it on the first call. getButton returns null until then, and the shown
 * code never clears it once set.
 */
package com.rallelio.sdk.internal;

import android.content.Context;

import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.core.CommandExecutor;
import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.Configuration;
import com.rallelio.sdk.internal.models.Copy;
import com.rallelio.sdk.internal.models.MetaInfo;
import com.rallelio.sdk.internal.util.ButtonLog;

import java.util.Collections;
import java.util.List;

/*
 * ButtonPrivate
 *
 * The configured SDK: what its activities and commands share. Set up by Button.configure().
 */
public class ButtonPrivate {

    /**
     * Guarded by the class lock that both static methods take, so a thread calling getButton sees
     * the instance that configure created.
     */
    private static ButtonPrivate button;

    private final ButtonApi api;
    private final Storage storage;
    private final CommandExecutor commandExecutor;
    private final PackageObserver packageObserver;
    private final ImageLoader imageLoader;
    private final Configuration configuration;

    private ButtonPrivate(Context context) {
        api = new ButtonApi();
        storage = new Storage(context);
        commandExecutor = new CommandExecutor();
        packageObserver = new PackageObserver(context);
        imageLoader = new ImageLoader();
        configuration = new Configuration(new Copy(Collections.<String, String>emptyMap()));
    }

    public static synchronized void configure(Context context, String applicationId) {
        if (button == null) {
            // The application context is kept rather than the caller's, so the services don't keep
            // an activity alive.
            button = new ButtonPrivate(context.getApplicationContext());
        }
        // Runs on every call: a second configure keeps the same instance and only replaces the
        // stored application id.
        button.storage.setApplicationId(applicationId);
    }

    /** The configured SDK; null before Button.configure(). */
    public static synchronized ButtonPrivate getButton() {
        return button;
    }

    public ButtonApi getApi() {
        return api;
    }

    public Storage getStorage() {
        return storage;
    }

    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    public PackageObserver getPackageObserver() {
        return packageObserver;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Only logs the event, with the meta info's source token (null without meta info) and the
     * properties.
     */
    void trackEvent(String event, MetaInfo metaInfo, List<Pair<String, String>> properties) {
        ButtonLog.infoFormat("Event %s (source token: %s) %s", event,
                metaInfo != null ? metaInfo.getSourceToken() : null, properties);
    }
}
