/*
 * Centres a search icon and hint while the box is empty, and treats a tap on that icon or the
 * keyboard's search key as a search. onDraw works out the horizontal offset from the current text,
 * hint and width, and stores it in a field. onTouchEvent reads that stored offset to place the
 * icon's tap area, so the tap area always matches the last drawn frame. The constructor puts in a
 * default icon only when the layout gave no left drawable.
 */
package com.zalvanex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Search box: a search icon at the left of the text, drawn centred together with the hint while
 * the box is empty. The search listener fires on the keyboard's search action and on a tap on the
 * icon; the text listener fires on every change of the text.
 */
public class IconCenterEditText extends EditText {

	public interface OnSearchClickListener {
		void onSearchClick(android.view.View view);
	}

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private OnSearchClickListener searchClickListener;
	private OnTextChangeListener textChangeListener;
	/**
	 * The left compound drawable, taken from the layout or made in the constructor; the width of
	 * its bounds is used both for centring and for the tap area.
	 */
	private final Drawable searchIcon;
	/** How far the content is moved right while it is drawn centred. */
	private float offset;

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The array holds the drawables in left, top, right, bottom order; only the left slot is
		// filled in and the other three are kept.
		Drawable[] drawables = getCompoundDrawables();
		Drawable icon = drawables[0];
		if (icon == null) {
			icon = context.getResources().getDrawable(android.R.drawable.ic_menu_search);
			// The icon is a square 1.2 times the text size, for example 24px for 20px text, with
			// 8px of padding. setCompoundDrawables draws with the bounds set here, so the bounds
			// must come first.
			int size = (int) (getTextSize() * 1.2f);
			icon.setBounds(0, 0, size, size);
			setCompoundDrawables(icon, drawables[1], drawables[2], drawables[3]);
			setCompoundDrawablePadding(size / 3);
		}
		searchIcon = icon;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener gets the whole text after every change, including changes made by
				// setText.
				if (textChangeListener != null) {
					textChangeListener.onTextChange(s.toString());
				}
			}
		});
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		searchClickListener = listener;
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		textChangeListener = listener;
	}

	@Override
	public void onEditorAction(int actionCode) {
		// Only the search action is taken over, and only when a listener is set; every other
		// action goes to the default handling.
		if (actionCode == EditorInfo.IME_ACTION_SEARCH && searchClickListener != null) {
			searchClickListener.onSearchClick(this);
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && searchClickListener != null) {
			// For example, with paddingLeft 10, offset 74, a 24px icon and 8px padding, taps from
			// x=84 to x=116 count as a search.
			float iconLeft = getPaddingLeft() + offset;
			float iconRight = iconLeft + searchIcon.getBounds().width() + getCompoundDrawablePadding();
			if (event.getX() >= iconLeft && event.getX() <= iconRight) {
				searchClickListener.onSearchClick(this);
			}
		}
		// The event is still passed on, so a tap on the icon also focuses the box.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reset on every draw, so once there is text the content returns to the left and the tap
		// area moves with it.
		offset = 0;
		if (length() == 0) {
			CharSequence hint = getHint();
			float hintWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
			float contentWidth = searchIcon.getBounds().width() + getCompoundDrawablePadding() + hintWidth;
			float room = getWidth() - getPaddingLeft() - getPaddingRight();
			// For example, a width of 300 with 10px paddings leaves 280; an icon of 24, padding of
			// 8 and a hint of 100 make 132, so the offset is 74. Content wider than the room gives
			// 0.
			offset = Math.max(0, (room - contentWidth) / 2);
		}
		// The translation moves the icon, hint and cursor together; restore stops it from
		// affecting later drawing.
		canvas.save();
		canvas.translate(offset, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
