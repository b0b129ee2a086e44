/*
 * Runs the first-launch flow in a horizontal flip view with a cover page and a category grid.
 * Tapping a tile toggles that section in the manager's shared first-run selection. The done button
 * is enabled once at least minSectionCount sections are selected. onResume and onPause submit
 * enter and exit usage events, and both skip once logExitEvent has set usageSubmitted.
 * unregisterReceivers and onSubscribeClicked either start the first-launch process or open the
 * login screen, whose result goes to loginCallback. onDestroy schedules a reminder while first
 * launch is still pending.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.R;
import app.terms.TermsOfUse;
import app.rx.LifecycleTransformer;
import flipboard.flip.FlipView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.firstrun.FirstRunPagerAdapter;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.FirstLaunchManager;
import flipboard.util.Logger;

public class FirstLaunchCategoryPickerActivity extends FlipboardActivity {
	/**
	 * Fewest selected sections needed before done is enabled; with 1, a single selected tile is
	 * enough.
	 */
	private static int minSectionCount = 1;
	/**
	 * Static, so it is shared across instances. It is set when subscribing starts and reset on
	 * every resume, and it decides the success value of the pause exit event.
	 */
	static boolean subscribed = false;
	private FlipView flipView2;
	/**
	 * Page type recorded at the end of onCreate, after the start page has been applied.
	 */
	FirstLaunchPage startPage;
	/**
	 * Set once logExitEvent has submitted. After that, onPause and onResume submit no usage events
	 * of their own.
	 */
	boolean usageSubmitted;
	/**
	 * When true, onDestroy skips scheduling the reminder.
	 */
	private boolean reminderCancelled;
	private FirstRunPagerAdapter adapter;
	private String navFrom;
	private String partnerId;
	// Receives the result of AccountLoginActivity
	private kotlin.jvm.functions.Function1<LoginResult, kotlin.Unit> loginCallback = new FirstLaunchAccountHandler(this);

	private long lastTime = 0;
	private int pendingCount = 0;

	/**
	 * Submits a successful exit event for the category selector page, marked as existing or new
	 * user. It also sets usageSubmitted so that the lifecycle callbacks do not log again.
	 */
	private void logExitEvent(boolean z) {
		UsageEvent c = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch);
		c.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
		c.set(UsageEvent.CommonEventData.partner_id, partnerId);
		c.set(UsageEvent.CommonEventData.type, FirstLaunchPage.category_selector);
		if (z) {
			c.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
		} else {
			c.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
		}
		c.set(UsageEvent.CommonEventData.success, 1);
		c.submit();
		this.usageSubmitted = true;
	}

	/**
	 * Logs a new-user exit. It then starts the first-launch process if the manager is active, or
	 * opens the login screen otherwise.
	 */
	public void unregisterReceivers() {
		logExitEvent(false);
		if (FlipboardManager.getInstance().isActive()) {
			FirstLaunchHelper.startFirstLaunch(this);
		} else {
			// This call differs from the one in onSubscribeClicked only in its first boolean
			// argument, false here and true there.
			AccountLoginActivity.startForResult(this, "firstlaunch", null, false, true, false, false, false, 1337, this.loginCallback);
		}
	}

	public final FirstLaunchPage getCurrentPageType() {
		// Index 0 maps to the cover, and every other index maps to the category selector.
		return flipView2.getCurrentPageIndex() == 0 ? FirstLaunchPage.cover : FirstLaunchPage.category_selector;
	}

	/**
	 * Sets the static subscribed flag and prepares account creation, then opens login with the
	 * result sent to loginCallback.
	 */
	public void onSubscribeClicked() {
		subscribed = true;
		FlipboardManager.getInstance().prepareAccountCreation((Bundle) null);
		AccountLoginActivity.startForResult(this, "firstlaunch", null, true, true, false, false, false, 1337, this.loginCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once when first launch is already done, so this screen is not shown again.
		if (!FlipboardManager.getInstance().isFirstLaunch()) {
			finish();
			return;
		}

		ConfigFirstLaunch config = TermsOfUse.getInstance().loadFirstLaunchConfig();
		// Without the config there are no sections or pages to build, so the activity finishes.
		if (config == null) {
			Logger.MAIN.error("Exception loading first launch config, can't create a new flipboard now");
			finish();
			return;
		}

		setScreenshotEnabled(false);

		// A user without a uid gets stored data cleared and the manager marked inactive. Unless it
		// becomes active again, unregisterReceivers then takes the login branch.
		if (!flipboardManager.getCurrentUser().hasUid()) {
			flipboardManager.clearAllUserData();
			flipboardManager.setActive(false);
		}

		// Preselected sections join the shared selection before any tile is shown, so they count
		// toward minSectionCount.
		for (FirstRunSection section : config.SectionsToChooseFrom) {
			if (section.preselected) {
				FlipboardManager.getInstance().getFirstRunSections().add(section);
			}
		}

		Intent intent = getIntent();
		navFrom = intent.getStringExtra("flipboard_nav_from");
		partnerId = intent.getStringExtra("usage_partner_id");

		// For a referral, listens on launchUrlSubject for as long as this activity's lifecycle
		// allows, subscribing on the io scheduler and delivering on the main thread. subscribeTime
		// is a monotonic start timestamp passed to the callback.
		if (intent.getBooleanExtra("subscribe_to_play_store_referral", false)) {
			long subscribeTime = SystemClock.elapsedRealtime();
			TermsOfUse.launchUrlSubject.compose(LifecycleTransformer.bindTo(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FirstLaunchReferralCallback(this, subscribeTime));
		}

		// Blank grey pages are added at the start and end of the flip view before the adapter is
		// set.
		flipView2 = new FlipView(this);
		flipView2.setOrientation(FlipView.Orientation.HORIZONTAL);

		View headView = new View(this);
		headView.setBackgroundColor(ContextCompat.getColor(this, R.color.header_grey));
		flipView2.addPageAtStart(headView, null);

		View footView = new View(this);
		footView.setBackgroundColor(ContextCompat.getColor(this, R.color.header_grey));
		flipView2.addPage(footView, null);

		setFlipView(flipView2);

		flipView2.addOnFlipListener(new FirstLaunchPageChangeHandler(this));
		FirstLaunchTileClickListener tileClickListener = new FirstLaunchTileClickListener(this);
		FirstLaunchCategoryUListener doneListener = new FirstLaunchCategoryUListener(this);

		if (intent.getBooleanExtra("extra_from_reminder_notification", false)) {
			FirstLaunchReminderReceiver.onReminderClicked();
			// The extra is removed after the click is reported, so later reads of this intent do
			// not report it again.
			intent.removeExtra("extra_from_reminder_notification");
		}

		FirstLaunchCategoryWListener pageListener = new FirstLaunchCategoryWListener(this);
		FirstLaunchCategoryXListener subscribeListener = new FirstLaunchCategoryXListener(this);


		adapter = new FirstRunPagerAdapter(this, config, subscribeListener, doneListener, tileClickListener, pageListener);
		flipView2.setAdapter(adapter);

		int startPageIndex;
		// A saved position takes priority over the intent extra. A negative value, such as the
		// default -1, keeps the flip view's default page.
		if (savedInstanceState != null) {
			startPageIndex = savedInstanceState.getInt("flip_position");
		} else {
			startPageIndex = intent.getIntExtra("extra_first_launch_start_page", -1);
		}
		if (startPageIndex >= 0) {
			flipView2.setCurrentPage(startPageIndex, false);
		}

		// The initial done state reflects the preselected sections; for example, one preselected
		// section with minSectionCount 1 enables done immediately.
		adapter.setDoneEnabled(FlipboardManager.getInstance().getFirstRunSections().size() >= minSectionCount);

		setContentView(flipView2);
		startPage = getCurrentPageType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reminder is scheduled only while first launch is unfinished and reminderCancelled is
		// false.
		if (!reminderCancelled && FlipboardManager.getInstance().isFirstLaunch()) {
			FirstLaunchReminderReceiver.scheduleReminder(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// z is true for a user without a uid. Only such users get a pause exit event, and only if
		// logExitEvent has not already submitted one.
		boolean z = !FlipboardManager.getInstance().getCurrentUser().hasUid();
		if (!this.usageSubmitted && z) {
			UsageEvent c = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch);
			c.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
			c.set(UsageEvent.CommonEventData.partner_id, partnerId);
			c.set(UsageEvent.CommonEventData.type, getCurrentPageType());
			// success is 1 when subscribing started since the last resume, and 0 otherwise.
			if (!subscribed) {
				c.set(UsageEvent.CommonEventData.success, 0);
			} else {
				c.set(UsageEvent.CommonEventData.success, 1);
			}
			c.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user).submit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FirstLaunchManager.showStartupDialogs(this);
		// Every resume cancels any pending reminder and clears both flags, so a return from the
		// login screen starts with subscribed false.
		FirstLaunchReminderReceiver.cancelReminder(this);
		this.reminderCancelled = false;
		this.subscribed = false;
		boolean z = !FlipboardManager.getInstance().getCurrentUser().hasUid();
		UsageEvent d;
		if (!this.usageSubmitted) {
			FirstLaunchPage type = getCurrentPageType();
			// An enter event is logged for a new user on the cover or for anyone on the category
			// selector. An existing user on the cover returns without logging.
			if (!z || FirstLaunchPage.cover != type) {
				if (FirstLaunchPage.category_selector != type) {
					return;
				}
			}
			d = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch);
			d.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
			d.set(UsageEvent.CommonEventData.partner_id, partnerId);
			d.set(UsageEvent.CommonEventData.type, type);
			// Only new users on the cover increase the stored app_view_count; for example, a
			// stored 2 becomes 3, which is saved and sent as view_count.
			if (z && FirstLaunchPage.cover == type) {
				int i = flipboardManager.getPrefs().getInt("app_view_count", 0) + 1;
				flipboardManager.getPrefs().edit().putInt("app_view_count", i).apply();
				d.set(UsageEvent.CommonEventData.view_count, i);

			}
			if (z) {
				d.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
			} else {
				d.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
			}

			d.submit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this index back as the start page.
		outState.putInt("flip_position", flipView2.getCurrentPageIndex());
	}

	public void onTileClicked(View v) {
		// Each tile carries its FirstRunSection in the view tag, and the returned selection state
		// drives the tile's visual update.
		FirstRunSection section = (FirstRunSection) v.getTag();
		boolean selected = toggleSection(section);
		SelectCategoriesGrid.updateTileState(this, v, (FLStaticTextView) v.findViewById(R.id.first_run_tile_title), section, selected);
	}

	// Returns true if the section was added to the selection
	private boolean toggleSection(FirstRunSection section) {
		// remove returns false for an absent section, so an absent section is added and a present
		// one removed. Done is recomputed in both cases.
		boolean added = !FlipboardManager.getInstance().getFirstRunSections().remove(section);
		if (added) {
			FlipboardManager.getInstance().getFirstRunSections().add(section);
		}
		adapter.setDoneEnabled(FlipboardManager.getInstance().getFirstRunSections().size() >= minSectionCount);
		return added;
	}

	/**
	 * Page types reported in usage events; the cover is flip index 0.
	 */
	public enum FirstLaunchPage {
		cover,
		category_selector
	}

	@Override
	public String getScreenName() {
		return "firstlaunch";
	}

	// The cover page's "next": on to the category page
	public void onPageSelected() {
		// Moves one page forward with animation, for example from the cover at index 0 to index 1.
		flipView2.flipTo(flipView2.getCurrentPageIndex() + 1, true);
	}

}
