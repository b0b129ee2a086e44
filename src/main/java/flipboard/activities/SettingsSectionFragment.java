/*
 * Builds one settings screen for the section key chosen at creation: it inflates that section's
 * preference XML, then wires its entries with summaries, click handling and dialogs. onCreate
 * picks the section, runs the matching init method, and can then replay a click on a named
 * preference so a dialog opens at once. Values live in one named SharedPreferences file, which
 * both the inflated preferences and the preferences field use. bindPreference routes edits to a
 * shared change handler, and updateSummary rebuilds summary text from stored values or live app
 * state. The dialog helpers pass user choices to listener classes that receive this fragment, and
 * onDestroy detaches the config listener and may save the push-setting map.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import app.R;
import app.util.Formatter2;
import app.util.Utils;
import app.rx.ImageSubscriber;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.settings.FLCheckBoxPreference;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigEdition;
import flipboard.model.ConfigService;
import flipboard.model.PushNotificationSettingInfo;
import flipboard.model.SectionPageTemplate;
import flipboard.model.UserState;
import flipboard.service.AlertHelper;
import flipboard.service.ConfigProvider;
import flipboard.service.ConfigServiceRegistry;
import flipboard.service.ConfigSettingHolder;
import flipboard.service.FlipboardManager;
import flipboard.service.ProgressState;
import flipboard.service.UserSession;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.HelpshiftSupport;
import flipboard.util.ImageManager;
import flipboard.util.Logger;
import app.terms.OnboardingUtil;
import flipboard.util.UserEngagement;
import flipboard.widget.FlipboardWidgetManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the change listener only for preferences given this fragment directly (fullscreen and
 * autoplay); other bound preferences use preferenceChangeListener instead.
 */
