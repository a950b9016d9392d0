/*
 * Shows a full-screen pager of images from the ImgInfo list passed as the "data" extra, opening at
 * the "index" extra. The page listener keeps the title as "position/total". Each page is a
 * MyPhotoView that loads its image URL at screen size or shows a placeholder when the URL is
 * empty. Tapping a photo or outside it toggles the title bar.
 */
package com.rennevan.app.ui.activity.feed;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.rennevan.app.R;
import com.rennevan.app.entity.ImgInfo;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.widget.MyPhotoView;
import com.rennevan.lib.AppCore;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImagesActivity extends BaseActivity {
    /**
     * Must be non-null once initViews runs, because the title, getCount and instantiateItem all
     * read it.
     */
    private List<ImgInfo> images;
    private int currentIndex;

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    @BindView(R.id.il_titlebar)
    ViewGroup il_titlebar;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_showimages;
    }

    @Override
    public void initViews() {
        il_titlebar.setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        images = (List<ImgInfo>) getIntent().getSerializableExtra("data");
        // Defaults to 0. The title shows the index plus one, so index 2 of 5 images reads "3/5".
        currentIndex = getIntent().getIntExtra("index", 0);
        // The listener is attached before setCurrentItem, so a jump to a nonzero index updates the
        // title through onPageSelected.
        vp_container.addOnPageChangeListener(pageChangeListener);
        tv_titlebar_title.setText((currentIndex + 1) + "/" + images.size());
        vp_container.setAdapter(pagerAdapter);
        // For index 3, setCurrentItem(3) selects the page and the title becomes "4/N". For index
        // 0, the title is set directly instead.
        if (currentIndex != 0) vp_container.setCurrentItem(currentIndex);
        else setCurrentIndex(currentIndex);
    }

    @Override
    @OnClick(R.id.ibtn_titlebar_left)
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_titlebar_left) {
            finish();
        }
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused. A removed page is dropped, and instantiateItem builds a fresh
            // view.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MyPhotoView imageView = new MyPhotoView(ShowImagesActivity.this);
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    il_titlebar.setVisibility(il_titlebar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }

                public void onOutsidePhotoTap() {
                    il_titlebar.setVisibility(il_titlebar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // The tag keeps the ImgInfo for the page on its view.
            imageView.setTag(images.get(position));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (!TextUtils.isEmpty(images.get(position).getImg_url())) {
                // Decoding is limited to the screen's pixel size, so large images are scaled down
                // before display.
                ResizeOptions resizeOptions = new ResizeOptions(AppCore.getScreen().getWidthPixels(), AppCore.getScreen().getHeightPixels());
                imageView.setImageUri(images.get(position).getImg_url(), resizeOptions);
            } else {
                // An empty URL gets a colored background and a default image, centered without
                // scaling.
                imageView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.base_color4)));
                imageView.setImageResource(R.drawable.def_feedimage);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            container.addView(imageView);
            return imageView;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurrentIndex(position);
        }
    };

    /**
     * Keeps currentIndex and the "n/total" title in step for each selected page.
     */
    private void setCurrentIndex(int index) {
        currentIndex = index;
        tv_titlebar_title.setText((currentIndex + 1) + "/" + images.size());
    }
}
