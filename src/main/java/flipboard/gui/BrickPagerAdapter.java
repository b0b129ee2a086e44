/*
 * Supplies a ViewPager with one page per configured section, each showing the section brick's
 * image with its subhead and title over an optional gradient. Pages the pager removes are parked
 * in a recycle bin keyed by the holder class. The next instantiateItem takes one back out, and
 * inflates and styles a new page only when the bin has nothing. A tapped image opens its section
 * through SpotlightClickListener, which reads this adapter's context.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.LayoutResources;
import app.resources.ViewIds;
import app.util.DisplayUtils;
import app.util.RecycleBin;
import flipboard.model.ConfigBrick;
import flipboard.model.ConfigSection;
import flipboard.service.FlipboardManager;
import flipboard.util.ImageManager;

import java.util.List;

public class BrickPagerAdapter extends PagerAdapter {

    /**
     * Package-visible so SpotlightClickListener can launch sections with it.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the count and contents follow the caller's list; under the
     * PagerAdapter contract, the pager needs notifyDataSetChanged after that list changes.
     */
    private List<ConfigSection> sections;
    private RecycleBin<Class> viewCache;

    public BrickPagerAdapter(Context context, List<ConfigSection> data) {
        this.context = context;
        this.sections = data;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewCache = new RecycleBin<>(1, data.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Parks the page before detaching it, so the next instantiateItem can reuse it with its
        // holder tag already in place.
        this.viewCache.addToBin(BrickViewHolder.class, object);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.sections.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test is enough because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = this.viewCache.takeFromBin(BrickViewHolder.class, View.class);
        BrickViewHolder holder;
        // Nothing was recycled, so the page is inflated and gets its one-time styling here; a
        // recycled page already carries that styling.
        if (itemView == null) {
            itemView = this.inflater.inflate(LayoutResources.content_drawer_brick_item, container, false);
            holder = new BrickViewHolder(itemView);
            holder.author.setBounds(2, 16);
            holder.title.setBounds(2, 25);
            int padding = context.getResources().getDimensionPixelSize(DimenIds.content_drawer_brick_padding_top);
            int textPadding = DisplayUtils.dpToPx(this.context, 8.0F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            // The title gets the padding dimension on the left and right and 8dp converted to
            // pixels on top.
            params.setMargins(padding, textPadding, padding, 0);
            holder.title.setLayoutParams(params);
            holder.title.setTypeface(FlipboardManager.getInstance().getNormalTypeface());
            // -1 is MATCH_PARENT, so the image fills the page in both directions.
            holder.image.getLayoutParams().width = -1;
            holder.image.getLayoutParams().height = -1;
            // The recycled branch finds this holder again through the tag.
            itemView.setTag(holder);
        } else {
            holder = (BrickViewHolder) itemView.getTag();
        }
        ConfigSection section = this.sections.get(position);
        // Text is bound on every call because a recycled page still shows another section's
        // values.
        holder.author.setText(section.subhead);
        holder.title.setText(section.getTitle());
        ConfigBrick brick = section.brick;
        boolean hasText = brick.showAuthor || brick.showTitle;
        // The gradient appears only when the brick shows author or title text; the text views
        // themselves are filled either way.
        holder.gradient.setVisibility(hasText ? View.VISIBLE : View.GONE);
        ImageManager.ImageRequest imageRequest = ImageManager.createRequestBuilder(this.context)
                .load(section.brick.getImageURL());
        imageRequest.centerCropScale();
        imageRequest.placeholder(DrawableIds.light_gray_box);
        imageRequest.into(holder.image);
        // The listener and tag are replaced on every bind, so a recycled image opens the section
        // it now shows.
        holder.image.setOnClickListener(new SpotlightClickListener(this, section));
        holder.image.setTag(section);
        container.addView(itemView);
        return itemView;
    }


    static class BrickViewHolder {
        FLMediaView image;
        FLStaticTextView title;
        FLStaticTextView author;
        View gradient;

        public BrickViewHolder(View owner) {
            this.image = (FLMediaView) owner.findViewById(ViewIds.brickImage);
            this.title = (FLStaticTextView) owner.findViewById(ViewIds.brickTitle);
            this.author = (FLStaticTextView) owner.findViewById(ViewIds.brickAuthor);
            this.gradient = owner.findViewById(ViewIds.brick_gradient);
        }
    }

}