public class SettingsSectionFragment extends LifecyclePreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Computed once at class load: true only when the VM's maximum heap exceeds 63 MiB (66060288
     * bytes). It decides whether the animate_gifs entry is shown and sets its default.
     */
    public final static boolean highMemoryDevice = Runtime.getRuntime().maxMemory() > 63 * 1024 * 1024;
    /**
     * Only its length is read here, by hideEmptyCategories; an empty array would disable the labs
     * entry.
     */
    private final static String[] labKeys = new String[] {
            "always_allow_rotation",
            "pref_key_test_activity_lab",
            "pref_key_hidden_comments_test"
    };

    /**
     * Plays the same role as labKeys for the experiments entry; its six keys are the ones bound in
     * initExperimentsPrefs.
     */
    private final static String[] experimentKeys = new String[] {
            "pref_key_editorial_carousel_experiment_override",
            "pref_key_ngl_experiment_override",
            "pref_key_ngl_social_actions_experiment_override",
            "pref_key_first_launch_experiment_override",
            "pref_key_first_launch_cover_experiment_override",
            "pref_key_flip_button_label_experiment_override",
    };

    /**
     * Built-in server choices; showServerDialog merges them with any URLs stored under
     * server_base_urls, so these always appear in the list even if the stored set lacks them.
     */
    private final static HashSet<String> serverBaseUrls = new HashSet<String>(Arrays.asList(
            "https://fbprod.flipboard.com",
            "https://bogus.flipboard.com",
            "https://gumby.flipboard.com",
            "https://fbchina.flipboard.com",
            "https://staging.flipboard.com"
    ));

    /**
     * Read from the manager singleton during class initialization, so the manager must be usable
     * before this class is first loaded.
     */
    public static final String appVersion = FlipboardManager.getInstance().getVersion();
    /**
     * Group 1 is the leading run of digits and dots, group 2 an optional repeated -override
     * marker, and group 3 any remaining dash-led tail. For a value made only of digits and dots,
     * group 3 is null.
     */
    private static final Pattern versionPattern = Pattern.compile("([0-9\\.]+)(-override)*(-.*)*");
    /**
     * The numeric part of appVersion, with any override marker and tail stripped.
     */
    final static String versionNumber;

    static {
        // matches() must run before group() is called. If appVersion does not fit the pattern,
        // group(1) throws IllegalStateException and class initialization fails.
        Matcher versionMatcher = versionPattern.matcher(appVersion);
        versionMatcher.matches();
        versionNumber = versionMatcher.group(1);
    }

    /**
     * Built-in ad server choices, merged in showAdServerDialog with the stored ad_server_base_urls
     * set.
     */
    private static final HashSet<String> adServerUrls = new HashSet<String>(Arrays.asList(
            "https://ad-beta.flipboard.com",
            "https://ad.flipboard.com"
    ));
    /**
     * Built-in ad unit ids offered by showDfpAdUnitDialog, alongside any stored under
     * dfp_ad_unit_id_set.
     */
    private final static HashSet<String> dfpAdUnitIds = new HashSet<String>(Arrays.asList(
            "/21709104563/testing/facebook_testing",
            "/21709104563/testing/in_feed_video_optional",
            "/21709104563/testing/display_300_250",
            "/21709104563/testing/display_300_600",
            "/21709104563/testing/constructed_native",
            "/21709104563/adx_native_test",
            "/21709104563/testing/static_fsa",
            "/21709104563/testing/static_fsa_multilink",
            "/21709104563/testing/cinemaloop_vertical",
            "/21709104563/testing/cinemaloop_horizontal",
            "/21709104563/briefing/testing",
            "/21709104563/testing/MoPub_Briefing_300x250_Android_Mobile",
            "/21709104563/testing/MoPub_FlipBoard_Android_300x250_Mobile",
            "/21709104563/testing/MoPub_FlipBoard_Android_Native_Mobile",
            "/21709104563/testing/MoPub_Briefing_Native_Android_Mobile",
            "/6499/example/native",
            "/6499/example/native-video",
            "/6499/example/native-backfill",
            "/21709104563/testing/custom_template"));
    /**
     * The decimal string of the integer 2.
     */
    public static final String twoText = Integer.toString(2);
    /**
     * Index 0 stands for no override and the last entry is the custom choice. showLocaleDialog
     * skips index 0 when matching the stored value, so an unmatched value leaves the selection on
     * row 0.
     */
    private static final String[] localeOptions = {
            "System Provided", "en_US", "en_UK", "en_AU", "en_CA",
            "fr_FR", "de_DE", "es_ES", "it_IT",
            "nl_NL", "ja_JP",
            "zh_CN", "zh_TW", "zh_HK",
            "ko_KR", "pt_BR", "pt_PT", "Custom..."
    };

    /**
     * host and activity refer to the same object, both assigned in onCreate; host is the typed
     * view used for window, toast and login calls.
     */
    FlipboardActivity host;
    Activity activity;
    SharedPreferences preferences;
    final FlipboardManager flipboardManager = FlipboardManager.getInstance();

    /**
     * Set true only after the section XML is inflated and initialised, just before any pending
     * dialog click is replayed.
     */
    boolean prefsInflated = false;
    /**
     * Set whenever onCreate receives a dialog key, whether or not a preference with that key
     * exists.
     */
    boolean pendingClick = false;
    /**
     * Stays -1 until onCreate reads pref_section_key from the arguments.
     */
    int sectionKey = -1;
    boolean locked = false;
    /**
     * Push-setting states keyed by setting key. createCheckBoxPreference reads this map, so it
     * must be filled before any checkbox is created, and onDestroy passes it on when needsSave is
     * set.
     */
    Map<String, Boolean> checkedStates;
    boolean needsSave;
    /**
     * Cached guide list; when it is non-null, the content guide click shows the dialog from it
     * without loading again.
     */
    ConfigContentGuide contentGuide;
    /**
     * When both registry and registryListener are set, onDestroy removes the listener and clears
     * both, so the holder keeps no reference to this fragment afterwards.
     */
    ConfigSettingHolder registry;
    ConfigSettingHolder.Listener registryListener;
    /**
     * Shared by every bindPreference call and by saveAppVersion, which invokes it directly after
     * writing a value.
     */
    final Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler(this);
    /**
     * Passed to AccountLoginActivity by both the sign-in and the sign-up click.
     */
    private Function1<LoginResult, Unit> loginCallback = new LoginCallbackHandler(this);

    /**
     * Static, so a forced template chosen here is a single value for the whole process;
     * updateSummary reads it for pref_key_force_section_template.
     */
    public static SectionPageTemplate forcedSectionTemplate;

    /**
     * Seeds any missing default before each bindPreference, so the handler's first call sees a
     * real stored value rather than the empty-string fallback. Values that are already stored are
     * kept.
     */
    private void initToolsPrefs() {
        Preference serverListPref = findPreference("server_baseurl");
        if (!preferences.contains("server_baseurl")) {
            preferences.edit().putString("server_baseurl", "https://fbprod.flipboard.com").apply();
        }
        bindPreference(serverListPref);

        Preference appVersionPref = findPreference("app_version_value");
        if (!preferences.contains("app_version_value")) {
            preferences.edit().putString("app_version_value", appVersion).apply();
        }
        bindPreference(appVersionPref);

        Preference flipmagProxyPref  = findPreference("flipmag_proxy_server");
        if (!preferences.contains("flipmag_proxy_server")) {
            preferences.edit().putString("flipmag_proxy_server", "https://cdn.flipboard.com/flipmag-beta/flipmag").apply();
        }
        bindPreference(flipmagProxyPref);

        // Locale and forced template only get a summary, with no change listener attached; their
        // clicks open dialogs from onPreferenceTreeClick.
        updateSummary(findPreference("locale_override"));
        bindPreference(findPreference("pref_app_mode"));
        bindPreference(findPreference("pref_key_flip_orientation"));
        updateSummary(findPreference("pref_key_force_section_template"));
    }

    /**
     * Shows either the signed-in entries (edit profile, sign out, accounts) or the sign-up and
     * sign-in entries, never both groups. The choice depends on whether the current user still
     * needs an account.
     */
    private void initGeneralPrefs() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_general");
        Preference preference = findPreference("pref_about");
        updateSummary(preference);
        // onPreferenceTreeClick returns false for pref_about, so the framework goes on to start
        // this attached AboutActivity intent.
        preference.setIntent(new Intent(activity, AboutActivity.class));

        Preference editProfilePref = findPreference("pref_edit_profile");
        Preference accountsPref = findPreference("pref_accounts");
        Preference signupPref = findPreference("pref_sign_up");
        Preference signinPref = findPreference("pref_sign_in");
        Preference signoutPref = findPreference("pref_sign_out");
        if (flipboardManager.getCurrentUser().needsFlipboardAccount()) {
             category.removePreference(editProfilePref);
             category.removePreference(signoutPref);
             category.removePreference(accountsPref);
        } else {
             category.removePreference(signupPref);
             category.removePreference(signinPref);
        }
    }

    /**
     * Stores the section key and an optional preference key to auto-click; onCreate reads both
     * from the arguments. A fragment built without this factory has no arguments, so onCreate
     * fails on the null Bundle.
     */
    public static SettingsSectionFragment newInstance(int key, String dialog) {
        SettingsSectionFragment fragment = new SettingsSectionFragment();
        Bundle args = new Bundle(1);
        args.putInt("pref_section_key", key);
        args.putString("pref_dialog", dialog);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a non-persistent checkbox, so toggling it is never written to SharedPreferences. Its
     * state comes only from checkedStates (false when the key is absent), and its clicks go to
     * PushPreferenceClickListener.
     */
    private Preference createCheckBoxPreference(String key) {
        CheckBoxPreference preference = new FLCheckBoxPreference(activity);
        preference.setPersistent(false);
        preference.setKey(key);
        // The config string looked up by the setting key becomes the visible title.
        preference.setTitle(flipboardManager.lookupConfigString(key));
        preference.setChecked(Utils.getBoolean(checkedStates, key, false));
        preference.setOnPreferenceClickListener(new PushPreferenceClickListener(this));
        return preference;
    }

    /**
     * Edits only the numeric part of the stored app version. The key listener admits digits and
     * dots only, so the tail captured as suffix reaches the positive-button listener separately.
     */
    private void showAppVersionDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_app_version);
        editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        // Falls back to appVersion when nothing is stored. If the stored value does not match the
        // pattern, the field starts empty and suffix stays the empty string.
        Matcher matcher = versionPattern.matcher(preferences.getString("app_version_value", appVersion));
        // suffix is the trailing part of the version string after the version number and any "-override"
        String suffix = "";
        if (matcher.matches()) {
            String current = matcher.group(1);
            editText.setText(current);
            editText.setSelection(current.length());
            // group(3) is null when the version has no dash-led tail, so the listener can receive
            // null rather than the empty initial value.
            suffix = matcher.group(3);
        }

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_app_version_value);
        builder.setView(content);
        builder.setPositiveButton(R.string.done_button, new ProxyOverrideClickListener(this, editText, suffix));
        builder.setNegativeButton(R.string.cancel_button, null);
        // The neutral button holds the default action and is tinted with the brand red colour.
        builder.setNeutralButton(R.string.default_button, new ResetServerClickListener(this));
        builder.setButtonColor(DialogInterface.BUTTON_NEUTRAL, R.color.brand_red);
        builder.show();
    }

    /**
     * Maps the current mobile data mode to a row of R.array.pref_data_usage, so that array must
     * list enabled, ondemand_video_only, ondemand and disabled in that order.
     */
    private void showDataUsageDialog() {
        String[] dataOptions = getResources().getStringArray(R.array.pref_data_usage);
        int checked = -1;

        // An unrecognised mode leaves checked at -1, so no row starts selected.
        switch (FlipboardManager.getInstance().getNetworkManager().getMobileDataMode()) {
            case "enabled": {
                checked = 0;
                break;
            }
            case "ondemand_video_only": {
                checked = 1;
                break;
            }
            case "ondemand": {
                checked = 2;
                break;
            }
            case "disabled": {
                checked = 3;
                break;
            }
        }

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.settings_mobile_data);
        builder.setSingleChoiceItems(dataOptions, checked, new DataReduceDialogListener(this));
        builder.show();
    }

    /**
     * Edits the proxy server URL, pre-filled with the stored value or the same default that
     * initToolsPrefs writes; saving and resetting are left to the button listeners.
     */
    private void showFlipmagProxyDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_url);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText(preferences.getString("flipmag_proxy_server", "https://cdn.flipboard.com/flipmag-beta/flipmag"));

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_flipmag_proxy_host);
        builder.setView(content);
        builder.setPositiveButton(R.string.done_button, new ProxySaveClickListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.default_button, new ProxyResetClickListener(this));
        builder.setButtonColor(DialogInterface.BUTTON_NEUTRAL, R.color.brand_red);
        builder.show();
    }

    private void showForcedTemplateDialog() {
        // Row 0 is the "Not forced" choice, and template i of the list lands at row i+1.
        // getAvailableTemplates is called twice here, so both calls must return the same number of
        // templates for the rows to line up.
        String[] templateNames = new String[FlipboardManager.getInstance().getAvailableTemplates().size() + 1]; // +1 for "not forced" option
        templateNames[0] = "Not forced";
        int index = 0;
        for (SectionPageTemplate template : FlipboardManager.getInstance().getAvailableTemplates()) {
            index++;
            templateNames[index] = template.getName();
        }
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_force_section_template);
        builder.setItems(templateNames, new ForcedTemplateListener(this));
        builder.show();
    }

    /**
     * Picks the starting row from the widget update interval: 0 for zero or negative values, 1 for
     * positive values below 7200000, and 2 for 7200000 and above.
     */
    private void showWidgetUpdatesDialog() {
        FlipboardWidgetManager widgetManager = FlipboardWidgetManager.getInstance();
        long hours = widgetManager.getUpdateInterval();

        SharedPreferences widgetPrefs = FlipboardWidgetManager.getPrefs(activity);
        // A stored -1 is rewritten as 0, but the local hours value stays -1 for this call, so the
        // dialog still opens on row 0.
        if (hours == -1) {
            // Old "never" value? Make the new value 0 hours (never)
            widgetPrefs.edit().putInt("widget_updates", 0).apply();
        }

        // Example: an interval of 5000 is above 0 and below 7200000, so checked becomes 1; an
        // interval of 9000000 gives 2.
        int checked = 0;
        if (hours > 0) {
            if (hours > 0 &&  hours < 7200000L) {
                checked = 1;
            } else {
                checked = 2;
            }
        }

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.widget_config_title);
        builder.setItems(R.array.pref_widget_updates, checked, new WidgetUpdatesListener(this, widgetPrefs, widgetManager));
        builder.show();
    }

    /**
     * Observable.create defers the work until subscribe is called, so each subscription runs
     * ContentGuideSubscriber anew; the caller picks the threads.
     */
    private Observable<ConfigContentGuide> loadContentGuides() {
        return Observable.create(new ContentGuideSubscriber(this));
    }

    /**
     * Pre-fills the field with the stored ad_override value, or leaves it empty when none is
     * stored; input is numeric only.
     */
    private void showInternalAdOverrideDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.internal_ad_override);
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(preferences.getString("ad_override", null));

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.internal_ad_override);
        builder.setView(content);
        builder.setPositiveButton(R.string.confirm_button, new AdOverrideSaveListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.default_button, new AdOverrideResetListener(this));
        builder.show();
    }

    /**
     * Same shape as the ad override dialog, but for order_override, with its own save and reset
     * listeners.
     */
    private void showInternalOrderOverrideDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.internal_order_override);
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(preferences.getString("order_override", null));

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.internal_order_override);
        builder.setView(content);
        builder.setPositiveButton(R.string.confirm_button, new OrderOverrideSaveListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.default_button, new OrderOverrideResetListener(this));
        builder.show();
    }

    /**
     * Writes the default ad server before binding, for the same reason as in initToolsPrefs.
     * ad_override and order_override get summaries only, since their clicks open dialogs.
     */
    private void initAdsPrefs() {
        Preference addServer = findPreference("adserver_baseurl");
        if (!preferences.contains("adserver_baseurl")) {
            preferences.edit().putString("adserver_baseurl", defaultAdServerUrl()).apply();
        }
        bindPreference(addServer);

        // bindPreference reads each key with getString, so these keys must hold a String or be
        // absent; otherwise SharedPreferences throws ClassCastException.
        bindPreference(findPreference("override_enable_persistent_video_ad"));
        bindPreference(findPreference("override_enable_dfp_persistent_video_ad"));
        bindPreference(findPreference("override_persistent_video_ad_frequency_cap"));
        refreshPreference("ad_override");
        refreshPreference("order_override");
        bindPreference(findPreference("dfp_ad_unit_id_override"));
    }

    /**
     * A subset of initAdsPrefs for the partner section: the two override summaries and the ad unit
     * id binding, without the ad server entry.
     */
    private void initAdsPartnerPrefs() {
        refreshPreference("ad_override");
        refreshPreference("order_override");
        bindPreference(findPreference("dfp_ad_unit_id_override"));
    }

    /**
     * animate_gifs is shown only on high-memory devices, with its default set to match. The
     * fetch-for-offline entry is removed on every device.
     */
    private void initAdvancedPrefs() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_advanced");

        Preference preference = findPreference("animate_gifs");
        preference.setDefaultValue(highMemoryDevice);
        if (!highMemoryDevice) {
            category.removePreference(preference);
        }

        preference = findPreference("fullscreen");
        // fullscreen and autoplay report to this fragment's onPreferenceChange, not to the shared
        // handler.
        preference.setOnPreferenceChangeListener(this);

        preference = findPreference("pref_fetch_for_offline");
        category.removePreference(preference);

        preference = findPreference("pref_key_autoplay_video_in_feeds");
        preference.setOnPreferenceChangeListener(this);
    }

    /**
     * Adds one checkbox per logger name, checked from that logger's current enabled flag. Unlike
     * the push checkboxes these are not marked non-persistent, so the framework's default
     * persistence applies, with the logger name as the key.
     */
    private void initConfigureLogsPrefs() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_key_configure_logs");
        for (final String loggerName : Logger.getLoggerNames()) {
            FLCheckBoxPreference preference = new FLCheckBoxPreference(activity);
            preference.setKey(loggerName);
            preference.setTitle(loggerName);
            preference.setChecked(Logger.getLogger(loggerName).isEnabled());
            preference.setOnPreferenceClickListener(new LogToggleListener(this, loggerName, preference));
            category.addPreference(preference);
        }
    }

    /**
     * The status summary shows the pair's first and second disk cache sizes; a null pair leaves
     * the XML summary as it is. Later in this method host is cast to SettingsActivity, so this
     * section works only inside that activity. The 2 passed there is also the request code that
     * onActivityResult maps to refreshing pref_content_cache.
     */
    private void initContentCachePrefs() {
        Preference prefStatus = findPreference("pref_content_cache_status");
        Pair cacheSize = ImageManager.getDiskCacheSizes();
        if (cacheSize != null) {
            String cacheStatusHeader = getString(R.string.settings_content_cache_header_format);
            String content = Formatter2.format(cacheStatusHeader, cacheSize.first, cacheSize.second);
            prefStatus.setSummary(content);
        }

        bindPreference(findPreference("cache_location"));
        bindPreference(findPreference("cache_size"));

        ((SettingsActivity) host).setPendingResult(2, Activity.RESULT_OK);
    }

    /**
     * Binds the six experiment override keys; each must hold a String in SharedPreferences or be
     * absent.
     */
    private void initExperimentsPrefs() {
        bindPreference(findPreference("pref_key_editorial_carousel_experiment_override"));
        bindPreference(findPreference("pref_key_ngl_experiment_override"));
        bindPreference(findPreference("pref_key_ngl_social_actions_experiment_override"));
        bindPreference(findPreference("pref_key_first_launch_experiment_override"));
        bindPreference(findPreference("pref_key_first_launch_cover_experiment_override"));
        bindPreference(findPreference("pref_key_flip_button_label_experiment_override"));
    }

    /**
     * Disables an entry and sets an explanatory summary when its key array is empty. Only section
     * 0 calls this, and only when bug reporting is enabled.
     */
    private void hideEmptyCategories() {
        if (labKeys.length == 0) {
            Preference preference = findPreference("pref_key_labs");
            preference.setEnabled(false);
            preference.setSummary("No labs available right now");
        }

        if (experimentKeys.length == 0) {
            Preference preference = findPreference("pref_key_experiments");
            preference.setEnabled(false);
            preference.setSummary("No experiments available right now");
        }
    }

    /**
     * Logs an enter event each time the notification section is built, then fills the content and
     * social categories from the grouped config settings.
     */
    private void initNotificationPrefs() {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, "notification_settings")
                .submit();

        // A null map from the user is replaced by an empty ArrayMap, so checkedStates is never
        // null after this point.
        checkedStates = flipboardManager.getCurrentUser().getPushSettings();
        if (checkedStates == null) {
            checkedStates = new ArrayMap<>();
        }

        PushNotificationSettingInfo settingsInfo = ConfigProvider.getConfigSetting().getPushNotificationSettingsGrouped();
        // When the grouped info is null, both categories stay on the screen with no checkboxes.
        if (settingsInfo != null) {
            // populate the content category
            PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_notifications_content");
            List<String> keys = settingsInfo.getSettingsForGroup("PUSH_NOTIFICATION_SETTINGS_GROUP_TITLE_CONTENT");

            // A missing or empty group removes its whole category from the screen rather than
            // leaving an empty header.
            if (keys == null || keys.isEmpty()) {
                getPreferenceScreen().removePreference(category);
            } else {
                for (String key : keys) {
                    category.addPreference(this.createCheckBoxPreference(key));
                }
            }

            category = (PreferenceCategory) findPreference("pref_cat_notifications_social");
            keys = settingsInfo.getSettingsForGroup("PUSH_NOTIFICATION_SETTINGS_GROUP_TITLE_SOCIAL");

            if (keys == null || keys.isEmpty()) {
                getPreferenceScreen().removePreference(category);
            } else {
                for (String key : keys) {
                    category.addPreference(this.createCheckBoxPreference(key));
                }
            }
        }
    }

    /**
     * onPreferenceTreeClick returns false for pref_read_later and pref_blocked_users, so the
     * framework starts the intents attached here.
     */
    private void initReadLaterPrefs() {
        Preference initReadLaterService = findPreference("pref_read_later");
        updateSummary(initReadLaterService);
        initReadLaterService.setIntent(new Intent(activity, ReadLaterActivity.class));

        findPreference("pref_blocked_users").setIntent(new Intent(activity, ManageBlockedUsersActivity.class));

        // No scheduler is applied here, so the guides load on the calling thread, with
        // ImageSubscriber as the subscriber.
        loadContentGuides().subscribe(new ImageSubscriber());
        refreshPreference("pref_international_content_guides");

        bindPreference(findPreference("pref_font_size"));

        updateSummary(findPreference("pref_muted_sources"));
        updateSummary(findPreference("pref_widget_updates"));
        updateSummary(findPreference("pref_reduce_data"));
        updateSummary(findPreference("pref_content_cache"));
    }

    /**
     * Looks up the preference by key and rebuilds its summary. The key must exist in the inflated
     * screen, because updateSummary switches on the preference's key.
     */
    void refreshPreference(String key) {
        updateSummary(findPreference(key));
    }

    /**
     * A resultCode of 10 wins: it refreshes the read-later summary whatever the request code.
     * Otherwise, request 2 refreshes the cache summary and request 4, sent by the muted sources
     * click, refreshes that summary.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            refreshPreference("pref_read_later");
        } else if (requestCode == 2) {
            refreshPreference("pref_content_cache");
        } else if (requestCode == 4) {
            refreshPreference("pref_muted_sources");
        }
    }

    /**
     * Section keys 0 to 9 each inflate one XML resource and run its init; any other key inflates
     * nothing and leaves an empty screen. The host activity must be a FlipboardActivity, or the
     * cast fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        host = (FlipboardActivity) activity;
        // The field and the PreferenceManager use the same file name. The name is set before
        // addPreferencesFromResource, so the inflated preferences read and write that file.
        preferences = activity.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        getPreferenceManager().setSharedPreferencesName("flipboard_settings");

        Bundle args = getArguments();
        sectionKey = args.getInt("pref_section_key");
        String pendingDialog = args.getString("pref_dialog");
        switch (sectionKey) {
            case 0: {
                addPreferencesFromResource(R.xml.prefs_general);
                initGeneralPrefs();
                initReadLaterPrefs();
                // With bug reporting on, the labs and experiments entries are checked for
                // emptiness; without it, the internal category is removed.
                if (FlipboardManager.getInstance().isReportBugEnabled()) {
                    hideEmptyCategories();
                } else {
                    final PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen_general");
                    screen.removePreference((PreferenceCategory) findPreference("pref_cat_internal"));
                }
                break;
            }

            case 3: {
                addPreferencesFromResource(R.xml.prefs_content_cache);
                initContentCachePrefs();
            } break;

            case 2: {
                addPreferencesFromResource(R.xml.prefs_advanced);
                initAdvancedPrefs();
            } break;

            case 4: {
                addPreferencesFromResource(R.xml.prefs_tools);
                initToolsPrefs();
            } break;

            case 1: {
                addPreferencesFromResource(R.xml.prefs_notifications);
                initNotificationPrefs();
            } break;

            case 6: {
                addPreferencesFromResource(R.xml.prefs_configure_logs);
                initConfigureLogsPrefs();
            } break;

            // The labs section needs no setup beyond inflation.
            case 5: {
                addPreferencesFromResource(R.xml.prefs_labs);
            } break;

            case 7: {
                addPreferencesFromResource(R.xml.prefs_experiments);
                initExperimentsPrefs();
            } break;

            case 8: {
                addPreferencesFromResource(R.xml.prefs_ads);
                initAdsPrefs();
            } break;

            case 9: {
                addPreferencesFromResource(R.xml.prefs_ads_partner_settings);
                initAdsPartnerPrefs();
            } break;
        }

        // The replayed click calls onPreferenceTreeClick directly instead of performClick, so only
        // keys handled in that switch react. A checkbox would not toggle and an attached intent
        // would not start.
        prefsInflated = true;
        if (pendingDialog != null) {
            pendingClick = true;
            Preference preference = findPreference(pendingDialog);
            if (preference != null) {
                onPreferenceTreeClick(getPreferenceScreen(), preference);
            }
        }
    }

    /**
     * Unregisters the config listener, and writes back the push states only if needsSave was set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registry != null && registryListener != null) {
            registry.removeListener(registryListener);
            registry = null;
            registryListener = null;
        }

        if (needsSave) {
            flipboardManager.getCurrentUser().setMagazines(checkedStates);
        }
    }

    /**
     * Returning true accepts the new value and lets the framework store it. Any other key returns
     * false, which rejects the change.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "fullscreen": {
                // The new fullscreen state is applied to the host window right away.
                if ((Boolean) newValue) {
                    host.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                return true;
            }
            case "pref_key_autoplay_video_in_feeds" : {
                // The logged event's type is the localised always or never label for the new
                // state.
                String autoplayString = ((Boolean) newValue) ? getResources().getString(R.string.autoplay_video_always) : getResources().getString(R.string.autoplay_video_never);
                UsageEvent.create(UsageEvent.EventAction.toggle_on, UsageEvent.EventCategory.general)
                        .set(UsageEvent.CommonEventData.type, autoplayString)
                        .submit();
                return true;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * Returning true consumes the click; false lets the framework continue, which starts the
     * preference's intent when it has one (as pref_about does). A preference with a null key makes
     * the string switch throw NullPointerException.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        switch (preference.getKey()) {
            case "pref_help": {
                HelpshiftSupport.showHelp(host);
                return true;
            }

            case "pref_authorize_web_login": {
                ActivityNavigator.openWebLoginAuthorization(host, null, "settings");
                return true;
            }
            case "pref_edit_profile": {
                startActivity(new Intent(activity, UpdateAccountActivity.class));
                return true;
            }
            case "pref_accounts": {
                Intent i = GenericFragmentActivity.intentFor(activity, getString(R.string.your_accounts),
                        2, "settings");
                startActivity(i);
                return true;
            }
            case "pref_sign_in" : {
                // Sign in and sign up differ only in the first boolean; both use request code 6
                // and report back through loginCallback.
                AccountLoginActivity.startForResult(host, "settings", null, true, false, false, false, false, 6, loginCallback);
                return true;
            }
            case "pref_sign_up": {
                AccountLoginActivity.startForResult(host, "settings", null, false, false, false, false, false, 6, loginCallback);
                return true;
            }
            case "pref_sign_out" : {
                final FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
                builder.setTitle(Formatter2.format(getString(R.string.confirm_sign_out_title_format), "Flipboard"));
                builder.setPositiveButton(R.string.sign_out, new SignOutListener(this));
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.setMessage(R.string.confirm_sign_out_msg_flipboard);
                builder.show();
                return true;
            }
            // Uses the cached guides when present; otherwise it loads them on the io scheduler and
            // delivers the result to ContentGuideCallback on the main thread.
            case "pref_international_content_guides" : {
                if (contentGuide != null) {
                    showContentGuideDialog(contentGuide.editions);
                } else {
                    loadContentGuides()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ContentGuideCallback(this));
                }
                return true;
            }
            // Opens another section of this screen by its number, matching the switch in onCreate:
            // 1 is notifications, 2 advanced, 3 content cache, 4 tools, 5 labs, 6 logs, 7
            // experiments and 8 ads.
            case "pref_notification_settings" : {
                ActivityNavigator.openSettingsSection(activity, 1);
                return true;
            }
            case "pref_muted_sources" : {
                // Request code 4 makes onActivityResult refresh the muted sources summary when
                // this activity returns.
                startActivityForResult(new Intent(activity, MuteActivity.class), 4);
                return true;
            }
            case "pref_advanced" : {
                ActivityNavigator.openSettingsSection(activity, 2);
                return true;
            }
            case "pref_content_cache" : {
                ActivityNavigator.openSettingsSection(activity, 3);
                return true;
            }
            case "pref_content_cache_clear" : {
                FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
                builder.setTitle(R.string.settings_content_cache);
                builder.setMessage(R.string.settings_content_cache_confirm);
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.setPositiveButton(R.string.ok_button, new ContentCacheClearListener(this));
                builder.show();
                return true;
            }
            // These entries return false after opening their dialog or screen, unlike the account
            // entries above, which return true.
            case "pref_widget_updates": {
                showWidgetUpdatesDialog();
                return false;
            }
            case "pref_reduce_data": {
                showDataUsageDialog();
                return false;
            }
            case "pref_fetch_for_offline": {
                new ProgressState(host, flipboardManager.getCurrentUser().sections).start();
                return false;
            }
            case "pref_tools": {
                ActivityNavigator.openSettingsSection(activity, 4);
                return false;
            }
            case "pref_key_labs": {
                ActivityNavigator.openSettingsSection(activity, 5);
                return false;
            }
            case "pref_key_experiments": {
                ActivityNavigator.openSettingsSection(activity, 7);
                return false;
            }
            case "pref_key_ads": {
                ActivityNavigator.openSettingsSection(activity, 8);
                return false;
            }

            case "pref_key_requests_log": {
                startActivity(GenericFragmentActivity.intentFor(activity, "Request Log", 3, "settings"));
                return false;
            }

            case "pref_key_configure_logs": {
                ActivityNavigator.openSettingsSection(activity, 6);
                return false;
            }

            // Shows the bundled changelog asset in a WebView inside a dialog; the break then falls
            // through to the final return false.
            case "pref_key_changelog": {
                WebView view = new WebView(host);
                view.loadUrl("file:///android_asset/changelog.html");
                FLAlertDialog.Builder changeLogBuilder = new FLAlertDialog.Builder(host);
                changeLogBuilder.setTitle("Changelog");
                changeLogBuilder.setView(view);
                changeLogBuilder.setPositiveButton("Done", null);
                changeLogBuilder.show();
                break;
            }

            case "server_baseurl": {
                showServerDialog();
                return false;
            }

            case "app_version_value": {
                showAppVersionDialog();
                return false;
            }

            case "flipmag_proxy_server": {
                showFlipmagProxyDialog();
                return false;
            }

            case "adserver_baseurl": {
                showAdServerDialog();
                return false;
            }

            case "ad_override": {
                showInternalAdOverrideDialog();
                return false;
            }

            case "order_override": {
                showInternalOrderOverrideDialog();
                return false;
            }

            case "dfp_ad_unit_id_override": {
                showDfpAdUnitDialog();
                return false;
            }

            case "locale_override": {
                showLocaleDialog();
                return false;
            }
            // Throws an unchecked exception straight out of the click handler on the UI thread.
            case "pref_key_crash": {
                throw new RuntimeException("Test crash");
            }

            case "pref_key_update_prompt": {
                AlertHelper.INSTANCE.showUpdateAlert(host);
                break;
            }
            case "pref_key_rate_me": {
                UserEngagement.setActiveFlag(true);
                host.getToastHelper().show(getResources().getString(R.string.show_rate_me_message));
                break;
            }
            case "pref_key_force_section_template": {
                showForcedTemplateDialog();
                return false;
            }
            case "pref_key_wipe_40_onboarding_state": {
                OnboardingUtil.wipeOnboardingState();
                return false;
            }
            // These three keys only show the restart prompt; no value is changed in this method.
            case "pref_key_enable_rainbow_underline_in_home": {
                showRestartDialog();
                return false;
            }
            case "pref_key_enable_dfp_debug_menu_in_toolbar": {
                showRestartDialog();
                return false;
            }
            case "pref_key_enable_amazon_tam_test_mode": {
                showRestartDialog();
                return false;
            }
        }
        return false;
    }

    /**
     * pref_about exists only in section 0, so the lookup is null-checked; its summary is rebuilt
     * on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Preference initAbout = findPreference("pref_about");
        if (initAbout != null) {
            updateSummary(initAbout);
        }
    }

    /**
     * Rebuilds the summary text for the keys listed below and leaves any other key unchanged. A
     * null preference throws on getKey.
     */
    private void updateSummary(Preference preference) {
        switch (preference.getKey()) {
            case "pref_about": {
                String text = getString(R.string.flipboard_app_title);
                // Reads the version afresh from the manager; this local variable shadows the
                // static appVersion field.
                String appVersion = FlipboardManager.getInstance().getVersion();
                int versionCode = FlipboardManager.getInstance().getVersionCode();
                // Formats the title, version name and version code; for example, title "App",
                // version "x" and code 5 give "App x, 5".
                String summary = Formatter2.format("%s %s, %d", text, appVersion, versionCode);
                preference.setSummary(summary);
                break;
            }
            case "pref_read_later": {
                // Joins, in registry order, the names of the read-later services the user has an
                // account for, separated by ", ". Two linked services give "A, B"; none gives the
                // localised none string.
                UserSession currentUser = flipboardManager.getCurrentUser();
                StringBuilder serviceNameBuilder = new StringBuilder();
                for (ConfigService service : ConfigServiceRegistry.getReadLaterServices()) {
                    if (currentUser.getAccount(service.id) != null) {
                        if (serviceNameBuilder.length() > 0) {
                            serviceNameBuilder.append(", ");
                        }
                        serviceNameBuilder.append(service.getName());
                    }
                }
                if (serviceNameBuilder.length() == 0) {
                    serviceNameBuilder.append(getResources().getString(R.string.settings_read_later_none));
                }
                preference.setSummary(serviceNameBuilder.toString());
                break;
            }
            case "pref_international_content_guides": {
                if (flipboardManager.getCurrentEdition() != null) {
                    preference.setSummary(flipboardManager.getCurrentEdition().displayName);
                } else {
                    preference.setSummary(getResources().getString(R.string.settings_content_guide_none));
                }
                break;
            }
            case "pref_muted_sources": {
                int count = 0;
                // Adds muted authors to muted source domains: 2 authors and 1 domain give a count
                // of 3 and the plural format, while a count of exactly 1 selects the singular
                // format.
                UserState.State state = flipboardManager.getCurrentUser().createUserState().state;
                if (state.data != null) {
                    if (state.data.mutedAuthors != null) {
                        count += state.data.mutedAuthors.size();
                    }
                    count += state.data.mutedSourceDomains.size();
                }

                if (count > 0) {
                    String mutedAuthorsText = getResources().getString(count == 1 ? R.string.settings_muted_authors_singular_format : R.string.settings_muted_authors_plural_format);
                    preference.setSummary(Formatter2.format(mutedAuthorsText, count));
                } else {
                    preference.setSummary(getResources().getString(R.string.settings_muted_authors_none));
                }
                break;
            }
            case "pref_widget_updates": {
                long updateInterval = FlipboardWidgetManager.getInstance().getUpdateInterval();
                // Values above 36000000 read as daily, values from 1 to 36000000 as hourly, and
                // zero or negative values as never.
                String timeString = updateInterval > 36000000L
                    ? getResources().getString(R.string.widget_config_daily)
                    : updateInterval > 0 ? getResources().getString(R.string.widget_config_hourly)
                            : getResources().getString(R.string.widget_config_never);
                preference.setSummary(timeString);
                break;
            }
            case "pref_reduce_data": {
                // A mode outside the four known values leaves summaryPos null, which clears the
                // summary.
                String summaryPos = null;

                switch (FlipboardManager.getInstance().getNetworkManager().getMobileDataMode()) {
                    case "disabled": {
                        summaryPos = getString(R.string.settings_mobile_data_disabled);
                        break;
                    }
                    case "enabled": {
                        summaryPos = getString(R.string.settings_mobile_data_enabled);
                        break;
                    }
                    case "ondemand": {
                        summaryPos = getString(R.string.settings_mobile_data_not_load_video_and_image);
                        break;
                    }
                    case "ondemand_video_only": {
                        summaryPos = getString(R.string.settings_mobile_data_not_load_video_but_load_image);
                        break;
                    }
                }
                preference.setSummary(summaryPos);
                break;
            }
            case "pref_content_cache": {
                // With nothing stored, the summary is the external label followed by ", 128MB".
                // Any stored location other than "external" shows the internal label.
                String cacheLocationKey = preferences.getString("cache_location", "external");
                String cacheSizeString = preferences.getString("cache_size", "128MB");
                String cacheLocationString = "external".equals(cacheLocationKey) ? getResources().getString(R.string.settings_content_cache_external)
                        : getResources().getString(R.string.settings_content_cache_internal);
                cacheLocationString += ", " + cacheSizeString;
                preference.setSummary(cacheLocationString);
                break;
            }
            case "locale_override": {
                // Shows the raw stored locale code, or "System Provided" when none is stored.
                String locale = preferences.getString("locale_override", "System Provided");
                preference.setSummary(locale);
                break;
            }
            case "pref_key_force_section_template": {
                preference.setSummary(forcedSectionTemplate == null ? "Not forced" : forcedSectionTemplate.getName());
                break;
            }
            case "ad_override": {
                // A stored id is shown as it is; when none is stored, the summary reads "Not
                // overridden".
                String adId = preferences.getString("ad_override", null);
                String summary = adId == null ? "Not overridden" : adId;
                preference.setSummary(summary);
                break;
            }
            case "order_override": {
                String orderId = preferences.getString("order_override", null);
                String summary = orderId == null ? "Not overridden" : orderId;
                preference.setSummary(summary);
                break;
            }
        }
    }

    /**
     * Attaches the shared handler, then calls it once with the stored string (empty if absent), so
     * the current value is handled at bind time and not only on later edits. The key must hold a
     * String.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        preferenceChangeListener.onPreferenceChange(preference, preferences.getString(preference.getKey(), ""));
    }

    /**
     * Pre-fills the common ad unit prefix and puts the cursor at its end, so the user types only
     * the rest of the path.
     */
    void showAddDfpUnitDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_dfp_unit_id);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText("/21709104563/");
        editText.setSelection(editText.getText().length());

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.enter_dfp_unit_id);
        builder.setView(content);
        builder.setPositiveButton(R.string.add_button, new AdUnitIdDialogListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setOnDismissListener(new DialogDismissListener(this));
        builder.show();
    }

    /**
     * The row whose edition has currentEdition set starts selected: the last such row if there are
     * several, row 0 if there are none. A null display name shows as an empty row. The list must
     * be non-empty, because get(0) throws on an empty list.
     */
    void showContentGuideDialog(List<ConfigEdition> dialogItems) {
        CharSequence[] stringValues = new CharSequence[dialogItems.size()];
        int currentIndex = 0;
        int i = 0;
        for (ConfigEdition dialogItem : dialogItems) {
            stringValues[i] = (dialogItem.displayName != null) ? dialogItem.displayName : "";
            if (dialogItem.currentEdition) {
                currentIndex = i;
            }
            i++;
        }
        // The edition selected when the dialog opens is handed to the listener together with the
        // list.
        ConfigEdition selectedItem = dialogItems.get(currentIndex);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.settings_content_guide_title);
        builder.setSingleChoiceItems(stringValues, currentIndex, new ContentGuideSelectListener(this, dialogItems, selectedItem));
        builder.show();
    }

    /**
     * Writing a value in code does not fire OnPreferenceChangeListener, so the handler is called
     * directly with the new value before the user is asked to restart.
     */
    void saveAppVersion(String newVersion) {
        preferences.edit().putString("app_version_value", newVersion).apply();
        Preference preference = findPreference("app_version_value");
        preferenceChangeListener.onPreferenceChange(preference, newVersion);
        showRestartDialog();
    }

    /**
     * Pre-fills a URL template and places the cursor at offset 8, right after the https scheme
     * prefix, so the user types the host part in front of the fixed domain.
     */
    void showAddHttpsServerDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_url);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText("https://.flipboard.com");
        editText.setSelection(8);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.settings_server_baseurl_title);
        builder.setView(content);
        builder.setPositiveButton(R.string.add_button, new ServerUrlSaveListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setOnDismissListener(new DialogDismissListener2(this));
        builder.show();
    }

    /**
     * Same as the https dialog but with the http prefix, so the cursor offset is 7, the length of
     * that prefix.
     */
    void showAddHttpServerDialog() {
        View content = View.inflate(getActivity(), R.layout.basic_edittext_dialog, null);
        final FLEditText editText = (FLEditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_url);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setText("http://.flipboard.com");
        editText.setSelection(7);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.settings_server_baseurl_title);
        builder.setView(content);
        builder.setPositiveButton(R.string.add_button, new AdServerUrlSaveListener(this, editText));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setOnDismissListener(new SettingsDialogDismissListener(this));
        builder.show();
    }

    /**
     * Lists the stored custom server URLs merged with the built-in ones, plus a custom row, all
     * sorted alphabetically; the custom row's position therefore depends on its localised label.
     */
    void showServerDialog() {
        HashSet<String> servers = (HashSet<String>) preferences.getStringSet("server_base_urls", new HashSet<String>());
        servers.addAll(serverBaseUrls);
        String currentServer = preferences.getString("server_baseurl", "https://fbprod.flipboard.com");

        // Add a "Custom" option
        String[] serversArray = servers.toArray(new String[servers.size() + 1]);
        // toArray fills the first size slots and nulls the spare last slot, which this line then
        // replaces with the custom label, so no null reaches the sort.
        serversArray[serversArray.length - 1] = getString(R.string.custom);
        Arrays.sort(serversArray);

        List<String> serverList = Arrays.asList(serversArray);
        // If the stored server is not in the list, selected is -1.
        int selected = serverList.indexOf(currentServer);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_server_host);
        builder.setSingleChoiceItems(serversArray, selected, new OkDismissListener(this));
        // The done listener receives the sorted array, the server that was current when the dialog
        // opened, and the merged set.
        builder.setPositiveButton(R.string.done_button, new ServerSelectDialogListener(this, serversArray, currentServer, servers));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.reset_button, new ServerResetDialogListener(this));
        builder.setButtonColor(DialogInterface.BUTTON_NEUTRAL, R.color.brand_red);
        builder.show();
    }

    /**
     * Mirrors showServerDialog for the ad server list, with defaultAdServerUrl as the fallback
     * current value.
     */
    void showAdServerDialog() {
        HashSet<String> servers = (HashSet<String>) preferences.getStringSet("ad_server_base_urls", new HashSet<String>());
        servers.addAll(adServerUrls);
        String currentServer = preferences.getString("adserver_baseurl", defaultAdServerUrl());

        // Add a "Custom" option
        String[] serversArray = servers.toArray(new String[servers.size() + 1]);
        serversArray[serversArray.length - 1] = getString(R.string.custom);
        Arrays.sort(serversArray);

        List<String> serverList = Arrays.asList(serversArray);
        int selected = serverList.indexOf(currentServer);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_ad_server);
        builder.setSingleChoiceItems(serversArray, selected, new AdServerDismissListener(this));
        builder.setPositiveButton(R.string.done_button, new AdServerPickListener(this, serversArray, currentServer, servers));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.reset_button, new AdServerResetClickListener(this));
        builder.setButtonColor(DialogInterface.BUTTON_NEUTRAL, R.color.brand_red);
        builder.show();
    }

    /**
     * Unlike the server dialogs this array is not sorted: the set entries come first in HashSet
     * iteration order, followed by "(No Override)" and the custom row as the last two rows.
     */
    void showDfpAdUnitDialog() {
        HashSet<String> dfpAdUnitIdOverridesSet = (HashSet<String>) preferences.getStringSet("dfp_ad_unit_id_set", new HashSet<String>());
        dfpAdUnitIdOverridesSet.addAll(dfpAdUnitIds);

        // Both spare slots are overwritten right after this line. With the 19 built-in ids and
        // nothing stored, the array has 21 entries, and rows 19 and 20 are the special ones.
        String[] unitIds = dfpAdUnitIdOverridesSet.toArray(new String[dfpAdUnitIdOverridesSet.size() + 2]);
        final int noOverrideUnitIdIndex = unitIds.length - 2;
        unitIds[noOverrideUnitIdIndex] = "(No Override)";
        final int customUnitIdIndex = unitIds.length - 1;
        unitIds[customUnitIdIndex] = getString(R.string.custom);

        String currentUnitId = preferences.getString("dfp_ad_unit_id_override", null);
        List<String> unitIdList = Arrays.asList(unitIds);
        // With no override stored, currentUnitId is null; since no slot is null, indexOf returns
        // -1.
        int selected = unitIdList.indexOf(currentUnitId);

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_ad_unit_id_override);
        builder.setSingleChoiceItems(unitIds, selected, new ConfirmDialogClickListener(this, customUnitIdIndex));
        builder.setPositiveButton(R.string.done_button, new DfpAdUnitClickListener(this, unitIds, currentUnitId, noOverrideUnitIdIndex));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.setNeutralButton(R.string.reset_button, new DfpAdUnitResetListener(this));
        builder.setButtonColor(DialogInterface.BUTTON_NEUTRAL, R.color.brand_red);
        builder.show();
    }

    /**
     * Compares entries 1 onward with the stored locale: a stored "fr_FR" selects row 5, while a
     * null value keeps row 0.
     */
    void showLocaleDialog() {
        String currentLocale = preferences.getString("locale_override", null);
        int selected = 0;

        for (int i = 1; i < localeOptions.length; i++) {
            if (localeOptions[i].equals(currentLocale)) {
                selected = i;
            }
        }

        String[] dialogItems = localeOptions;
        // A stored code outside the list, such as "en_NZ", is placed at row 0 of a 19-entry copy
        // and selected there, which shifts the fixed options down by one. A stored "System
        // Provided" needs no copy.
        if (selected == 0) {
            if (currentLocale != null && !currentLocale.equals(localeOptions[0])) {
                // display any non-default custom locales
                dialogItems = new String[localeOptions.length + 1];
                dialogItems[0] = currentLocale;
                System.arraycopy(localeOptions, 0, dialogItems, 1, localeOptions.length);
            }
        }

        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_locale_override);
        builder.setSingleChoiceItems(dialogItems, selected, new LocaleSelectListener(this, dialogItems, currentLocale));
        builder.show();
    }

    /**
     * The later button just closes the dialog; the confirm button hands off to
     * RestartDialogOkListener.
     */
    void showRestartDialog() {
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity);
        builder.setMessage(R.string.restart_dialog_text);
        builder.setNegativeButton(R.string.restart_dialog_button_later, null);
        builder.setPositiveButton(R.string.restart_dialog_button_ok, new RestartDialogOkListener(this));

        builder.show();
    }

    /**
     * The single default for the ad server, used both when seeding the preference and as the
     * fallback current value in showAdServerDialog.
     */
    public static String defaultAdServerUrl() {
        return "https://ad.flipboard.com";
    }

}
