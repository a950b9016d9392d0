/*
 * Pages through a list of ImgInfo in a ViewPager. For each page it creates a new SimpleDraweeView
 * with a placeholder image, a background color and focus-crop scaling, then loads that page's
 * img_url into it. The page view itself is the key object that instantiateItem returns. That is
 * why isViewFromObject compares by identity and destroyItem removes that object from the
 * container.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.entity.ImgInfo;

import java.util.List;

public class FeedImagePagerAdapter extends PagerAdapter {
    private List<ImgInfo> images;
    private Context context;

    public FeedImagePagerAdapter(Context context, List<ImgInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, since
        // no page keeps a stable position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (images != null && images.size() != 0) ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is recycled: each call builds a new view and hierarchy, and destroyItem discards
        // it.
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(container.getContext().getResources());
        // The placeholder is drawn centered without scaling, while the loaded image fills the view
        // with FOCUS_CROP.
        GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(container.getResources().getDrawable(R.drawable.def_feedimage), ScalingUtils.ScaleType.CENTER).setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP).build();
        imageView.setBackgroundColor(context.getResources().getColor(R.color.base_color4));
        imageView.setHierarchy(hierarchy);
        imageView.setImageURI(Uri.parse(images.get(position).getImg_url()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
