/*
 * Hosts a swipeable full-screen photo preview where the user checks or unchecks each photo and
 * then returns the selection to the caller. The selection lives in mSelectedCollection. It is
 * seeded from the intent extra or the saved state, and saved again when the activity is recreated.
 * The check box, the page listener and the apply button all read and change it. Taps on a page
 * arrive through the no-argument onClick and slide both toolbars in or out. Leaving by back or by
 * apply always returns RESULT_OK with the selection bundle, and EXTRA_RESULT_APPLY tells the
 * caller which way was taken.
 */
package com.soldalin.gallery.preview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.PreviewPagerAdapter;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.CheckView;
import com.soldalin.gallery.widget.PreviewViewPager;

public abstract class BasePreviewActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, OnFragmentInteractionListener {

    /**
     * Intent key for the bundle that seeds the selection; it is read only when there is no saved
     * state.
     */
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    /**
     * Result keys: the selection bundle, and a boolean that is true only when the user left
     * through the apply button.
     */
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    /**
     * Built with this activity at construction time, and filled in onCreate from either the launch
     * bundle or the saved state.
     */
    protected final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);

    protected PreviewViewPager mPager;
    protected PreviewPagerAdapter mAdapter;
    protected CheckView mCheckView;
    protected TextView mButtonApply;
    protected View mButtonBack;

    private FrameLayout mBottomToolbar;
    private FrameLayout mTopToolbar;

    /**
     * Index of the last page reported to onPageSelected; -1 means none yet, so the first report
     * only records the index.
     */
    protected int mPreviousPos = -1;
    /**
     * True while the toolbars are slid off screen; it is flipped after each animated toggle.
     */
    private boolean mIsToolbarHide = false;
    protected GalleryConfig galleryConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_preview);
        // The translucent status flag exists only from KitKat on, so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        galleryConfig = GalleryConfig.getInstance();

        //固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //获取传来的数据集合
        if (savedInstanceState == null) {
            // A fresh launch takes the caller's selection, while after recreation the saved copy
            // is used so that changes made on this screen are not lost.
            mSelectedCollection.onCreate(getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
        } else {
            mSelectedCollection.onCreate(savedInstanceState);
        }
        //设置控件
        mButtonBack = findViewById(R.id.btnBack);
        mButtonApply = findViewById(R.id.btnApply);
        mButtonBack.setOnClickListener(this);
        mButtonApply.setOnClickListener(this);
        mPager = findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        //设置适配器
        mAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);
        mCheckView = findViewById(R.id.check_view);
        // Countable mode shows the photo's order number in the box instead of a plain tick.
        mCheckView.setCountable(galleryConfig.countable);

        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mTopToolbar = findViewById(R.id.top_toolbar);

        //点击勾选框时切换当前图片的选中状态
        mCheckView.setOnClickListener((view) -> {
            // Acts on the photo of the page now showing, not on the one last reported to
            // onPageSelected.
            PhotoInfo item = mAdapter.getMediaItem(mPager.getCurrentItem());
            if (mSelectedCollection.isSelected(item)) {
                mSelectedCollection.remove(item);
                if (galleryConfig.countable) {
                    // In countable mode the box shows a number, so unchecking goes through
                    // setCheckedNum with CheckView.UNCHECKED rather than setChecked(false).
                    mCheckView.setCheckedNum(CheckView.UNCHECKED);
                } else {
                    mCheckView.setChecked(false);
                }
            } else {
                // Adding goes through the collection's own check; when it refuses, the box is left
                // as it is, but the apply button is still refreshed below.
                if (assertAddSelection(item)) {
                    mSelectedCollection.add(item);
                    if (galleryConfig.countable) {
                        // The number shown is the item's place in the selection, read after the
                        // add so that it counts this item.
                        mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
                    } else {
                        mCheckView.setChecked(true);
                    }
                }
            }
            updateApplyButton();
        });
        // Sets the initial button text and enabled state from the seeded selection before any tap.
        updateApplyButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selection is written into outState before the framework saves the rest, so onCreate
        // can restore it from the same bundle.
        mSelectedCollection.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, with apply false, so the caller
        // still receives the edited selection without a confirmation.
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mButtonApply) {
            // Apply returns the same bundle as back; only the apply flag is true.
            sendBackResult(true);
            finish();
        }
    }

    @Override
    public void onClick() {
        // Fragment taps do nothing unless the config allows the toolbars to hide automatically.
        if (!galleryConfig.autoHideToolbar)
            return;
        if (mIsToolbarHide) {
            // Moves are relative (translationYBy), so showing undoes exactly what hiding did: with
            // bar heights 120 and 150, hiding moves the top bar by -120 and the bottom bar by
            // +150, and showing moves them by +120 and -150.
            setTranslationY(mTopToolbar, mTopToolbar.getMeasuredHeight());
            setTranslationY(mBottomToolbar, -mBottomToolbar.getMeasuredHeight());
        } else {
            setTranslationY(mTopToolbar, -mTopToolbar.getMeasuredHeight());
            setTranslationY(mBottomToolbar, mBottomToolbar.getMeasuredHeight());
        }
        mIsToolbarHide = !mIsToolbarHide;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PreviewPagerAdapter adapter = (PreviewPagerAdapter) mPager.getAdapter();
        // Skipped on the first call (mPreviousPos is -1) and when the same page is reported again;
        // otherwise the page left behind gets resetView and the check box is synced to the new
        // page.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            PreviewItemFragment item = (PreviewItemFragment) adapter.instantiateItem(mPager, mPreviousPos);
            item.resetView();
            //当切换时判断
            PhotoInfo mediaItem = adapter.getMediaItem(position);
            if (galleryConfig.countable) {
                int checkedNum = mSelectedCollection.checkedNumOf(mediaItem);
                mCheckView.setCheckedNum(checkedNum);
                // An unchecked photo gets a disabled box once the limit is reached, while a
                // checked one stays enabled so it can always be removed.
                if (checkedNum > 0) {
                    mCheckView.setEnabled(true);
                } else {
                    mCheckView.setEnabled(!mSelectedCollection.maxSelectableReached());
                }
            } else {
                boolean checked = mSelectedCollection.isSelected(mediaItem);
                mCheckView.setChecked(checked);
                // Same rule as the countable branch, but with a plain checked state instead of a
                // number.
                if (checked) {
                    mCheckView.setEnabled(true);
                } else {
                    mCheckView.setEnabled(!mSelectedCollection.maxSelectableReached());
                }
            }
        }
        // Recorded on every call, including the first one, which the check above skips.
        mPreviousPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateApplyButton() {
        int selectedCount = mSelectedCollection.count();
        String text;
        // A maxNum of 0 uses the text with the count only; otherwise the text shows the count and
        // the limit, such as 3 and 9.
        if (galleryConfig.maxNum == 0) {
            text = getString(R.string.gallery_finish_max, selectedCount);
        } else {
            text = getString(R.string.gallery_finish, selectedCount, galleryConfig.maxNum);
        }
        // Apply is enabled only when at least one photo is selected, and the next line picks the
        // text colour from that enabled state.
        mButtonApply.setEnabled(selectedCount >= 1);

        mButtonApply.setTextColor(ContextCompat.getColor(this, mButtonApply.isEnabled() ? R.color.white : R.color.C_333333));

        mButtonApply.setText(text);
    }

    protected void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        // Both exits report RESULT_OK, so the caller tells them apart by EXTRA_RESULT_APPLY, not
        // by the result code.
        setResult(RESULT_OK, intent);
    }

    private boolean assertAddSelection(PhotoInfo item) {
        return mSelectedCollection.assertAddSelection(this, item);
    }

    private void setTranslationY(View view, int translationY) {
        // Each call starts a new eased animation on the view, moving it by the given amount from
        // where it is.
        view.animate()
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationYBy(translationY)
                .start();
    }
}
