/*
 * A ListView whose rows, built as SlideBaseAdapter builds them, can be dragged sideways to reveal
 * a left or right back view behind the front. dispatchTouchEvent sees every gesture before the
 * list does. On a row whose mode allows it, a mostly horizontal move becomes a drag of the front's
 * translationX, and on release settle animates the row open or shut. At most one row is open at a
 * time, recorded in openRow and openPosition, and a touch elsewhere first closes it. Changing the
 * adapter or its data snaps the open row shut at once.
 */
package com.dradatro.usedcar.view.slidelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradatro.usedcar.R;

public class SlideListView extends ListView {

	public enum SlideMode {
		NONE, LEFT, RIGHT, BOTH
	}

	private static final int ACTION_SCROLL = 0;

	private final SlideMode slideMode;
	private final int leftAction;
	private final int rightAction;
	private final int animationTime;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private ListAdapter observedAdapter;
	private View touchRow;
	private View openRow;
	private int touchPosition;
	private int openPosition;
	private float downX;
	private float downY;
	private float startOffset;
	private float minOffset;
	private float maxOffset;
	/**
	 * These per-gesture flags are reset on each down. dragging is set once a row drag begins;
	 * scrolling once vertical movement past the slop rules a drag out. blocked is set when the
	 * down closed a row elsewhere, and held when it landed on the open row's front.
	 */
	private boolean dragging;
	private boolean scrolling;
	private boolean blocked;
	private boolean held;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeNow();
		}

		@Override
		public void onInvalidated() {
			closeNow();
		}
	};

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideListView);
		// The attribute is an index into SlideMode, where 0 is NONE; this mode applies only when
		// the adapter is not a SlideBaseAdapter.
		slideMode = SlideMode.values()[a.getInt(R.styleable.SlideListView_slideMode, 0)];
		// ACTION_SCROLL makes a back view travel with the front; any other value leaves it fixed
		// beneath.
		leftAction = a.getInt(R.styleable.SlideListView_slideLeftAction, ACTION_SCROLL);
		rightAction = a.getInt(R.styleable.SlideListView_slideRightAction, ACTION_SCROLL);
		animationTime = a.getInt(R.styleable.SlideListView_slideAnimationTime, 250);
		a.recycle();
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		closeNow();
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker.clear();
			velocityTracker.addMovement(ev);
			downX = x;
			downY = y;
			dragging = scrolling = blocked = held = false;
			touchPosition = pointToPosition((int) x, (int) y);
			touchRow = touchPosition == INVALID_POSITION ? null : getChildAt(touchPosition - getFirstVisiblePosition());
			// A touch anywhere but on the open row only closes that row, and the whole gesture is
			// swallowed so it neither scrolls nor clicks.
			if (openRow != null && touchRow != openRow) {
				close();
				blocked = true;
				return true;
			}
			// On the open row, a touch on its front never reaches the list and closes the row on
			// release unless it becomes a drag. A touch on the revealed back view passes through,
			// so the back view's buttons stay clickable.
			if (openRow != null && !inBackView(x)) {
				held = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			velocityTracker.addMovement(ev);
			if (blocked) {
				return true;
			}
			if (!dragging && !scrolling) {
				if (startDrag(x - downX, y - downY)) {
					dragging = true;
					if (!held) {
						// Cancels the press the list and the row have already received; a held
						// gesture never reached them, so it needs no cancel.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else if (Math.abs(y - downY) > touchSlop) {
					scrolling = true;
					if (!held) {
						close();
					}
				}
			}
			if (dragging) {
				setOffset(touchRow, Math.max(minOffset, Math.min(maxOffset, startOffset + x - downX)));
				return true;
			}
			if (held) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.addMovement(ev);
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				settle(velocityTracker.getXVelocity(), x - downX);
			} else if (held) {
				close();
			}
			if (dragging || held || blocked) {
				dragging = held = blocked = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean startDrag(float dx, float dy) {
		// A drag needs horizontal travel past the slop and at least twice the vertical travel: dx
		// 30 with dy 14 qualifies, but dx 30 with dy 16 does not.
		if (touchRow == null || Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(dy) * 2) {
			return false;
		}
		View front = touchRow.findViewById(R.id.slide_id_front_view);
		if (front == null) {
			return false;
		}
		SlideMode mode = modeAt(touchPosition);
		View left = touchRow.findViewById(R.id.slide_id_left_back_view);
		View right = touchRow.findViewById(R.id.slide_id_right_back_view);
		// Moving right reveals the left back view, up to its width, when the mode is LEFT or BOTH;
		// moving left reveals the right back view in the same way.
		maxOffset = left != null && (mode == SlideMode.LEFT || mode == SlideMode.BOTH) ? left.getWidth() : 0;
		minOffset = right != null && (mode == SlideMode.RIGHT || mode == SlideMode.BOTH) ? -right.getWidth() : 0;
		if (minOffset == maxOffset) {
			return false;
		}
		// Cancelling any running animation and starting from the current translation lets a drag
		// catch a row mid-animation.
		front.animate().cancel();
		startOffset = front.getTranslationX();
		return true;
	}

	private SlideMode modeAt(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SlideBaseAdapter)) {
			return slideMode;
		}
		// Converts the list position to an adapter position; headers and footers fall outside the
		// adapter's range and get NONE.
		int p = position - getHeaderViewsCount();
		return p >= 0 && p < adapter.getCount() ? ((SlideBaseAdapter) adapter).getSlideModeInPosition(p) : SlideMode.NONE;
	}

	private boolean inBackView(float x) {
		View front = openRow.findViewById(R.id.slide_id_front_view);
		float left = openRow.getLeft() + front.getLeft() + front.getTranslationX();
		return x < left || x >= left + front.getWidth();
	}

	private void settle(float velocity, float moved) {
		float offset = touchRow.findViewById(R.id.slide_id_front_view).getTranslationX();
		// A fling counts only when it is fast enough and goes the same way as the net movement.
		// Without one, the row opens if dragged past half the back view: with minOffset -200,
		// offset -120 opens to -200 and offset -80 closes.
		boolean fling = Math.abs(velocity) > minFlingVelocity && velocity * moved > 0;
		float target = 0;
		if (offset < 0 && (fling ? velocity < 0 : offset < minOffset / 2)) {
			target = minOffset;
		} else if (offset > 0 && (fling ? velocity > 0 : offset > maxOffset / 2)) {
			target = maxOffset;
		}
		// Skips animating when the front is already at the target and openRow already agrees with
		// it.
		if (offset == target && (target == 0) == (openRow != touchRow)) {
			return;
		}
		animateTo(touchRow, touchPosition, target);
	}

	private void close() {
		if (openRow != null) {
			animateTo(openRow, openPosition, 0);
		}
	}

	private void closeNow() {
		if (openRow != null) {
			openRow.findViewById(R.id.slide_id_front_view).animate().cancel();
			setOffset(openRow, 0);
			openRow = null;
		}
	}

	private void animateTo(final View row, final int position, final float target) {
		// openRow changes before the animation runs, so touches during it already see the new
		// state; closing a row that is not the open one leaves openRow alone.
		if (target != 0) {
			openRow = row;
			openPosition = position;
		} else if (openRow == row) {
			openRow = null;
		}
		final View front = row.findViewById(R.id.slide_id_front_view);
		// Each frame copies the front's translation to the back views, and the end action settles
		// them at exactly the target.
		front.animate().translationX(target).setDuration(animationTime)
				.setUpdateListener(animation -> setOffset(row, front.getTranslationX()))
				.withEndAction(() -> setOffset(row, target));
	}

	private void setOffset(View row, float offset) {
		row.findViewById(R.id.slide_id_front_view).setTranslationX(offset);
		View left = row.findViewById(R.id.slide_id_left_back_view);
		if (left != null) {
			left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			// A scrolling back view sits just beside the front: a width of 200 and an offset of 50
			// put the left one at -150, with its right edge at 50, where the front begins.
			left.setTranslationX(leftAction == ACTION_SCROLL ? offset - left.getWidth() : 0);
		}
		View right = row.findViewById(R.id.slide_id_right_back_view);
		if (right != null) {
			right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
			right.setTranslationX(rightAction == ACTION_SCROLL ? offset + right.getWidth() : 0);
		}
	}
}
