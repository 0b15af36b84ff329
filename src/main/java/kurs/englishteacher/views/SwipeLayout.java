/*
 * A FrameLayout whose last child, the surface, is dragged sideways by a ViewDragHelper over the
 * views registered per edge. Touch events go to the helper. Its callback clamps the surface's
 * position, records its shift in offset, and on release settles the surface open or closed.
 * onLayout pins each edge view to its side and applies offset again, so a relayout leaves the
 * surface where it was dragged. computeScroll keeps the settle and smooth-close animations
 * running.
 */
package kurs.englishteacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * A row whose top (last) child slides sideways to reveal the views added with addDrag: the Left
 * one lies under the left edge, the Right one under the right edge. A slide past half of the
 * revealed view's width stays open; close() slides back.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {Left, Right}

    /**
     * One view per edge; calling addDrag again for an edge replaces the earlier view.
     */
    private final Map<DragEdge, View> drags = new EnumMap<>(DragEdge.class);
    private final ViewDragHelper dragHelper;
    private boolean leftSwipeEnabled = true;
    /**
     * The surface's shift from its rest position: positive shows the Left view, negative shows the
     * Right view.
     */
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the surface can be captured; the edge views under it never move.
                return child == getSurface();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper start a horizontal drag even when the touch
                // lands on a clickable view inside the surface.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // With left padding 0, a 120-pixel Right view and an 80-pixel Left view, left is
                // clamped to −120..80. With setLeftSwipeEnabled(false) the range is −120..0, so
                // the surface cannot move right.
                int min = getPaddingLeft() - width(DragEdge.Right);
                int max = getPaddingLeft() + (leftSwipeEnabled ? width(DragEdge.Left) : 0);
                return Math.max(min, Math.min(max, left));
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                // Stops a scrolling parent, such as a list, from taking over the gesture in the
                // middle of a drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                offset = left - getPaddingLeft();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                int target = 0;
                // Velocity plays no part. Offset 50 with an 80-pixel Left view gives 100 > 80, so
                // the surface opens to 80; offset 30 gives 60, so it returns to 0.
                if (offset > 0 && offset * 2 > width(DragEdge.Left)) target = width(DragEdge.Left);
                if (offset < 0 && -offset * 2 > width(DragEdge.Right)) target = -width(DragEdge.Right);
                // settleCapturedViewAt is only valid inside onViewReleased, and it moves the view
                // only while computeScroll keeps calling continueSettling.
                dragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public void addDrag(DragEdge edge, View child) {
        drags.put(edge, child);
        // Asks for a new layout so onLayout pins the new view to its edge.
        requestLayout();
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void close(boolean smooth) {
        View surface = getSurface();
        if (surface == null) return;
        if (smooth) {
            // The smooth path leaves offset alone; onViewPositionChanged brings it to 0 as the
            // surface slides.
            dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // The instant path moves the surface back at once and clears offset, so the next
            // onLayout does not shift it again.
            surface.offsetLeftAndRight(-offset);
            offset = 0;
        }
    }

    private View getSurface() {
        // The last child is drawn on top, so it covers the edge views while closed.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int width(DragEdge edge) {
        View view = drags.get(edge);
        // A missing view, or one not yet laid out, counts as width 0, so that edge cannot open.
        return view == null ? 0 : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftView = drags.get(DragEdge.Left);
        if (leftView != null) {
            // Keeps the top and bottom from FrameLayout's layout and moves only the horizontal
            // position.
            leftView.layout(getPaddingLeft(), leftView.getTop(),
                    getPaddingLeft() + leftView.getMeasuredWidth(), leftView.getBottom());
        }
        View rightView = drags.get(DragEdge.Right);
        if (rightView != null) {
            // end is the inner right edge in this view's own coordinates: width minus right
            // padding.
            int end = right - left - getPaddingRight();
            rightView.layout(end - rightView.getMeasuredWidth(), rightView.getTop(), end, rightView.getBottom());
        }
        View surface = getSurface();
        // FrameLayout's layout puts the surface back at rest, so the recorded shift is applied
        // again.
        if (surface != null) surface.offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no child takes it.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the animation is still moving, so another frame is
        // requested.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }
}
