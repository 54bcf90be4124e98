/*
 * Horizontal snap helper for the channel list: after a scroll it aligns the leading item with the
 * start padding, and a fling moves by a number of whole items estimated from the fling distance.
 * findSnapView picks the item to align and calculateDistanceToFinalSnap measures the shift.
 * findTargetSnapPosition turns fling velocity into a target position using the average item width
 * from computeDistancePerChild. It assumes a LinearLayoutManager that also provides scroll
 * vectors.
 */
package com.gd.platform.view;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GDChannelSnapHelper extends SnapHelper {
    /**
     * Fallback width per item when it cannot be measured; with 1, the fling estimate equals the
     * raw pixel distance, which is later clamped to the list bounds.
     */
    private static final float INVALID_DISTANCE = 1f;
    private OrientationHelper mHelper;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The helper must exist before super.attachToRecyclerView, because the library snaps the
        // existing view during attach, and that calls calculateDistanceToFinalSnap.
        mHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // Only x is set and y stays 0; a target whose decorated start is 30 px past the start
        // padding yields {30, 0}.
        out[0] = mHelper.getDecoratedStart(targetView) - mHelper.getStartAfterPadding();
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstChildPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        final int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // When the last item is fully visible, no view is returned, so the list is not pulled back
        // from its end.
        if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstChildView = layoutManager.findViewByPosition(firstChildPosition);
        // The first item is kept if at least half its decorated width is still on screen: with
        // width 200, an end at 120 snaps to it, while an end at 80 snaps to the next item.
        if (mHelper.getDecoratedEnd(firstChildView) >= mHelper.getDecoratedMeasurement(firstChildView) / 2
            && mHelper.getDecoratedEnd(firstChildView) > 0) {
            return firstChildView;
        } else {
            return layoutManager.findViewByPosition(firstChildPosition + 1);
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Below five items fling snapping is declined; returning NO_POSITION lets the plain fling
        // run, and the idle snap from findSnapView still applies.
        if (layoutManager.getItemCount() < 5) {
            return RecyclerView.NO_POSITION;
        }
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(currentView);
        int targetPosition = RecyclerView.NO_POSITION;

        // A negative x for the vector toward the last item means positions grow from right to
        // left, so the item delta is flipped.
        PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
            .computeScrollVectorForPosition(layoutManager.getItemCount() - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }
        // Vertical velocity is passed as 0, so only horizontal fling distance counts.
        int deltaPosition = estimateNextPositionDiffForFling(layoutManager, mHelper, velocityX, 0);
        if (vectorForEnd.x < 0) {
            deltaPosition = -deltaPosition;
        }
        if (deltaPosition == 0) {
            return RecyclerView.NO_POSITION;
        }
        targetPosition = currentPosition + deltaPosition;

        // Targets are clamped to the range 0 to itemCount - 1.
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition >= layoutManager.getItemCount()) {
            targetPosition = layoutManager.getItemCount() - 1;
        }
        return targetPosition;
    }

    private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }
        // Uses whichever axis moved farther; for example, 650 px at 200 px per item gives
        // round(3.25) = 3 items.
        int distance = Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];
        return (int) Math.round(distance / distancePerChild);
    }

    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPositionView = null;
        View maxPositionView = null;
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;

        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return INVALID_DISTANCE;
        }

        // Finds the lowest and highest adapter positions among attached children, skipping
        // children that have no position.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position < minPosition) {
                minPosition = position;
                minPositionView = child;
            }
            if (position > maxPosition) {
                maxPosition = position;
                maxPositionView = child;
            }
        }

        if (minPositionView == null || maxPositionView == null) {
            return INVALID_DISTANCE;
        }

        int start = Math.min(helper.getDecoratedStart(minPositionView), helper.getDecoratedStart(maxPositionView));
        int end = Math.max(helper.getDecoratedEnd(minPositionView), helper.getDecoratedEnd(maxPositionView));
        int distance = end - start;
        if (distance == 0) {
            return INVALID_DISTANCE;
        }
        // Average decorated width over the span: positions 3 to 7 covering 0 to 1000 px give 1000
        // / 5 = 200 px per item.
        return 1f * distance / ((maxPosition - minPosition) + 1);
    }
}
