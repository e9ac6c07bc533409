/*
 * Lets the user page through images chosen elsewhere, shown full screen with zoom, and drop or
 * restore each one before returning. The image paths arrive as the seletedImage intent extra. Each
 * toggle updates PhotoUtil's shared selection, the title-bar counter and a list of dropped
 * positions, then posts del_pic_success on mBasicBus. onPageSelected reads that list to set the
 * toggle icon for the page shown, and the done button returns result code 3.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.cip.customview.IndiTextView;
import com.iflytek.cip.util.ImageLoader;
import com.iflytek.cip.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = BrowseActivity.class.getSimpleName();

    private ViewPager mImageViewPager;

    /**
     * Replaced in initView by the intent extra; page positions index into this list.
     */
    private ArrayList<String> mSelctedImageList = new ArrayList<String>();

    private TextView mTvCount, mTvPosition;

    private IndiTextView mIndiTv;

    private ImageView mImgChoice;

    /**
     * Images still selected; starts at the list size and drops by one per deselection.
     */
    private int choiceCount;

    private ImageView mIvBack;

    private boolean isChoiced = false;

    /**
     * True when the image on the current page has been deselected, which flips what the toggle
     * does next.
     */
    private boolean isCancle = false;

    /**
     * Positions of deselected images; count mirrors its size by hand.
     */
    private List<Integer> mList = new ArrayList<Integer>();

    private int count;

    private int mCurrentPosition;
    private int mCurrentItem;

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {

            return mSelctedImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built fresh and returned as its own key, which isViewFromObject
            // compares against.
            PhotoView photoView = new PhotoView(BrowseActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = mSelctedImageList.get(position);
            ImageLoader.getInstance().loadImage(path, photoView);
            container.addView(photoView);


            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        initView();
        initData();
    }

    @Override
    public int getStatuBgColor() {
        return R.color.black;
    }

    /**
     * Both counters start at the full list size, since every passed image begins selected.
     */
    private void initData() {
        choiceCount = mSelctedImageList.size();

        mTvCount.setText(mSelctedImageList.size() + "");
        mIndiTv.setTitle(choiceCount, 5);
    }

    private void initView() {
        mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
        mImgChoice = (ImageView) findViewById(R.id.iv_choice_artwork);


        mSelctedImageList = getIntent().getStringArrayListExtra("seletedImage");

        mImageViewPager.setAdapter(pagerAdapter);

        // Runs after setContentView, whose initActionBar builds the title bar this adds views to;
        // mIndiTv is created here, so its listener below must come after this call.
        initInFlate();

        mImageViewPager.addOnPageChangeListener(this);

        mImgChoice.setOnClickListener(this);
        mIndiTv.setOnClickListener(this);


    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes into the base class's action-bar frame rather than straight into the
        // window.
        initActionBar();
        setAbContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleLayoutBackground(R.color.black);
    }

    private void initInFlate() {
        View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
        mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);

        mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);

        titleTextLayout.addView(centerRoot);

        // left

        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        leftView.setOnClickListener(this);

        addLeftView(leftView);

        // right

        View rightView = mInflater.inflate(R.layout.choice_img_complete, null);
        mIndiTv = (IndiTextView) rightView
                .findViewById(R.id.tv_image_choice_count_another);

        rightView.setOnClickListener(this);

        addRightView3(rightView);
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The label is 1-based: page index 0 shows 1.
        mTvPosition.setText((i + 1) + "");

        mCurrentPosition = i;
        Log.d(TAG, "mCurrentPosition:" + mCurrentPosition);

        // The loop repeats the same check count times; with nothing deselected it never runs,
        // leaving the icon and isCancle as they were.
        for (int j = 0; j < count; j++) {
            Log.d(TAG, "mList:" + mList.get(j) + "");
            if (mList.contains(mCurrentPosition)) {
                isCancle = true;
                mImgChoice.setImageResource(R.drawable.circle_choose);
            } else {
                isCancle = false;
                mImgChoice.setImageResource(R.drawable.icon_checked);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_artwork:
                mCurrentItem = mImageViewPager.getCurrentItem();
                // Example with three images: deselecting page 1 gives choiceCount 2, count 1 and
                // mList [1], and removes that path from PhotoUtil. Choosing it again restores 3, 0
                // and an empty list, and adds the path back.
                if (!isCancle) {
                    isCancle = true;
                    mImgChoice.setImageResource(R.drawable.circle_choose);
                    choiceCount--;
                    mIndiTv.setTitle(choiceCount, 5);
                    count++;
                    mList.add(mCurrentItem);
                    PhotoUtil.getsInstance().remove(mSelctedImageList.get(mCurrentItem));
                } else {
                    isCancle = false;
                    mImgChoice.setImageResource(R.drawable.icon_checked);
                    choiceCount++;
                    mIndiTv.setTitle(choiceCount, 5);
                    count--;
                    // Boxing to Integer makes this remove the position value, not the element at
                    // that index.
                    mList.remove(new Integer(mCurrentItem));
                    PhotoUtil.getsInstance().add(mSelctedImageList.get(mCurrentItem));

                }
                // Posted on every toggle, whether an image was removed or added back.
                mBasicBus.post("del_pic_success");

                // When every image is deselected, the done button is switched to its complete
                // state.
                if (count == mSelctedImageList.size()) {
                    mIndiTv.setClickable(false);
                    mIndiTv.setClickable(true);
                    mIndiTv.setComplete();

                } else {
                    mIndiTv.setClickable(true);
                }

                break;
            case R.id.tv_image_choice_count_another:
                pagerAdapter.notifyDataSetChanged();
                // Returns result code 3; the selection changes already sit in PhotoUtil.
                setResult(3);
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;


            default:
                break;

        }
    }
}
