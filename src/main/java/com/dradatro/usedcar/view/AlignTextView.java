/*
 * Draws the TextView's laid-out lines itself, stretching each full line to the layout width by
 * spreading the spare space evenly between its characters. The last line of a paragraph, and any
 * line of fewer than two characters, is not stretched. Such a line is placed left, centred or
 * right by the align attribute: 1 is centre, 2 is right, and any other value is left.
 */
package com.dradatro.usedcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradatro.usedcar.R;

public class AlignTextView extends TextView {
	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;

	private int align;

	public AlignTextView(Context context) {
		super(context);
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
		align = a.getInt(R.styleable.AlignTextView_align, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int width = layout.getWidth();
		int count = layout.getLineCount();
		canvas.save();
		canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
		for (int i = 0; i < count; i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			float y = layout.getLineBaseline(i);
			// A line ending in a newline closes its paragraph and, like the final line, keeps its
			// natural spacing.
			boolean last = i == count - 1 || line.endsWith("\n");
			line = stripEnd(line);
			float lineWidth = paint.measureText(line);
			int chars = line.codePointCount(0, line.length());
			if (last || chars < 2) {
				float x = align == ALIGN_CENTER ? (width - lineWidth) / 2 : align == ALIGN_RIGHT ? width - lineWidth : 0;
				canvas.drawText(line, x, y, paint);
				continue;
			}
			// Spare width is split into chars minus one gaps: width 300, text width 240 and 5
			// characters give 15 px after each of the first four.
			float gap = (width - lineWidth) / (chars - 1);
			float x = 0;
			// Steps by code point so that a surrogate pair is drawn and measured as one character.
			for (int j = 0; j < line.length(); ) {
				int next = j + Character.charCount(line.codePointAt(j));
				canvas.drawText(line, j, next, x, y, paint);
				x += paint.measureText(line, j, next) + gap;
				j = next;
			}
		}
		canvas.restore();
	}

	private static String stripEnd(String s) {
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(0, end);
	}
}
