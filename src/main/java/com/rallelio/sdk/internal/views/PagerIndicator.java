/*
 * Draws one dot per pager page, centred horizontally, once setPager has linked it to a ViewPager.
 * A page-change listener redraws it so that the current page's dot turns dark grey. Nothing is
 * drawn when there is no pager, no adapter, or fewer than two pages.
 */
package com.rallelio.sdk.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/*
 * PagerIndicator
 *
 * A row of dots under a pager, the current page's dot dark.
 */
public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private ViewPager pager;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotSpacing = 12 * density;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        if (count < 2) {
            return;
        }
        // Centres the row, where the dots span (count − 1) × spacing between the first and last
        // centres. For example, 3 dots at 12dp spacing on a 100px-wide view at density 1 start at
        // (100 − 24) / 2 = 38px.
        float x = (getWidth() - (count - 1) * dotSpacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * dotSpacing, y, dotRadius, paint);
        }
    }
}
