/*
 * Lets a ListView in edit mode reorder rows by dragging. A touch that goes down in the rightmost
 * tenth of the list arms a drag: onTouchEvent records the row and the finger offsets, startDrag
 * copies the row's drawing cache into a half-transparent ImageView in its own window, and
 * moveDragView makes that image follow the finger. While the image is pinned at the top or bottom
 * limit, a repeating timer task is scheduled; any other lift or cancel removes the image and
 * reports the start and drop positions to the DragListener. setEditing clears all drag state
 * whenever the mode changes.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import flipboard.model.ContentDrawerListItem;
import flipboard.service.FlipboardManager;

import java.util.TimerTask;

/**
 * This ListView supports drag and drop ordering of some list items when the list is in edit mode.
 */
public class EditableListView extends ListView {
	/**
	 * When false, onTouchEvent passes every event straight to ListView.
	 */
	private boolean editing;
	/**
	 * Set by a down touch in the right 10% of the width; cleared when the gesture ends or the
	 * touched item cannot be edited.
	 */
	private boolean dragArmed;
	private View dragChild;
	ImageView dragView;
	private DragListener dragListener;
	/**
	 * Distance from the dragged row's top to the finger, so the image keeps the same grip point
	 * while it moves.
	 */
	int touchOffsetY;
	/**
	 * Raw screen Y minus view-local Y, used to turn list coordinates into the overlay window's
	 * coordinates.
	 */
	private int rawOffsetY;
	private int dragPosition;
	private int dropPosition;
	/**
	 * With TOP gravity the overlay's y is measured down from the top of the screen.
	 */
	private int dragGravity = Gravity.TOP | Gravity.RIGHT;
	private TimerTask scrollTask;

