// Stand-in for the smarteist autoimageslider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.IndicatorView.draw.data.RtlMode;

/**
 * An image slider: a ViewPager with a row of dots at the bottom, one per page. While it is attached
 * to a window and its scroll time is above 0 it moves to the next page every scroll time seconds.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mPager;
    private DotsView mDots;

    private int mScrollTimeInSec;
    private int mAutoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    // In back-and-forth mode, whether the pages currently move forwards.
    private boolean mForward = true;
    private IndicatorAnimations mIndicatorAnimation;
    private RtlMode mRtlMode = RtlMode.Off;
    private DrawController.ClickListener mIndicatorClickListener;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPage();
            mHandler.postDelayed(this, mScrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
        init(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDots = new DotsView(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(12);
        addView(mDots, dotsParams);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mDots.setPosition(position, positionOffset);
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        mForward = true;
        mDots.setPosition(0, 0f);
        mDots.requestLayout();
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        mIndicatorAnimation = animation;
        mDots.invalidate();
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // The argument is ignored and every animation gets the cube transformer, unlike the
        // library, which picks a transformer for each SliderAnimations value.
        mPager.setPageTransformer(false, new CubeInRotationTransformer());
    }

    public void setAutoCycleDirection(int direction) {
        mAutoCycleDirection = direction;
    }

    public void setIndicatorRtlMode(RtlMode rtlMode) {
        mRtlMode = rtlMode;
        mDots.invalidate();
    }

    /** Seconds between automatic page changes; 0 or less stops them. */
    public void setScrollTimeInSec(int time) {
        mScrollTimeInSec = time;
        restartCycle();
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        mIndicatorClickListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        mPager.setCurrentItem(position, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private void restartCycle() {
        mHandler.removeCallbacks(mCycle);
        if (isAttachedToWindow() && mScrollTimeInSec > 0) {
            mHandler.postDelayed(mCycle, mScrollTimeInSec * 1000L);
        }
    }

    private int pageCount() {
        PagerAdapter adapter = mPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private void slideToNextPage() {
        int count = pageCount();
        if (count < 2) {
            return;
        }
        int current = mPager.getCurrentItem();
        int next;
        if (mAutoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            // Turns around at the first and the last page.
            if (current == count - 1) {
                mForward = false;
            } else if (current == 0) {
                mForward = true;
            }
            next = mForward ? current + 1 : current - 1;
        } else {
            // Every direction other than back-and-forth moves right and wraps to the first page,
            // while the library also has a leftward direction, 1.
            next = (current + 1) % count;
        }
        mPager.setCurrentItem(next, true);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A page leaving to the left turns about its right edge and the page coming in turns about its
     * left edge, up to 90 degrees one page away, so they meet like the inside faces of a cube.
     */
    private static class CubeInRotationTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            page.setCameraDistance(8000 * page.getResources().getDisplayMetrics().density);
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() / 2f);
            page.setRotationY(-90f * Math.max(-1f, Math.min(1f, position)));
        }
    }

    /** One dot per page; the selected one is opaque. A tap on a dot is passed to the click listener. */
    private class DotsView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mRadius = dp(3);
        // Distance between the centres of two dots.
        private final float mSpacing = dp(12);
        private int mPosition;
        private float mOffset;

        DotsView(Context context) {
            super(context);
        }

        void setPosition(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        private boolean isRtl() {
            return mRtlMode == RtlMode.On
                    || (mRtlMode == RtlMode.Auto && getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        }

        private float centreX(float index) {
            float slot = isRtl() ? pageCount() - 1 - index : index;
            return getPaddingLeft() + mRadius + slot * mSpacing;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = pageCount();
            int width = count == 0 ? 0 : (int) Math.ceil(2 * mRadius + (count - 1) * mSpacing);
            int height = (int) Math.ceil(2 * mRadius);
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                    height + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = pageCount();
            if (count == 0) {
                return;
            }
            float centreY = getPaddingTop() + mRadius;
            mPaint.setColor(0x80FFFFFF);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(centreX(i), centreY, mRadius, mPaint);
            }
            // With SLIDE the selected dot follows the swipe; otherwise it sits on the current page.
            float selected = mIndicatorAnimation == IndicatorAnimations.SLIDE
                    ? mPosition + mOffset : mPager.getCurrentItem();
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centreX(selected), centreY, mRadius, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mIndicatorClickListener == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < pageCount(); i++) {
                    if (Math.abs(event.getX() - centreX(i)) <= mSpacing / 2) {
                        mIndicatorClickListener.onIndicatorClicked(i);
                        break;
                    }
                }
            }
            return true;
        }
    }
}
