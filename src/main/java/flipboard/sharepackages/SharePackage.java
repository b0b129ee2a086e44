/*
 * Share data passed between the share steps: item id, short and source URLs, and transient section
 * URL, image and text.
 */
package flipboard.sharepackages;

import android.net.Uri;

import json.store.JsonBean;

public final class SharePackage extends JsonBean {
	public String id;
	public String shortURL;
	public String sourceURL;
	public transient String sectionUrl;
	public transient Uri imageUri;

	/**
	 * Message text built for the share.
	 */
	public transient String text;
}
