// Stand-in for the BubbleLayout library (com.daasuu.bl), which no registry serves.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn as a white speech bubble: a rounded rectangle with a triangular arrow on one
 * side, 12 dp from the start of that side. The arrow's side gets extra padding so the children stay
 * inside the rectangle.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final RectF mBody = new RectF();
    private final float mArrowSize;
    private final float mArrowPosition;
    private final float mCornerRadius;
    // The padding the layout was given, before the arrow's room is added.
    private final int mBasePaddingLeft;
    private final int mBasePaddingTop;
    private final int mBasePaddingRight;
    private final int mBasePaddingBottom;
    private ArrowDirection mArrowDirection;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub ignores attrs: arrow size and position, corner radius and colour are fixed at
        // 8 dp, 12 dp, 8 dp and white, and no stroke is drawn, whereas the library reads these and
        // the arrow direction from its XML attributes.
        float density = getResources().getDisplayMetrics().density;
        mArrowSize = 8 * density;
        mArrowPosition = 12 * density;
        mCornerRadius = 8 * density;
        mBasePaddingLeft = getPaddingLeft();
        mBasePaddingTop = getPaddingTop();
        mBasePaddingRight = getPaddingRight();
        mBasePaddingBottom = getPaddingBottom();
        mPaint.setColor(0xFFFFFFFF);
        setWillNotDraw(false);
        setArrowDirection(ArrowDirection.LEFT);
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        mArrowDirection = arrowDirection;
        int arrow = (int) Math.ceil(mArrowSize);
        setPadding(mBasePaddingLeft + (arrowDirection == ArrowDirection.LEFT ? arrow : 0),
                mBasePaddingTop + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                mBasePaddingRight + (arrowDirection == ArrowDirection.RIGHT ? arrow : 0),
                mBasePaddingBottom + (arrowDirection == ArrowDirection.BOTTOM ? arrow : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float a = mArrowSize;
        float p = mArrowPosition;
        mArrow.reset();
        switch (mArrowDirection) {
            case LEFT:
                mBody.set(a, 0, width, height);
                mArrow.moveTo(a, p);
                mArrow.lineTo(0, p + a);
                mArrow.lineTo(a, p + 2 * a);
                break;
            case RIGHT:
                mBody.set(0, 0, width - a, height);
                mArrow.moveTo(width - a, p);
                mArrow.lineTo(width, p + a);
                mArrow.lineTo(width - a, p + 2 * a);
                break;
            case TOP:
                mBody.set(0, a, width, height);
                mArrow.moveTo(p, a);
                mArrow.lineTo(p + a, 0);
                mArrow.lineTo(p + 2 * a, a);
                break;
            case BOTTOM:
                mBody.set(0, 0, width, height - a);
                mArrow.moveTo(p, height - a);
                mArrow.lineTo(p + a, height);
                mArrow.lineTo(p + 2 * a, height - a);
                break;
        }
        mArrow.close();
        canvas.drawRoundRect(mBody, mCornerRadius, mCornerRadius, mPaint);
        canvas.drawPath(mArrow, mPaint);
    }
}
