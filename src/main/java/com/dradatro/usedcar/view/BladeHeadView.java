/*
 * Draws the letters A to Z in equal-height cells down the view and turns touches into letter
 * picks. A down or move reports the letter under the finger to the listener only when it differs
 * from the last one reported. Lifting or cancelling clears that memory, so the next touch reports
 * again.
 */
package com.dradatro.usedcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BladeHeadView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnItemClickListener {
		void onItemClick(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;
	private int current = -1;

	public BladeHeadView(Context context) {
		this(context, null);
	}

	public BladeHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BladeHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length;
		// Text fills 80% of a cell's height but never grows past 14sp.
		paint.setTextSize(Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		float x = getWidth() / 2f;
		// ascent is negative, so this offset centres each glyph's box vertically within its cell.
		float offset = (cell - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], x, cell * i + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With height 520 and y 130, 130 / 520 * 26 = 6.5 truncates to cell 6, which is G; the
			// clamp below maps a finger dragged above or below the view to A or Z.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != current) {
				current = index;
				if (listener != null) {
					listener.onItemClick(LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			current = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
