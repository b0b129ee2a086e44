/*
 * Sends a prepared SharePackage to the app named in an explicit share intent, then records a share
 * usage event. The target's package name picks the route. The three messaging packages get a
 * direct package share, the first listed package has its own share call, and any other app gets
 * the original intent filled in.
 */
package flipboard.sharepackages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import app.usage.UsageEvents;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import io.reactivex.functions.Consumer;

final class IntentShareConsumer implements Consumer<SharePackage> {
	final Intent intent;
	final FlipboardActivity activity;
	final FeedItem item;
	final Section section;
	final String navFrom;

	IntentShareConsumer(Intent intent2,
	                    FlipboardActivity activity2, FeedItem item2, Section section2, String navFrom2) {
		this.intent = intent2;
		this.activity = activity2;
		this.item = item2;
		this.section = section2;
		this.navFrom = navFrom2;
	}

	@Override
	public void accept(SharePackage sharePackage) {
		int i;
		// The intent must name a component, because getComponent is read without a null check.
		ComponentName component = this.intent.getComponent();
		String packageName = component.getPackageName();
		switch (packageName) {
			case "com.whatsapp":
				i = 0;
				break;
			case "com.google.android.talk":
				i = 1;
				break;
			case "com.google.android.apps.messaging":
				i = 2;
				break;
			case "com.android.mms":
				i = 3;
				break;
			default:
				i = -1;
				break;
		}
		// Example: com.android.mms maps to 3 and goes to shareToPackage, while an unlisted package
		// maps to -1 and takes the default branch.
		switch (i) {
			case 1:
			case 2:
			case 3:
				ShareActions.shareToPackage(activity, sharePackage, packageName);
				break;
			case 0:
				ShareActions.shareToWhatsApp((Activity) activity, sharePackage);
				break;
			default:
				ShareActions.populateShareIntent(this.intent, sharePackage, activity, item);
				break;
		}
		// Whole-section items are logged under the section category and others under item, with
		// the target package name recorded in the event.
		UsageEvent event = UsageEvents.createItemEvent(item.isSection() ? UsageEvent.EventCategory.section
						: UsageEvent.EventCategory.item,
				UsageEvent.EventAction.share,
				section,
				item,
				packageName);
		event.set(UsageEvent.CommonEventData.nav_from, navFrom);
		event.submit(true);
	}
}
