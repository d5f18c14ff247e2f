package com.ry.unionshop.customer.widget.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ry.unionshop.customer.activity.R;

/**
 * ListView whose rows are reordered by dragging: a touch that starts on a row's drag_handle view
 * lifts a floating copy of the row, which follows the finger; letting go calls
 * DropListener.drop(from, to) with the adapter positions of the row and of the row under the
 * finger. Moving the data is up to the listener.
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    private RemoveListener removeListener;

    // 正在拖动的行（列表位置）；INVALID_POSITION 表示没有拖动
    private int dragPos = INVALID_POSITION;
    private View dragRow;
    private Bitmap floatBitmap;
    private final Paint floatPaint = new Paint();
    private int floatTop;
    private int touchOffset;

    public DragSortListView(Context context) {
        super(context);
        floatPaint.setAlpha(200);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatPaint.setAlpha(200);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                floatTop = (int) ev.getY() - touchOffset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int from = dragPos - getHeaderViewsCount();
                int to = positionAt((int) ev.getY()) - getHeaderViewsCount();
                int last = getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
                to = Math.max(0, Math.min(to, last));
                stopDrag();
                if (dropListener != null) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    /**
     * Starts a drag when (x, y) lies on the drag_handle of a row.
     */
    private boolean startDrag(int x, int y) {
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        handle.getDrawingRect(r);
        offsetDescendantRectToMyCoords(handle, r);
        if (!r.contains(x, y)) {
            return false;
        }
        dragPos = pos;
        dragRow = row;
        touchOffset = y - row.getTop();
        floatTop = row.getTop();
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        row.setVisibility(INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private void stopDrag() {
        dragRow.setVisibility(VISIBLE);
        dragRow = null;
        dragPos = INVALID_POSITION;
        floatBitmap.recycle();
        floatBitmap = null;
        invalidate();
    }

    /**
     * List position of the row at height y: the first visible row whose bottom lies below y,
     * else the last visible row.
     */
    private int positionAt(int y) {
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getLastVisiblePosition();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
