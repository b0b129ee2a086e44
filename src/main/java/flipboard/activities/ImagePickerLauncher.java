/*
 * Runnable that opens a chooser offering gallery images or a new camera photo for the compose
 * activity. It creates a timestamped temp JPEG, exposes it as a FileProvider URI stored on the
 * activity as imageUri, and grants each camera app that can handle the capture intent access to
 * it. The chooser's result returns to the activity under request code 8282.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;

import app.resources.StringIds;
import app.util.DisplayUtils;

import java.io.File;

class ImagePickerLauncher implements Runnable {
    final FlipComposeActivity activity;

    ImagePickerLauncher(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction("android.intent.action.GET_CONTENT");
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File outputFile = DisplayUtils.createTempFile(this.activity.getApplicationContext(), "flip_compose_images", System.currentTimeMillis() + ".jpg");
        // When the temp file cannot be created, no chooser is shown at all.
        if (outputFile != null) {
            FlipComposeActivity flipComposeActivity = this.activity;
            flipComposeActivity.imageUri = FileProvider.getUriForFile(flipComposeActivity.getApplicationContext(), this.activity.getApplicationContext().getResources().getString(StringIds.share_file_provider_authorities), outputFile);
            cameraIntent.putExtra("output", this.activity.imageUri);
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY; the flag 3 below combines read and write
            // URI permission grants.
            for (ResolveInfo resolveInfo : this.activity.getApplicationContext().getPackageManager().queryIntentActivities(cameraIntent, 65536)) {
                this.activity.getApplicationContext().grantUriPermission(resolveInfo.activityInfo.packageName, this.activity.imageUri, 3);
            }
            Intent chooserIntent = Intent.createChooser(i, this.activity.getResources().getString(StringIds.flip_compose_add_photo_button_title));
            // EXTRA_INITIAL_INTENTS puts the camera capture intent alongside the gallery choices
            // in the chooser.
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});
            this.activity.lowerLayout.setVisibility(0);
            this.activity.startActivityForResult(chooserIntent, 8282);
        }
    }
}
