/*
 * Turns an AudioView's current artwork into a blurred, darkened BitmapDrawable, as an RxJava
 * mapping step whose View input is not used.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.resources.ColorResources;
import io.reactivex.functions.Function;
import flipboard.gui.section.SectionCoverHelper;

class BlurredDrawableMapper implements Function<View, BitmapDrawable> {
   final AudioView audioView;
   final Context context;

   BlurredDrawableMapper(AudioView audioView, Context context) {
      this.audioView = audioView;
      this.context = context;
   }

   @Override
   public BitmapDrawable apply(View view) {
      Drawable drawable = this.audioView.mediaView.getDrawable();
      // Rasterizes the drawable at its intrinsic size in ARGB_8888; Bitmap.createBitmap throws
      // when either size is zero or negative, so the drawable must report a positive width and
      // height.
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      drawable.draw(new Canvas(bitmap));
      Bitmap blurred = SectionCoverHelper.blurBitmap(this.context, bitmap, 250);
      if (blurred != null) {
         BitmapDrawable result = new BitmapDrawable(this.audioView.getResources(), blurred);
         // DARKEN keeps the darker value of each channel from the image and the darkening color,
         // so bright areas are dimmed while dark ones stay.
         result.setColorFilter(ContextCompat.getColor(this.context, ColorResources.image_foreground_darkening), PorterDuff.Mode.DARKEN);
         return result;
      } else {
         return null;
      }
   }
}
