/*
 * Static helpers that turn feed items and sections into the text, images and drawables used on
 * section covers and item attribution lines. Domain cleanup flows from getCleanSourceDomain
 * through getHostName into attribution, byline and excerpt text. Cover selection runs
 * pickBestCoverItem, then scoreCoverItem, then isEligibleForCoverImage. getAttributionText drops
 * to getFallbackAttribution when an item has no author section link. Several methods read app-wide
 * state from the FlipboardManager singleton (current user, resources, bold typeface), and gradient
 * drawables are kept in a static LruCache that is shared across calls.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.TextView;

import flipboard.gui.FLMediaView;
import flipboard.gui.section.cover.CoverImageInfo;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.model.Metric;
import flipboard.service.ConfigProvider;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageManager;
import flipboard.util.RelativeTime;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.util.DisplayUtils;
import app.util.Formatter2;
import app.util.HashUtil;
import app.util.Utils;
import app.util.WebUtils;

import lib.avatar.text.LetterDrawable;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SectionCoverHelper {

    /**
     * Magnitude suffixes for formatCount: suffixIndex 1 divides by 1000 and picks 'k', and each
     * later suffix stands for another factor of 1000, so the array is read at suffixIndex - 1.
     */
    private static final char[] SUFFIXES = {'k', 'M', 'G', 'T', 'P', 'E'};

    /**
     * Builds the people credited on a cover. Only "contributor" commentaries with a non-blank name
     * are used, and the current user is moved to the front. For example, commentaries A, me, B
     * with byline X give [X, me, A, B]. A null section or null commentaries list leaves only the
     * byline.
     */
    public static List<CoverImageInfo> getAuthorAttributions(Section section, FeedItem item) {
        List<CoverImageInfo> result = new ArrayList<>();

        // contributors from the section's commentary, the current user first
        if (!item.getHideContributors() && section != null && section.getCommentaries() != null) {
            for (Commentary comment : section.getCommentaries()) {
                String name = comment.authorDisplayName;
                Image image = comment.authorImage;
                if (!"contributor".equals(comment.type) || Utils.isBlank(name)) continue;
                CoverImageInfo info = new CoverImageInfo(name, image);
                // Each current-user entry is inserted at index 0, so several such entries end up
                // in reverse order ahead of the other contributors.
                if (FlipboardManager.getInstance().getCurrentUser().uid.equals(comment.userid)) {
                    result.add(0, info);
                } else {
                    result.add(info);
                }
            }
        }

        // the byline of the item itself goes in front of all others
        String name = item.getPrimaryItem().getAuthorDisplayName();
        Image image = item.getPrimaryItem().getAuthorImage();
        // The byline is inserted at index 0 after the loop, so it comes before even the current
        // user. A name that is both byline and contributor appears twice.
        if (!Utils.isBlank(name)) {
            result.add(0, new CoverImageInfo(name, image));
        }

        return result;
    }

    /**
     * Prefers the item's explicit image attribution and otherwise uses its host name. Only a
     * non-blank value is wrapped in the photo-attribution resource format; null or blank values
     * are returned as they are.
     */
    public static String getImageAttribution(FeedItem item) {
        String attribution;

        if (item.getImageAttribution() != null) {
            attribution = item.getImageAttribution();
        } else {
            attribution = getHostName(item);
        }

        if (!Utils.isBlank(attribution)) {
            attribution = Formatter2.format(
                    FlipboardManager.getInstance().getResources2().getString(
                            StringIds.section_cover_photo_attribution_format),
                    attribution
            );
        }

        return attribution;
    }

    public static String getHostName(FeedItem item) {
        // A display name containing the CDN host is treated as unusable, and the cleaned source
        // domain is tried instead. When neither yields a value, the result is null.
        if (item.getHostDisplayName() != null && !item.getHostDisplayName().contains("cdn.contentapp.example")) {
            return item.getHostDisplayName();
        } else {
            String cleanSourceDomain = getCleanSourceDomain(item);
            if (cleanSourceDomain != null) {
                return cleanSourceDomain;
            }
        }

        return null;
    }

    public static String getExcerptWithAuthor(FeedItem item) {
        String excerpt = item.getStrippedExcerptText();
        String author = item.getAuthorDisplayName();

        String imageAttribute = getAttributionName(item);
        // Drops the author when it overlaps the attribution name as a substring in either
        // direction, e.g. author "Jane Doe" against "Jane Doe for Example News". When the item has
        // no publisher or host, getAttributionName returns the author itself, so the author is
        // always dropped in that case.
        if (imageAttribute != null && author != null && (imageAttribute.contains(author) || author.contains(imageAttribute))) {
            author = null;
        }

        if (author != null) {
            if (excerpt != null) {
                // The result is "author • excerpt", or just the author when there is no excerpt.
                // Without an author, the excerpt is returned unchanged and may be null.
                excerpt = author + " \u2022 " + excerpt;
            } else {
                excerpt = author;
            }
        }

        return excerpt;
    }

    /**
     * Section covers never get a headline. Otherwise, the first non-blank value is taken in this
     * order: title, primary item's plain text, stripped excerpt, first URL. If none is present,
     * the result is null.
     */
    public static String getHeadline(FeedItem item) {
        if (item.isSectionCover()) {
            return null;
        } else if (!Utils.isBlank(item.getTitle())) {
            return item.getTitle();
        }

        String primary = item.getPrimaryItem().getPlainText();
        if (!Utils.isBlank(primary)) {
            return primary;
        } else if (!Utils.isBlank(item.getStrippedExcerptText())) {
            return item.getStrippedExcerptText();
        } else if (item.getUrls() != null && !item.getUrls().isEmpty()) {
            return item.getUrls().get(0);
        } else {
            return null;
        }
    }

    /**
     * Any one of these checks rejects an item: hidden on cover, NSFW, not allowed on covers, no
     * image, graphic or no-crop images, or a post without a title. scoreCoverItem turns a
     * rejection into a score of -1.
     */
    private static boolean isEligibleForCoverImage(FeedItem item) {
        if (item.getHideOnCover()) {
            return false;
        }
        if (item.getNsfw() > 0) {
            return false;
        }
        if (!item.canShowOnCover()) {
            return false;
        }
        Image availableImage = item.getAvailableImage();
        if (availableImage == null) {
            return false;
        }
        if (availableImage.isGraphic()) {
            return false;
        }
        if (availableImage.noCrop()) {
            return false;
        }
        if (item.isPost()) {
            if (TextUtils.isEmpty(item.getTitle())) {
                return false;
            }
        }

        return true;
    }

    private static String getCleanSourceDomain(FeedItem item) {
        if (item.getHideSourceUrl()) {
            return null;
        }

        String domain = WebUtils.getHost(item.getSourceURL());
        if (domain != null) {
            // Removing noise from clean domains
            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            } else if (domain.startsWith("api.")) {
                domain = domain.substring(4);
            } else if (domain.startsWith("m.")) {
                domain = domain.substring(2);
            } else if (domain.startsWith("image.")) {
                domain = domain.substring(6);
            }

            if (!domain.contains("cdn.contentapp.example") && !domain.contains("shortlink.example")) {
                return domain;
            }
        }

        return null;
    }

    /**
     * Scans at most the first limit items and returns the first one with an available image. A
     * limit of zero or less, or an empty or null list, gives null.
     */
    public static FeedItem findFirstImageItem(List<FeedItem> items, int limit) {
        if (items != null && !items.isEmpty()) {
            int i = 0;

            for (FeedItem item : items) {
                if (i >= limit) {
                    return null;
                }

                Image image = item.getAvailableImage();
                if (image != null) {
                    return item;
                }

                ++i;
            }
        }

        return null;
    }

    /**
     * Publisher sections show only the author, which may be null. Elsewhere, author "Jane" with
     * source "example.com" gives "example.com / Jane". An author that already contains the source,
     * or a missing source, gives the author alone; a missing author gives the source alone.
     */
    public static String getByline(Section section, FeedItem item) {
        String author = item.getAuthorDisplayName();
        if (section.isPublisherSection()) {
            return author;
        }

        String source = getCleanSourceDomain(item);
        if (TextUtils.isEmpty(author)) {
            return source;
        } else if (TextUtils.isEmpty(source) || author.contains(source)) {
            return author;
        }
        return source + " / " + author;
    }

    /**
     * Chooses the highest-scoring item among the first limit positions. Ties keep the earlier item
     * because only a strictly greater score replaces the current best.
     */
    public static FeedItem pickBestCoverItem(List<FeedItem> items, int limit) {
        if (items != null && !items.isEmpty()) {
            FeedItem bestItem = null;
            // Starting at -2 means a muted item (score -2) can never win. An ineligible item (-1)
            // wins only when nothing scored higher.
            int bestScore = -2;
            int i = 0;

            for (FeedItem item : items) {
                if (i >= limit) {
                    break;
                }
                // Members of a group are scored individually and each one counts toward limit; the
                // group item itself is never scored or returned here.
                if (item.isGroup()) {
                    for (FeedItem member : item.getItems()) {
                        if (i >= limit) {
                            break;
                        }

                        int score = scoreCoverItem(member, i, limit);
                        if (score > bestScore) {
                            bestItem = member;
                            bestScore = score;
                        }
                        ++i;
                    }
                } else {
                    int score = scoreCoverItem(item, i, limit);
                    if (score > bestScore) {
                        bestItem = item;
                        bestScore = score;
                    }
                    ++i;
                }
            }

            // When every scanned item is muted, or limit is zero or less, the first list element
            // is returned even if it is a group or a muted item.
            return bestItem == null ? items.get(0) : bestItem;
        } else {
            return null;
        }
    }

    /**
     * Formats up to limit names into a byline. No names, or a limit below 1, returns null. Exactly
     * one shown name uses the plain byline format even when more attributions were cut off.
     */
    public static String getBylineText(List<CoverImageInfo> attributions, int limit) {
        Context context = FlipboardManager.getInstance().getAppContext();


        String bylineText = null;
        int attributionsCount = Math.min(limit, attributions.size());
        if (attributionsCount < 1) {
            // nothing to do
        } else if (attributionsCount == 1) {
            bylineText = attributions.get(0).name;
            bylineText = Formatter2.format(context.getString(StringIds.toc_magazine_byline), bylineText);
        } else {
            // Joins the first count - 1 names with ", " and holds back the last shown name so the
            // caller can place it after "and".
            StringBuilder namesList = new StringBuilder();
            int max = attributionsCount - 1;
            for (int i = 0; i < max; ++i) {
                namesList.append(attributions.get(i).name);
                if (i + 1 < max) {
                    namesList.append(", ");
                }
            }

            // If all attributions fit, e.g. [A, B, C] with limit 3, the result is "A, B" and "C".
            // Otherwise, e.g. five names with limit 3, the shown names become "A, B, C" plus a
            // count of 2 remaining people.
            if (attributions.size() <= limit) {
                String lastName = attributions.get(max).name;
                bylineText = Formatter2.format(context.getString(StringIds.section_cover_by_xx_and_x_format), namesList.toString(), lastName);
            } else {
                String lastName = namesList.append(", ").append(attributions.get(max).name).toString();
                int remainingCount = attributions.size() - limit;

                // The remaining count picks the singular "other person" format for 1 and the
                // plural format otherwise.
                if (remainingCount == 1) {
                    bylineText = Formatter2.format(context.getString(StringIds.section_cover_by_x_and_n_other_person_format), lastName, remainingCount);
                } else {
                    bylineText = Formatter2.format(context.getString(StringIds.section_cover_by_xx_and_n_others_format), lastName, remainingCount);
                }
            }
        }

        return bylineText;
    }

    /**
     * Fills the terms-and-privacy resource with the configured URLs and parses it as HTML. Each
     * resulting URLSpan is then swapped for a SectionLinkSpan over the same range with the same
     * flags, carrying the link text, URL and referringType. This method does not make the links
     * clickable; setupLegalInfoText adds the movement method for that.
     */
    public static void setTermsAndPrivacyText(TextView textView, String referringType) {
        String termsOfUseUrl = ConfigProvider.getConfigSetting().getTermsOfUseURLString();
        String privacyPolicyUrl = ConfigProvider.getConfigSetting().getPrivacyPolicyURLString();

        CharSequence termsAndPrivacyText = Html.fromHtml(Formatter2.format(
                textView.getResources().getString(StringIds.first_launch_category_picker_terms_format),
                termsOfUseUrl, privacyPolicyUrl));

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(termsAndPrivacyText);
        URLSpan[] urlSpans = strBuilder.getSpans(0, termsAndPrivacyText.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            int flags = strBuilder.getSpanFlags(urlSpan);
            int startRange = strBuilder.getSpanStart(urlSpan);
            int endRange = strBuilder.getSpanEnd(urlSpan);
            CharSequence description = strBuilder.subSequence(startRange, endRange);

            SectionLinkSpan sectionLinkSpan = new SectionLinkSpan(
                    description.toString(), urlSpan.getURL(), referringType);
            strBuilder.setSpan(sectionLinkSpan, startRange, endRange, flags);
            // Removing the URLSpan leaves only the SectionLinkSpan on that range, so a tap is
            // handled by that span alone.
            strBuilder.removeSpan(urlSpan);
        }

        textView.setText(strBuilder);
    }

    /**
     * Shows the terms of use and privacy policy text with its links in {@code textView} and makes the links tappable.
     */
    public static void setupLegalInfoText(TextView textView, String referringType) {
        setTermsAndPrivacyText(textView, referringType);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Applies the bold typeface to the first boldLength characters. Text shorter than boldLength
     * is returned unstyled, and a boldLength of 0 sets a zero-length span.
     */
    private static SpannableString withTitleSpan(CharSequence text, int boldLength) {
        SpannableString result = new SpannableString(text);
        if (text.length() < boldLength) {
            return result;
        }

        FlipboardManager context = FlipboardManager.getInstance();
        result.setSpan(new flipboard.util.CustomTypefaceSpan(context.getBoldTypeface()), 0, boldLength, 0);
        return result;
    }

    /**
     * Builds "publisher, date, author" attribution from the author section link, combining parts
     * pairwise with publisher_author_attribution_format. Items without that link use
     * getFallbackAttribution. A null item returns null.
     */
    public static CharSequence getAttributionText(Context context, Section section, FeedItem item, int maxWidth, boolean includeTimeStamp, boolean includeAuthor, boolean applySpans) {
        if (item == null) {
            return null;
        }

        CharSequence attrText = null;
        FeedSectionLink sectionLink = item.getAuthorSectionLink();
        if (sectionLink != null) {
            String publisherName = sectionLink.title;
            if (publisherName != null && publisherName.contains("cdn.contentapp.example")) {
                publisherName = null;
            }
            String authorName = item.getAuthorDisplayName();

            boolean hasPublisherName = !TextUtils.isEmpty(publisherName);
            boolean hasAuthorName = !TextUtils.isEmpty(authorName);
            // A link matching the current section means the reader is already inside that
            // publisher, so the publisher name is suppressed and the span and link styling are
            // skipped.
            boolean isValidLink = section != null && section.matchesSectionLink(sectionLink);

            // If the publisherName is missing OR the same as the current section title, don't add the publisherName
            if (!hasPublisherName || isValidLink) {
                publisherName = null;
            } else if (hasAuthorName && publisherName.equals(authorName)) {
                hasAuthorName = false;
            }

            // Add the date
            attrText = publisherName;
            if (includeTimeStamp && !item.hideTimelineDate()) {
                // getDateCreated is in seconds; multiplying by 1000L in long arithmetic gives the
                // milliseconds RelativeTime expects, without int overflow.
                long timeMillis = item.getDateCreated() * 1000L;
                CharSequence dateStr = RelativeTime.formatRelativeOrDate(context, timeMillis);
                attrText = dateStr.toString();
                if (!TextUtils.isEmpty(publisherName)) {
                    attrText = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format), publisherName, attrText);
                }
            }

            // Add the author
            if (hasAuthorName && includeAuthor) {
                if (TextUtils.isEmpty(attrText)) {
                    attrText = authorName;
                } else {
                    attrText = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format), attrText, authorName);
                }
            }


            if (applySpans && !TextUtils.isEmpty(attrText) && !isValidLink) {
                // publisherName is non-null whenever hasPublisherName is true here, because it is
                // only cleared for a matching link and this branch requires !isValidLink. The bold
                // length therefore covers exactly the publisher name at the start.
                SpannableString ss = withTitleSpan(attrText, hasPublisherName ? publisherName.length() : 0);

                List<FeedSectionLink> contributorLinks = new ArrayList<FeedSectionLink>();
                // Only author links that carry a remoteid become tappable contributor links.
                for (FeedSectionLink sl : item.getSectionLinks()) {
                    if (sl.isAuthor() && sl.remoteid != null) {
                        contributorLinks.add(sl);
                    }
                }
                attrText = FLTextUtil.applyLinks(ss, contributorLinks, section, item.getFlintAd(), "sectionLink", false, null);
            }
        } else {
            attrText = getFallbackAttribution(context, item, includeTimeStamp, includeAuthor);
        }

        return attrText;
    }

    /**
     * Mirrors getAttributionText's assembly with the host name in place of the publisher. An
     * author that matches the host name, ignoring case, is dropped.
     */
    private static CharSequence getFallbackAttribution(Context context, FeedItem item, boolean includeTimeStamp, boolean includeAuthor) {
        // If we have no metadata about the item's author, just list the source domain, optionally with the author and time stamp.
        String cleanSourceDomain = getHostName(item);
        CharSequence attrText;
        String authorName = item.getAuthorDisplayName();
        boolean hasPublisherName = cleanSourceDomain != null;
        boolean hasAuthorName = authorName != null;
        if (hasPublisherName && hasAuthorName && authorName.equalsIgnoreCase(cleanSourceDomain)) {
            hasAuthorName = false;
        }

        CharSequence publisherName = hasPublisherName ? cleanSourceDomain : null;
        attrText = publisherName;
        if (includeTimeStamp && !item.hideTimelineDate()) {
            long timeMillis = item.getDateCreated() * 1000L;
            CharSequence dateStr = RelativeTime.formatRelativeOrDate(context, timeMillis);
            attrText = dateStr.toString();
            if (!TextUtils.isEmpty(publisherName)) {
                attrText = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format), publisherName, attrText);
            }
        }

        if (hasAuthorName && includeAuthor) {
            if (TextUtils.isEmpty(attrText)) {
                attrText = authorName;
            } else {
                attrText = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format), attrText, authorName);
            }
        }

        // attrText is non-null here because it starts as the host name and later steps only
        // replace it with longer text.
        if (hasPublisherName) {
            // Style the leading domain as the title.
            attrText = withTitleSpan(attrText, cleanSourceDomain.length());

            // A price, when present, is placed in front of the whole attribution using the same
            // two-part format.
            if (!TextUtils.isEmpty(item.getItemPrice())) {
                attrText = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format), item.getItemPrice(), attrText);
            }
        }

        return attrText;
    }

    /**
     * For non-status items, the name comes from the author link's title, or the host name when the
     * link or its title is missing. Status items, or items where both are missing, fall back to
     * the author's display name, which may also be null.
     */
    public static String getAttributionName(FeedItem item) {
        String publisherName = null;
        if (!item.isStatus()) {
            FeedSectionLink sectionLink = item.getAuthorSectionLink();
            if (sectionLink != null) {
                publisherName = sectionLink.title;
                if (publisherName == null) {
                    publisherName = getHostName(item);
                }
            } else {
                publisherName = getHostName(item);
            }
        }
        if (publisherName == null) {
            publisherName = item.getAuthorDisplayName();
        }
        return publisherName;
    }

    private static int scoreCoverItem(FeedItem item, int index, int maxIndex) {
        if (FlipboardManager.getInstance().getCurrentUser().isItemMuted(item)) {
            return -2;
        }
        if (!isEligibleForCoverImage(item)) {
            return -1;
        }

        // Muted items score -2 and ineligible items score -1. The first position scores 0. For
        // later positions, index is always below maxIndex from pickBestCoverItem, so index /
        // maxIndex is 0 in integer division (e.g. 3 / 10) and the score is the image's pixel count
        // capped at the screen area. Any eligible later item with a non-empty image therefore
        // outranks position 0.
        return index == 0 ? 0 : (1 - index / maxIndex) * Math.min(DisplayUtils.getScreenWidth() * DisplayUtils.getScreenHeight(), item.getAvailableImage().getNumPixels());
    }

    /**
     * Blurs an image. Images with width or height smaller than 1 will not be
     * blurred, and null will be returned.
     *
     * @param context context with which to run the blurring renderscript
     * @param b bitmap to blur.
     * @param radius radius of the blur; above 25 the bitmap is scaled down first
     *
     * @return blurred bitmap, or null if the input bitmap was too small.
     */
    public static Bitmap blurBitmap(Context context, Bitmap b, int radius) {
        if (b.getWidth() < 1 || b.getHeight() < 1) {
            return null;
        }
        return blurBitmapWithRenderScript(context, b, radius, radius > 25);
    }

    /**
     * The blur result is copied back into b. Without scaling, the caller's bitmap is overwritten
     * in place; with scaling, a new smaller bitmap is blurred and returned.
     */
    private static Bitmap blurBitmapWithRenderScript(Context context, Bitmap b, int radius, boolean scale) {
        if (scale) {
            if ((b = scaleBitmap(b, b.getWidth(), b.getHeight(), radius)) == null) {
                return null;
            }

            // ScriptIntrinsicBlur accepts radii only up to 25, so after shrinking the bitmap by 25
            // / radius the blur runs at 25, which keeps the visual spread roughly the same.
            radius = 25;
        }
        RenderScript rs = RenderScript.create(context);
        Allocation allocIn = Allocation.createFromBitmap(rs, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        Allocation allocOut;

        allocOut = Allocation.createTyped(rs, allocIn.getType());

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(allocIn);
        theIntrinsic.forEach(allocOut);

        allocOut.copyTo(b);
        // The RenderScript context, both allocations and the script are destroyed after each call,
        // so every blur creates and releases its own RenderScript context.
        rs.destroy();
        allocIn.destroy();
        allocOut.destroy();
        theIntrinsic.destroy();
        return b;
    }

    /**
     * Shrinks by 25 / radius; radius 50 on a 400x300 bitmap gives 200x150. Null is returned when a
     * side truncates below 1 pixel or scaling throws a RuntimeException.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int radius) {
        float scale = 25.0f / radius;
        int scaledWidth = (int) (scale * width);
        int scaledHeight = (int) (scale * height);

        if (scaledWidth < 1 || scaledHeight < 1) {
            return null;
        }

        try {
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (RuntimeException exc) {
            return null;
        }
    }

    /**
     * Holds up to 10 gradient drawables keyed by a hash of the arguments; callers asking for the
     * same arguments receive the same Drawable instance.
     */
    private static final LruCache<Integer, Drawable> drawableCache = new LruCache<>(10);
    public static Drawable getGradientDrawable(final int color, int numStops, final int angle) {
        // The key is taken before numStops is raised to 2, so requests with 0, 1 and 2 stops are
        // cached under separate entries.
        int key = HashUtil.hash(color, numStops, angle);
        Drawable cached = drawableCache.get(key);
        if (cached != null) {
            return cached;
        }

        numStops = Math.max(numStops, 2); // we need at least two stops
        PaintDrawable d = new PaintDrawable();
        d.setShape(new RectShape());

        int[] gradientColors = new int[numStops];
        {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            int a = Color.alpha(color);
            for (int i = 0; i < numStops; i++) {
                // cubic ramp from 0 (at i == 0) to 1 (at i == numStops - 1)
                float gradientSlope = 1.0f * i / (numStops - 1);
                float rampValue = (float) Math.pow(gradientSlope, 3.0);

                // Only alpha varies along the gradient. With 3 stops, the slopes 0, 0.5 and 1 cube
                // to 0, 0.125 and 1 of the color's alpha.
                gradientColors[i] = Color.argb((int) (a * Utils.clamp(0.0f, 1.0f, rampValue)), r, g, b);
            }
        }

        float startX = 0.0f, startY = 0.0f, endX = 0.0f, endY = 0.0f;
        // Only the layout-relative START and END match under this mask; plain LEFT or RIGHT leave
        // both x values at 0. START puts the gradient start at x 1, and END puts its end there.
        switch (angle & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.START:
                startX = 1.0f;
                break;
            case Gravity.END:
                endX = 1.0f;
                break;
        }

        // BOTTOM sets the end y to 1 and TOP sets the start y to 1. For example, BOTTOM | END runs
        // from (0,0) to (1,1), and no flags leave all four coordinates at 0.
        switch (angle & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                endY = 1.0f;
                break;
            case Gravity.TOP:
                startY = 1.0f;
                break;
        }

        d.setShaderFactory(new FractionalLinearGradientFactory(startX, startY, endX, endY, gradientColors));
        drawableCache.put(key, d);
        return d;
    }

    private static final int[] PALETTE = {
            Color.argb(255, 225, 22, 25),
            Color.argb(255, 16, 110, 182),
            Color.argb(255, 13, 116, 43),
            Color.argb(255, 253, 111, 45),
            Color.argb(255, 159, 194, 68),
            Color.argb(255, 134, 10, 96),
    };

    /**
     * Maps a hash to one of the six palette colors, so the same name always gets the same avatar
     * color.
     */
    private static int pickPaletteColor(int seed) {
        seed = Math.abs(seed);
        return PALETTE[seed % PALETTE.length];
    }

    /**
     * Links the item's reason text, falling back to the first link's referringText. The reason's
     * first section link is required, and null is returned when it points at the current section,
     * since the reader is already there.
     */
    public static CharSequence getReasonText(FeedItem item, Section section, String source, boolean singleLine) {
        if (item.hasReason()) {
            String text = item.getReason().getText();

            FeedSectionLink link = item.getReason().getSectionLinks().get(0);
            if (section.matchesSectionLink(link)) {
                return null;
            } else {
                return FLTextUtil.linkifyText(text != null ? text : link.referringText, Collections.singletonList(link), section,
                        item.getFlintAd(), source, singleLine, null);
            }
        }

        return null;
    }

    public static CharSequence getMagazineAttribution(FeedItem item, Section section, String source, int maxWidth, boolean includeEllipsis, boolean followDefaultBehavior) {
        if (item.getService() != null && item.getService().equals("flipboard")) {
            FeedSectionLink link = item.getMagazineSectionLink();
            // When followDefaultBehavior is true, the magazine link is shown even for the current
            // magazine; otherwise a matching link hides it. Only items from the "flipboard"
            // service get this attribution.
            if (link != null && !(section.matchesSectionLink(link) && !followDefaultBehavior)) {
                String text = link.title;

                if (followDefaultBehavior) {
                    return FLTextUtil.linkifyText(text, Collections.singletonList(link), section, item.getFlintAd(), source, false, null);
                } else {
                    // includeEllipsis goes into the same argument slot where getReasonText passes
                    // singleLine; the default path always passes false there.
                    return FLTextUtil.linkifyText(text, Collections.singletonList(link), section, item.getFlintAd(), source, includeEllipsis, null);
                }
            }
        }

        return null;
    }

    /**
     * Uses the image URL when present. Otherwise, for services other than "flipboard", it uses the
     * service's opaque 64 icon; in all other cases the result is null.
     */
    public static String getCoverImageUrl(Image info, String service) {
        String url = null;
        if (info != null) {
            url = info.getImage();
        }
        if (url == null && service != null && !service.equals("flipboard")) {
            url = FlipboardManager.getInstance().getConfigService(service).icon64OpaqueURL;
        }

        return url;
    }

    /**
     * An empty or null name gets the default avatar resource. Otherwise the avatar is a letter
     * tile with the name's uppercased first character, a palette color derived from the name's
     * hash, and a corner radius of half the size, which makes the square tile round.
     */
    public static Drawable getAvatarDrawable(Context context, String authorName, int avatarSize) {
        if (TextUtils.isEmpty(authorName)) {
            return ContextCompat.getDrawable(context, DrawableIds.avatar_default);
        } else {
            LetterDrawable.ConfigBuilder builder = LetterDrawable.builder().beginConfig();

            builder.width(avatarSize);
            builder.height(avatarSize);
            builder.useFont(FlipboardManager.getInstance().getBoldTypeface());

            return builder
                    .endConfig()
                    .buildRoundRect(String.valueOf(Character.toUpperCase(authorName.charAt(0))), pickPaletteColor(authorName.hashCode()), avatarSize / 2);
        }
    }

    public static void loadAvatarWithDefaultSize(Context context, String authorName, String imageUrl, FLMediaView imageView, int size, int width) {
        // Passes -1 as the height to loadAvatar's resize call.
        loadAvatar(context, authorName, imageUrl, imageView, size, width, -1);
    }

    /**
     * The letter or default avatar is built first. It is shown directly when there is no URL, and
     * otherwise serves as the placeholder while the image loads.
     */
    public static void loadAvatar(Context context, String authorName, String imageUrl, FLMediaView imageView, int size, int width, int height) {
        Drawable avatarFallback = getAvatarDrawable(context, authorName, size);

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setDrawable(avatarFallback);
        } else {
            ImageManager.ImageRequest request = ImageManager.createRequestBuilder(context).load(imageUrl);
            request.placeholder(avatarFallback);
            request.resize(width, height);
            request.into(imageView);
        }
    }

    /**
     * Picks one of four texts depending on which titles exist. Every available author and magazine
     * link is passed for linkifying in each case.
     */
    public static CharSequence getSocialCardText(Context context, FeedItem item) {
        if (item == null) {
            return null;
        }

        FeedSectionLink authorLink = item.getAuthorSectionLink();
        FeedSectionLink magazineLink = item.getMagazineSectionLink();
        List<FeedSectionLink> sectionLinks = new ArrayList<>();
        if (authorLink != null) sectionLinks.add(authorLink);
        if (magazineLink != null) sectionLinks.add(magazineLink);

        String authorTitle = authorLink == null ? null : authorLink.title;
        String toTitle = magazineLink == null ? null : magazineLink.title;

        // e.g. flipped by a user in a named magazine
        if (!TextUtils.isEmpty(authorTitle) && !TextUtils.isEmpty(toTitle)) {
            String format = context.getResources().getString(StringIds.flipped_by_user_in_magazine_format);
            // String.format uses the default locale here, unlike most other helpers in this class,
            // which use Formatter2.
            String title = String.format(format, authorTitle, toTitle);
            return FLTextUtil.linkifySimple(title, sectionLinks, null, null, "social_card");
        }

        // only the author is known
        if (!TextUtils.isEmpty(authorTitle) && TextUtils.isEmpty(toTitle)) {
            return FLTextUtil.linkifySimple(authorTitle, sectionLinks, null, null, "social_card");
        }

        // e.g. flipped by a source domain in a named magazine
        if (TextUtils.isEmpty(authorTitle) && !TextUtils.isEmpty(toTitle)) {
            String format = context.getResources().getString(StringIds.flipped_by_user_in_magazine_format);
            // Without an author title, the source domain fills the "flipped by" slot.
            String title = String.format(format, item.getSourceDomain(), toTitle);
            return FLTextUtil.linkifySimple(title, sectionLinks, null, null, "social_card");
        }

        // fall back to domain
        return FLTextUtil.linkifySimple(item.getSourceDomain(), sectionLinks, null, null, "social_card");
    }

    /**
     * Counts of zero or below return null, 1 uses the singular resource, and any larger count uses
     * the plural resource, each formatted with the count.
     */
    public static String getPluralText(Resources res, int count, int singular, int plural) {
        if (count > 0) {
            String text = count == 1 ? res.getString(singular) : res.getString(plural);
            return Formatter2.format(text, count);
        }

        return null;
    }

    /**
     * Only a raw value of exactly 1 gets the fixed singular text; 0 and larger counts use the
     * format, filled with the metric's display value rather than the raw number.
     */
    public static String getFollowerText(Context context, Metric userRecommendations) {
        long rawValue = userRecommendations.getRaw();
        if (rawValue == 1) {
            return context.getString(StringIds.follower_header_view_placeholder_singular);
        } else {
            String str = context.getString(StringIds.follower_header_view_placeholder_format);
            return Formatter2.format(str, userRecommendations.getValue());
        }
    }

    /**
     * Values below 1000 print plainly, and values below 100000 use locale grouping, e.g. 12345 as
     * "12,345" in an English locale. Larger values get a suffix with at most one decimal; the sign
     * is kept because the absolute value is only used to choose the range.
     */
    public static String formatCount(long value) {
        if (Math.abs(value) < 1000) return Long.toString(value);
        if (Math.abs(value) < 100000) return String.format(Locale.getDefault(), "%,d", value);

        final NumberFormat fmt = NumberFormat.getNumberInstance(Locale.getDefault());
        fmt.setRoundingMode(RoundingMode.HALF_EVEN);
        fmt.setMinimumFractionDigits(0);
        fmt.setMaximumFractionDigits(1);

        //  Find the correct suffix
        final int suffixIndex = Math.min(SUFFIXES.length, (int) (Math.log(Math.abs(value)) / Math.log(1000)));
        return Formatter2.format("%s%s", fmt.format(value / Math.pow(1000, suffixIndex)), SUFFIXES[suffixIndex - 1]);
    }
}
