/*
 * Builds a share payload (optional rendered image, shortened URL, text) and hands it to other apps
 * through ACTION_SEND intents. share chains the steps as an Observable. It renders the article
 * image when the item has one, wraps the URI in a SharePackage, shortens URLs and builds text on
 * the io scheduler, then delivers the package on the main thread. buildShareText,
 * saveBitmapForShare and the share* and populateShareIntent helpers turn a finished SharePackage
 * into text, a FileProvider URI or a started activity.
 */
package flipboard.sharepackages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;

import app.resources.LayoutResources;
import app.resources.StringIds;
import app.util.DisplayUtils;
import app.util.Formatter2;
import app.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.StatusToast;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FlipUtils;

import java.io.File;
import java.util.Locale;

public final class ShareActions {

    public static Observable<?> share(final FlipboardActivity context, final Section section, FeedItem item, final Intent intent, final String sharePanel) {
        // renderRemoved is true for every target package except com.facebook.orca. The intent must
        // carry an explicit component, or getComponent() returns null and this line throws.
        boolean renderRemoved = !"com.facebook.orca".equals(intent.getComponent().getPackageName());
        final Observable<Uri> articleUriObservable;
        // An image is rendered only for flipmag items that have an image. renderArticleImage
        // inflates the view immediately, at call time, not when the chain is subscribed.
        if (item.getAvailableImage() != null && item.isFlipmagItem()) {
            articleUriObservable = renderArticleImage(context, section, item, renderRemoved);
        } else {
            // Observable.just emits exactly one value, so the chain still runs once when no image
            // is rendered.
            articleUriObservable = Observable.just(Uri.EMPTY);
        }
        // The first map runs on whichever thread emits the URI. observeOn(io) keeps network
        // shortening and text building off the main thread. The second observeOn moves the intent
        // consumer back to the Android main thread.
        return articleUriObservable
                .map(new EmptyAwareUriToSharePackageFunction(item))
                .observeOn(Schedulers.io())
                .flatMap(createPackageMapper(context, section, item))
                .doOnNext(new TextBuildingConsumer(context, section, item))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new IntentShareConsumer(intent, context, item, section, sharePanel));
    }

    public static Function<SharePackage, Observable<SharePackage>> createPackageMapper(FlipboardActivity context, Section section, FeedItem item) {
        return new ShortenAndSetUrlFunction(item, section, context);
    }

    static Observable<SharePackage> shortenSectionUrl(final Section section, final SharePackage sp) {
        // The section is shortened by remote id, title and image URL, with the last two arguments
        // null. subscribeOn(io) runs the request on the io scheduler, and SectionUrlFunction maps
        // the reply into sp.
        return FlipboardManager.getInstance().getFlapClient2().getClient().shortenSection(section.getRemoteId(), section.getTitle(), section.getImageUrl(),
                null, null).subscribeOn(Schedulers.io())
                .map(new SectionUrlFunction(sp));
    }

    static Observable<SharePackage> shortenSourceUrl(final FlipboardActivity context, final SharePackage sp) {
        // Shortens sp.sourceURL. Unlike shortenSectionUrl, no subscribeOn is applied here.
        return FlipboardManager.getInstance().getFlapClient2().shortenUrl(context, null, sp.sourceURL)
                .map(new ShortUrlFunction
                        (sp));
    }

    public static Observable<Uri> renderArticleImage(final FlipboardActivity context, final Section section, final FeedItem item, boolean renderRemoved) {
        // Inflated with a null parent, so the view is never attached to a window. The layout's
        // root must be a PackageArticleView, or the cast throws ClassCastException.
        final PackageArticleView view = (PackageArticleView) context.getLayoutInflater().inflate(app.R.layout.package_article, null);
        // The mapping is set up before bindItem. The replaying subject keeps any ready event sent
        // during binding for the later subscriber.
        final Observable<Uri> result = view.getReadyEvents().map(new ViewToUriFunction(context));
        view.bindItem(section, item, renderRemoved);
        return result;
    }

    static String buildShareText(FlipboardActivity context, Section section, FeedItem item, String shortUrl, String sourceUrl, boolean renderRemoved) {
        // Both null and "" fall back to the item's source URL.
        if (TextUtils.isEmpty(shortUrl)) {
            shortUrl = item.getSourceURL();
        }
        // A render-removed share never uses the title, even when the item has one.
        boolean hasTitle = !renderRemoved && item.getTitle() != null;
        final String text;
        // Branch order matters. Public magazine feeds, then topic feeds, then public profile feeds
        // are checked, and each needs a non-null sourceUrl. Example: sourceUrl set, topic feed,
        // title "X", renderRemoved false gives the topic_with_title format filled with X,
        // shortUrl, section title, sourceUrl.
        if (sourceUrl != null && section.isMagazineFeed() && !section.isPrivate()) {
            if (hasTitle) {
                text = Formatter2.format(context.getString(StringIds.share_package_story_magazine_with_title), item.getTitle(), shortUrl, section.getTitle(), sourceUrl);
            } else {
                text = Formatter2.format(context.getString(StringIds.share_package_story_magazine), shortUrl, section.getTitle(), sourceUrl);
            }
        } else if (sourceUrl != null && section.isTopicFeed()) {
            if (hasTitle) {
                text = Formatter2.format(context.getString(StringIds.share_package_story_topic_with_title), item.getTitle(), shortUrl, section.getTitle(), sourceUrl);
            } else {
                text = Formatter2.format(context.getString(StringIds.share_package_story_topic), shortUrl, section.getTitle(), sourceUrl);
            }
        } else if (sourceUrl != null && section.isProfileFeed() && !section.isPrivate()) {
            if (hasTitle) {
                text = Formatter2.format(context.getString(StringIds.share_package_story_generic_with_title), item.getTitle(), shortUrl, section.getTitle(), sourceUrl);
            } else {
                text = Formatter2.format(context.getString(StringIds.share_package_story_generic), shortUrl, section.getTitle(), sourceUrl);
            }
        } else if (item.isSection()) {
            text = Formatter2.format(context.getString(StringIds.you_might_like_section_on_flipboard_format), shortUrl);
        } else {
            if (hasTitle) {
                text = Formatter2.format(context.getString(StringIds.share_package_story_no_section_with_title), item.getTitle(), shortUrl);
            } else {
                text = Formatter2.format(context.getString(StringIds.share_package_story_no_section), shortUrl);
            }
        }

        return text;
    }

    static Uri saveBitmapForShare(Bitmap sharedBitmap, Activity context) {
        // A null bitmap yields a null URI, and callers then share text only.
        if (sharedBitmap == null) {
            return null;
        }
        Uri imageUri = null;
        // The current time in milliseconds names the JPEG inside the share_images cache folder.
        File imageFile = DisplayUtils.getCacheFile(context, "share_images", System.currentTimeMillis() + ".jpg");
        if (imageFile != null) {
            FlipUtils.saveBitmapAsJpeg(sharedBitmap, imageFile);
            // The FileProvider authority comes from a string resource. It must match the provider
            // declared for the app, or getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(context, context.getResources().getString(StringIds.share_file_provider_authorities), imageFile);
        }
        return imageUri;
    }

    static void shareToWhatsApp(Activity activity, SharePackage sp) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The intent is pinned to one fixed messaging package. If that package is absent,
        // startActivity throws ActivityNotFoundException, which the catch below turns into a
        // toast.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, sp.text);
        if (sp.imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, sp.imageUri);
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        // Lets the receiving app read the FileProvider URI without holding its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            StatusToast t = new StatusToast(activity, "WhatsApp is not installed.");
            t.show();
        }
    }

    static void shareToPackage(Activity activity, SharePackage sp, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null pkgName leaves the intent implicit, so the system picks or asks for a handler.
        if (pkgName != null) {
            intent.setPackage(pkgName);
        }
        // The text goes both under sms_body and under EXTRA_TEXT. Nothing catches
        // ActivityNotFoundException here, so it reaches the caller.
        intent.putExtra("sms_body", sp.text);
        intent.putExtra(Intent.EXTRA_TEXT, sp.text);
        if (sp.imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, sp.imageUri);
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    static void populateShareIntent(Intent intent, SharePackage sp, FlipboardActivity context, FeedItem item) {
        // sp.shortURL falls back to the item's source URL. This EXTRA_TEXT is provisional, because
        // both later branches overwrite it.
        final String shortURL = sp.shortURL != null ? sp.shortURL : item.getSourceURL();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_TEXT, shortURL);

        String subject;
        String title;
        String fullText = null;
        // Status items leave title null. The subject uses the tweet label only when the
        // capitalized service name matches the compared name ignoring case, and the status-update
        // label otherwise.
        if (item.isStatus()) {
            title = null;
            final String tweetFormat = context.getString(StringIds.tweet_by_name_on_service_format);
            final String userName = item.getAuthorDisplayName();
            final String service = Utils.capitalize(item.getService());
            if ("twitter".equalsIgnoreCase(service)) {
                subject = Formatter2.format(tweetFormat, context.getString(StringIds.tweet), userName, service);
            } else {
                subject = Formatter2.format(tweetFormat, context.getString(StringIds.status_update), userName, service);
            }
        } else {
            // Other items use "label: title", with a null title treated as "". Item kinds matching
            // none of the checks get no subject extra.
            title = item.getTitle();
            if (title == null) {
                title = "";
            }
            if (item.isPost()) {
                subject = Formatter2.format("%s: %s", context.getString(StringIds.article), title);
            } else if (item.isVideo()) {
                subject = Formatter2.format("%s: %s", context.getString(StringIds.video), title);
            } else if (item.isImage()) {
                subject = Formatter2.format("%s: %s", context.getString(StringIds.picture), title);
            } else if (item.isAlbum()) {
                subject = Formatter2.format("%s: %s", context.getString(StringIds.album), title);
            } else if (item.isAudio()) {
                subject = Formatter2.format("%s: %s", context.getString(StringIds.audio), title);
            } else if (item.isSection()) {
                subject = Formatter2.format(context.getString(StringIds.you_might_like_section_on_flipboard_format), title);
            } else {
                subject = null;
            }
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        final boolean richText;
        // The component's string form is matched case-insensitively, so any component name
        // containing "mail" gets the HTML path.
        final String name = intent.getComponent().toString();
        // mail apps get an HTML body
        if (name.toLowerCase(Locale.US).contains("mail")) {
            richText = true;
            // strip soft hyphens from content.
            fullText = item.getStrippedExcerptText();
            if (!TextUtils.isEmpty(fullText)) {
                // text/html is set only when an excerpt exists. With an empty excerpt the intent
                // keeps whatever type it already had, unless an image sets image/jpeg below.
                intent.setType("text/html");
                fullText = fullText.replaceAll(String.valueOf('\u00ad'), "");

                // cut long excerpts down to 300 characters
                if (fullText.length() > 300) {
                    // The cut keeps the total at 300. A 450-char excerpt becomes its first 297
                    // characters plus "...".
                    fullText = Formatter2.format("%s...", fullText.substring(0, 297));
                }
            }
        } else {
            if (item.isStatus()) {
                fullText = item.getPlainText();
            } else {
                fullText = item.getTitle();
            }
            if (name.toLowerCase(Locale.US).contains("samsung.android.messaging")) {
                // Example: subject "Article: Foo" and title "Foo". The body would repeat the
                // title, so fullText becomes null and only the URL is sent.
                if (subject != null && fullText != null && fullText.equals(item.getTitle()) && subject.contains(fullText)) {
                    // the subject already holds the text, so leave it out of the body
                    fullText = null;
                }
            }
            richText = false;
            intent.setType("text/plain");
        }

        // Plain-text shares with no body text send only the URL.
        String content = shortURL;
        if (TextUtils.isEmpty(fullText)) {
            if (richText) {
                if (item.isSection()) {
                    content = Formatter2.format(context.getString(StringIds.check_out_section_format), title, shortURL, shortURL);
                } else {
                    content = Formatter2.format("<a href=%s>%s</a>", shortURL, shortURL);
                }
            }
        } else if (DisplayUtils.findLinks(fullText, 0).isEmpty()) {
            if (richText) {
                if (item.isSection()) {
                    String intro = Formatter2.format(context.getString(StringIds.check_out_section_format), title, shortURL, shortURL);
                    content = Formatter2.format("%s<br/><br/>%s", intro, fullText);
                } else {
                    content = Formatter2.format("%s<br/><br/><a href=%s>%s</a>", fullText, shortURL, shortURL);
                }
            } else {
                content = Formatter2.format("%s\n\n%s", fullText, shortURL);
            }
        } else {
            content = fullText;
        }

        // Rich bodies get a footer and are converted with Html.fromHtml, and an attached image
        // switches the type to image/jpeg. Plain bodies go out as the raw content string.
        if (richText) {
            final String body = Formatter2.format("%s<br/><br/>%s",
                    content, Formatter2.format(context.getString(StringIds.email_body_footer_format), "http://app.example",
                            FlipboardManager.getInstance().getNowUrl()));
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
            final Uri imageUri = sp.imageUri;
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        context.startActivity(intent);
    }
}
