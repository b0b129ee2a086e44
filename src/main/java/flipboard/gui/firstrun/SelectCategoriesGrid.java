/*
 * Lays out first-run category tiles in a grid whose row and column counts come from the screen's
 * smallest width and orientation at construction. addSection inflates one tile per section, tags
 * it with that section and styles it through updateTileState. updateTileState picks the checkmark,
 * text colour, gradient and grey filter by selection state, and loads the tile image from a path
 * built from the section's image name. onMeasure gives every tile the same exact size, and
 * onLayout centres the whole grid using the first child's measured size.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import app.resources.DrawableIds;
import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.gui.FLStaticTextView;
import flipboard.model.FirstRunSection;
import flipboard.util.ImageManager;

public class SelectCategoriesGrid extends ViewGroup {
    private int rowCount;
    private int columnCount;
    private int tileMargin;
    private boolean compactLayout;

    /**
     * Shared by all instances and rebuilt by each constructor; the static updateTileState applies
     * it to unselected tiles.
     */
    private static ColorMatrixColorFilter grayFilter = null;

    public SelectCategoriesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // desaturate completely and reduce alpha to 40%
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        final ColorMatrix augmentMatrix = new ColorMatrix();
        augmentMatrix.setScale(1, 1, 1, 0.4f);
        matrix.postConcat(augmentMatrix);
        grayFilter = new ColorMatrixColorFilter(matrix);

        compactLayout = false;

        // set up our style based on the device's current orientation and width
        if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            // Screens whose smallest width is below 600dp get a tall 6 by 3 grid in either
            // orientation, and compact mode hides each tile's overlay.
            rowCount = 6;
            columnCount = 3;
            compactLayout = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Wider screens hold 18 tiles in landscape and 20 in portrait.
            rowCount = 3;
            columnCount = 6;
        } else {
            rowCount = 5;
            columnCount = 4;
        }
    }

    /**
     * Tiles are placed in the order they are added: the first columnCount sections fill the top
     * row, and so on.
     */
    public void addSection(FirstRunSection section, boolean isSelected, OnClickListener listener) {
        // inflate the tile
        View tile = inflate(getContext(), LayoutResources.first_run_category_tile, null);
        tile.setTag(section);
        tile.setOnClickListener(listener);
        // Builds a missing selected image name from the mask name and writes it back into the
        // section; for example "x-mask.png" becomes "x-active.png".
        if (section.selectedImageName == null && section.maskImageName != null)
            section.selectedImageName = section.maskImageName.replace("mask", "active");

        // update Title
        FLStaticTextView titleView = tile.findViewById(ViewIds.first_run_tile_title);
        titleView.setText(section.title);

        // add the view to the group
        addView(tile);

        // The overlay is hidden in compact mode, but updateTileState still sets its checkmark
        // image.
        if (compactLayout) {
            ImageView overlayView = tile.findViewById(ViewIds.first_run_tile_overlay);
            overlayView.setVisibility(View.GONE);
        }

        // update the image and title View properly
        updateTileState(getContext(), tile, titleView, section, isSelected);
    }

    /**
     * Needs a prior measure pass and at least one child, since the spacing uses the first child's
     * measured size. Example: a width of 1080 with 3 columns of 349 and two 16-pixel margins
     * leaves 1080 - 1047 - 32 = 1 pixel, so leftPadding is 0.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int width = r - l - columnCount * getChildAt(0).getMeasuredWidth() - tileMargin * (columnCount - 1);
        final int leftPadding = width / 2;
        final int height = b - t - rowCount * getChildAt(0).getMeasuredHeight() - tileMargin * (rowCount - 1);
        final int topPadding = height / 2;
        int leftPosition;
        int topPosition;
        int right;
        int bottom;
        int rowIndex;
        int columnIndex;
        for (int i = 0; i < childCount; i++) {
            // Child i goes to row i / columnCount and column i % columnCount; with 3 columns,
            // child 4 lands in row 1, column 1.
            rowIndex = i / columnCount;
            columnIndex = i % columnCount;
            leftPosition = leftPadding + (columnIndex * (getChildAt(i).getMeasuredWidth() + tileMargin));
            topPosition = topPadding + (rowIndex * (getChildAt(i).getMeasuredHeight() + tileMargin));
            right = leftPosition + getChildAt(i).getMeasuredWidth();
            bottom = topPosition + getChildAt(i).getMeasuredHeight();

            getChildAt(i).layout(leftPosition, topPosition, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onLayout also reads this value, so it holds only after a measure pass.
        tileMargin = getResources().getDimensionPixelSize(DimensionResources.category_chooser_tile_margin);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final int childCount = getChildCount();
        // Splits the space left after the gaps evenly, and the integer division drops the
        // remainder, which onLayout turns into centring padding. Example: (1080 - 2 * 16) / 3 =
        // 349.
        final int tileWidth = (width - (columnCount - 1) * tileMargin) / columnCount;
        final int tileHeight = (height - tileMargin * (rowCount - 1)) / rowCount;
        final int tileWidthSpec = MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY);
        final int tileHeightSpec = MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(tileWidthSpec, tileHeightSpec);
        }
    }

    /**
     * Restyles an existing tile for the given selection. Selected tiles get the checkmark, white
     * text, no colour filter and the top-half gradient; unselected tiles get black text, the grey
     * filter and the white gradient. Nothing about the image changes when the section has no
     * selected image name.
     */
    public static void updateTileState(Context context, View tile, FLStaticTextView titleView, FirstRunSection section, boolean isSelected) {
        final ImageView overlayView = tile.findViewById(ViewIds.first_run_tile_overlay);

        if (isSelected) {
            overlayView.setImageResource(DrawableIds.cat_checkmark);
            titleView.setTextColor(ContextCompat.getColor(context, ColorResources.text_white));
        } else {
            overlayView.setImageDrawable(null);
            titleView.setTextColor(ContextCompat.getColor(context, ColorResources.black));
        }

        ImageView imageView = tile.findViewById(ViewIds.first_run_tile_image);
        // need to update the cover here
        String cdnPath = null;
        if (section.selectedImageName != null) {
            // Turning dashes into underscores keeps the length, so the original name's length is
            // still a valid bound for the substring that drops the extension. Example: "a-b.png"
            // becomes "a_b".
            cdnPath = section.selectedImageName.replaceAll("-", "_");
            // trim off the four-character file extension
            int lastChar = 4;
            cdnPath = cdnPath.substring(0, section.selectedImageName.length() - lastChar);
        }

        if (cdnPath != null) {
            // set the gradient
            View image_gradient = tile.findViewById(ViewIds.tile_gradient);
            if (isSelected) {
                imageView.setColorFilter(null);
                image_gradient.setBackgroundResource(DrawableIds.gradient_top_half);
            } else {
                imageView.setColorFilter(grayFilter);
                image_gradient.setBackgroundResource(DrawableIds.gradient_top_half_white);
            }

            ImageManager.ImageRequestBuilder requestBuilder = ImageManager.createRequestBuilder(context);
            // The placeholder colour shows until the .webp image built from cdnPath loads into the
            // tile.
            requestBuilder.placeholder(ColorResources.gray_medium);
            requestBuilder.load("https://cdn.example/android_assets/" + cdnPath + ".webp").into(imageView);
        }
    }
}