	public EditableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalFadingEdgeEnabled(false);
	}

	public EditableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalFadingEdgeEnabled(false);
	}

	public EditableListView(Context context) {
		super(context);
		setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * Enable or disable drag to reorder support.
	 */
	public void setEditing(boolean editing) {
		if (editing != this.editing) {
			this.editing = editing;
			stopDrag();
			cancelScroll();
			dragView = null;
			dragArmed = false;
			dragPosition = 0;
			dropPosition = 0;
			touchOffsetY = 0;
			rawOffsetY = 0;
			// Rebuild and redraw all child views.
			invalidateViews();
		}
	}

	private int getVisibleTop() {
		return 0;
	}

	private int getVisibleBottom() {
		return getHeight();
	}

	/**
	 * Lowest top the dragged image may reach: half the image may rise above the list, but not
	 * above the first row while that row is shown. Example: image 80 px tall, first row not shown,
	 * gives -40. Needs dragView and at least one child.
	 */
	int getMinTopY() {
		int top = getVisibleTop() - (dragView.getHeight() / 2);
		if (getFirstVisiblePosition() == 0) {
			top = Math.max(top, getChildAt(0).getTop());
		}
		return top;
	}

	/**
	 * Highest top for the image: half its height above the list bottom, but no lower than the last
	 * row's top once the last row is shown.
	 */
	int getMaxTopY() {
		int bottom = getVisibleBottom() - (dragView.getHeight() / 2);
		if (getLastVisiblePosition() == getCount() - 1) {
			bottom = Math.min(bottom, getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop());
		}
		return bottom;
	}

	private void startDrag(int itemIndex, int y) {
		stopDrag();

		// Child indexes count from the first visible row, so the adapter position is shifted; null
		// means the row is off screen.
		dragChild = getChildAt(itemIndex - getFirstVisiblePosition());
		if (dragChild == null) {
			return;
		}
		dragChild.setDrawingCacheEnabled(true);
		if (dragListener != null) {
			// A position past the adapter's end returns before any overlay is built.
			if (itemIndex >= getAdapter().getCount()) {
				return;
			}
			dragListener.onDragStarted(getAdapter().getItem(itemIndex));
		}
		Bitmap bitmap = dragChild.getDrawingCache();

		Context context = getContext();

		// non-focusable, non-touch intercepting, keeps the screen on, layout-in-screen without limits, so we can move it around
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = dragGravity;
		mWindowParams.alpha = 0.5f;
		mWindowParams.x = 0;
		// y - touchOffsetY is the row's top in list coordinates, and rawOffsetY moves it to screen
		// coordinates. Example: touch at 150 in a row whose top is 120 gives offset 30; raw y 400
		// gives rawOffsetY 250; window y = 150 - 30 + 250 = 370.
		mWindowParams.y = y - touchOffsetY + rawOffsetY;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.flags = flags;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;

		ImageView v = new ImageView(context);
		v.setImageBitmap(bitmap);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A separate window keeps the image from being clipped by the list, and the flags stop it
		// from taking touches.
		wm.addView(v, mWindowParams);
		dragView = v;
	}

	void cancelScroll() {
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	private void startScrollDown() {
		if (scrollTask == null && canScrollDown()) {
			scrollTask = new AutoScrollTask(this);
			// Runs with no delay and then every 20 ms; the null check keeps only one scroll task
			// alive at a time.
			FlipboardManager.getInstance().getRefreshTimer().schedule(scrollTask, 0, 20);
		}
	}

	private void startScrollUp() {
		if (scrollTask == null && canScrollUp()) {
			scrollTask = new ScrollTask(this);
			FlipboardManager.getInstance().getRefreshTimer().schedule(scrollTask, 0, 20);
		}
	}

	/**
	 * False only when the last item is shown and its bottom already fits inside the list height.
	 */
	boolean canScrollDown() {
		if (getLastVisiblePosition() == getCount() - 1 &&
				getVisibleBottom() >= getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom()) {
			return false;
		}
		return true;
	}

	boolean canScrollUp() {
		if (getFirstVisiblePosition() == 0 &&
				getVisibleTop() <= getChildAt(0).getTop()) {
			return false;
		}
		return true;
	}

	void moveDragView(int y) {
		if (dragView != null) {
			// Reuses the params given to addView, so this only works after startDrag has placed
			// the image.
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragView.getLayoutParams();
			params.y = y - touchOffsetY + rawOffsetY;
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(dragView, params);
		}
	}

	private void stopDrag() {
		if (dragView != null) {
			// The listener hears about the end only while dragPosition still lies inside the
			// adapter.
			if (dragListener != null && dragPosition < getAdapter().getCount()) {
				dragListener.onDragEnded(getAdapter().getItem(dragPosition));
			}
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// The window is removed and the image reference dropped before the source row's
			// drawing cache is freed.
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragChild != null) {
			dragChild.destroyDrawingCache();
			dragChild.setDrawingCacheEnabled(false);
			dragChild = null;
		}
	}

	/**
	 * Maps a y to an adapter position using x = 0. In a gap or outside the rows, a y at or above
	 * the top gives the first visible position and one at or below the bottom gives the last;
	 * anything else stays -1.
	 */
	private int positionForY(int y) {
		int itemIndex = pointToPosition(0, y);
		if (itemIndex == -1) {
			int top = Math.max(getVisibleTop(), getChildAt(0).getTop());
			if (y <= top) {
				itemIndex = getFirstVisiblePosition();
			} else {
				int bottom = Math.min(getVisibleBottom(), getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom());
				if (y >= bottom) {
					itemIndex = getLastVisiblePosition();
				}
			}
		}
		return itemIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!editing) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		int x = (int) ev.getX();
		final int y = (int) ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only the right 10% works as a drag handle: on a 500 px wide list, x must be over
			// 450.
			if (x > getWidth() * 0.9) {
				dragArmed = true;
			}
		}
		if (!dragArmed) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			cancelScroll();
			// Uses the real x, so a touch between rows gives -1 and no drag starts.
			dragPosition = pointToPosition(x, y);

			if (dragPosition != -1) {
				Object selectedObject = getAdapter().getItem(dragPosition);
				// Only ContentDrawerListItem objects can refuse a drag, via canEdit; items of any
				// other type may always be dragged.
				if (selectedObject instanceof ContentDrawerListItem) {
					ContentDrawerListItem contentListItem = (ContentDrawerListItem) selectedObject;
					if (!contentListItem.canEdit()) {
						dragArmed = false;
						break;
					}
				}
				touchOffsetY = y - getChildAt(dragPosition - getFirstVisiblePosition()).getTop();
				rawOffsetY = (int) ev.getRawY() - y;
				startDrag(dragPosition, y);
				moveDragView(y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragView != null) {
				int minY = getMinTopY();
				int maxY = getMaxTopY();
				// Example: minY -40 and touchOffsetY 30 mean a finger above y = -10 pins the image
				// and starts the upward scroll.
				if (minY + touchOffsetY > y) {
					moveDragView(minY + touchOffsetY);
					startScrollUp();
				} else if (maxY + touchOffsetY < y) {
					moveDragView(maxY + touchOffsetY);
					startScrollDown();
				} else {
					cancelScroll();
					moveDragView(y);
				}
			}
			break;
		// Up, cancel and every other action end the drag; the drop row comes from the last y,
		// clamped by positionForY.
		default:
			cancelScroll();
			dragArmed = false;
			stopDrag();
			dropPosition = positionForY(y);
			// Called even when both positions are equal, so the listener must handle a move onto
			// the same row.
			if (dragListener != null && dragPosition != INVALID_POSITION && dropPosition != INVALID_POSITION) {
				dragListener.onItemMoved(dragPosition, dropPosition);
			}
			break;
		}
		// While armed, every event is consumed, so the list does not scroll on its own.
		return true;
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public interface DragListener {
		void onItemMoved(int from, int to);

		void onDragStarted(Object contentDrawerObject);

		void onDragEnded(Object contentDrawerObject);
	}
}
