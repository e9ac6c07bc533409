/*
 * Pages full screen through a list of image paths, starting at the currentpage extra, and in edit
 * mode lets the user delete the image shown. mImages is the one list that the pager adapter, the
 * title counter and the returned result all read. Removing an entry and calling
 * notifyDataSetChanged rebuilds every page, because getItemPosition returns POSITION_NONE. Edit
 * mode is on when no title extra is given: the delete button is visible and the title reads
 * position/count. Every exit, including the system back key, goes through back(), which always
 * returns the remaining paths as selectedImage with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.util.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：addimagelist 里的图片左右翻页，从 currentpage 那张开始。
 * 有 title 时只查看（标题显示 title）；没有 title 时（网页里已选的图片）可删除当前图片，
 * 返回时把剩下的图片（selectedImage）交回。
 */
public class BigImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Elements are copied in from the intent, so deletes change only this list. It stays empty
     * when addimagelist is absent.
     */
    private final ArrayList<String> mImages = new ArrayList<String>();

    private ViewPager mPager;

    private TextView mTitle;

    /**
     * The title extra. Null means edit mode: delete is enabled and the title shows a counter.
     */
    private String mFixedTitle;

    private final PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(BigImageActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = mImages.get(position);
            if (path.contains("://")) {
                // 网络图片
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, photoView);
            } else {
                ImageLoader.getInstance().loadImage(path, photoView);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Without this, ViewPager keeps the existing page views after a delete and can still show
        // the removed image.
        @Override
        public int getItemPosition(Object object) {
            // 删除后整页重建
            return POSITION_NONE;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ArrayList<String> images = getIntent().getStringArrayListExtra("addimagelist");
        if (images != null) {
            mImages.addAll(images);
        }
        mFixedTitle = getIntent().getStringExtra("title");
        mTitle = (TextView) findViewById(R.id.tv_big_image_title);
        mPager = (ViewPager) findViewById(R.id.vp_big_image);
        View delete = findViewById(R.id.tv_big_image_delete);
        delete.setVisibility(mFixedTitle == null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        findViewById(R.id.iv_big_image_back).setOnClickListener(this);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        int current = getIntent().getIntExtra("currentpage", 0);
        // Clamps the start page to [0, size-1]. With 5 images, currentpage 9 gives 4 and -2 gives
        // 0. With no images the upper bound is -1, and max then gives 0.
        mPager.setCurrentItem(Math.max(0, Math.min(current, mImages.size() - 1)), false);
        showTitle();
    }

    /**
     * A fixed title always wins. Otherwise the title is a 1-based counter, so the third of 5
     * images reads 3/5. With no images and no fixed title, the text is left as it was.
     */
    private void showTitle() {
        if (mFixedTitle != null) {
            mTitle.setText(mFixedTitle);
        } else if (!mImages.isEmpty()) {
            mTitle.setText((mPager.getCurrentItem() + 1) + "/" + mImages.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_big_image_delete:
                if (mImages.isEmpty()) {
                    break;
                }
                int current = mPager.getCurrentItem();
                mImages.remove(current);
                mAdapter.notifyDataSetChanged();
                // Deleting the only remaining image closes the viewer at once and returns an empty
                // selectedImage list.
                if (mImages.isEmpty()) {
                    back();
                    break;
                }
                // After removing index current, that index holds the next image. If the last image
                // was removed, min steps back one: deleting index 4 of 5 leaves 4 images and shows
                // index 3.
                mPager.setCurrentItem(Math.min(current, mImages.size() - 1), false);
                // The counter is refreshed here because the count changed even when the index did
                // not.
                showTitle();
                break;
            case R.id.iv_big_image_back:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through back(), so the caller always receives the remaining
        // list.
        back();
    }

    /** 交回剩下的图片 */
    private void back() {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedImage", mImages);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
