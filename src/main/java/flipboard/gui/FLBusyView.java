/*
 * Shows progress as a circle outline with a filled pie wedge that grows clockwise from twelve
 * o'clock. setProgressPercent turns a 0-1 fraction into progress out of a max of 100, and
 * BusyDrawable reads the drawable level to size the wedge.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.R;
import app.base.Checker;

/**
 * This view shows either an indeterminate or determinate spinner.
 *
 */
public class FLBusyView extends ProgressBar implements Checker {

	public FLBusyView(Context context) {
		this(context, null);
	}

	/**
	 * Scales and truncates, e.g. 0.456 gives 45; redraws only when the whole number changes.
	 */
	public void setProgressPercent(float level) {
		int progress = (int) (level * getMax());
		if (progress != getProgress()) {
			setProgress(progress);
			invalidate();
		}
	}

	public FLBusyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProgressDrawable(new BusyDrawable());
		setMax(100);
	}

	public FLBusyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setProgressDrawable(new BusyDrawable());
		setMax(100);
	}

	class BusyDrawable extends ShapeDrawable {
		private Paint outlinePaint;
		private Paint fillPaint;
		private RectF bounds;
		/**
		 * Random value between 0.03 and 0.12, so the wedge is never empty even at zero progress.
		 */
		private float startFraction;


		public BusyDrawable() {
			int color = ContextCompat.getColor(getContext(), R.color.determinate_busy_view_color);
			outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			outlinePaint.setColor(color);
			outlinePaint.setStrokeWidth(4f);
			outlinePaint.setStyle(Paint.Style.STROKE);

			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setColor(color);
			fillPaint.setStyle(Paint.Style.FILL);

			bounds = new RectF();
			startFraction = (float) (0.03 + (Math.random() * 0.09));
		}

		@Override
		public void draw(Canvas canvas) {
			Rect canvasBounds = canvas.getClipBounds();
			// Taking 4 px off the side leaves room for the 4 px stroke at the edges.
			float size = Math.min(canvasBounds.width(), canvasBounds.height()) - 4f;

			bounds.top = (canvasBounds.height() / 2f) - (size / 2f);
			bounds.left = (canvasBounds.width() / 2f) - (size / 2f);
			bounds.bottom = bounds.top + size;
			bounds.right = bounds.left + size;

			canvas.drawOval(bounds, outlinePaint);

			// Drawable levels span 0 to 10000. Example: level 5000 with startFraction 0.1 gives
			// 0.1 + 0.5 * 0.9 = 0.55, a 198-degree wedge.
			float fraction = getLevel() / 10000f;
			float mappedFraction = startFraction + (fraction * (1f - startFraction));
			float endAngle = mappedFraction * 360f;

			// Starting at -90 degrees puts the wedge at the top; useCenter true draws a pie slice
			// rather than a thin arc.
			canvas.drawArc(bounds, -90, endAngle, true, fillPaint);
		}
	}

	@Override
	public boolean check(boolean result) {
		// Returns its argument unchanged.
		return result;
	}
}
