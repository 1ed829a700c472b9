/* Stand-in for the SlidingMenu library's SlidingMenu view (com.jeremyfeinstein.slidingmenu.lib; no
 * registry serves it). A view holding a menu ("behind") and the screen content ("above"): when the menu
 * shows, the content moves right and leaves behindOffset of itself on screen, with a shadow on its left
 * edge. toggle()/showMenu()/showContent() switch at once; a tap on the visible content strip closes the
 * menu; with a touch mode other than TOUCHMODE_NONE a sideways drag opens or closes it, the menu fading
 * in by fadeDegree as it opens. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** A drag starting at the left edge of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only toggle()/showMenu() open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private View content;

	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	private boolean menuShowing;
	/** 0 = content covers the screen, 1 = menu fully shown. */
	private float openFraction;

	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
			new int[] { 0x66000000, 0x00000000 });
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final int marginWidth;

	private float downX, downY, downFraction;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		fadePaint.setColor(Color.BLACK);
	}

	/** The view shown behind the content when the menu opens. */
	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The screen content that slides aside. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyFraction(openFraction);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** How much of the content stays on screen while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		applyFraction(1f);
	}

	public void showContent() {
		menuShowing = false;
		applyFraction(0f);
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void applyFraction(float fraction) {
		openFraction = Math.max(0f, Math.min(1f, fraction));
		behind.setVisibility(openFraction > 0f ? View.VISIBLE : View.INVISIBLE);
		if (content != null) {
			content.setTranslationX(behindWidth() * openFraction);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int behindW = Math.max(0, width - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(behindW, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		behind.layout(0, 0, behind.getMeasuredWidth(), height);
		if (content != null) {
			content.layout(0, 0, r - l, height);
		}
		applyFraction(openFraction);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (openFraction <= 0f) {
			return;
		}
		int left = (int) (behindWidth() * openFraction);
		// The part of the menu not yet fully opened is darkened by fadeDegree.
		int fadeAlpha = (int) (255 * fadeDegree * (1f - openFraction));
		if (fadeAlpha > 0) {
			fadePaint.setAlpha(fadeAlpha);
			canvas.drawRect(0, 0, left, getHeight(), fadePaint);
		}
		if (shadowWidth > 0) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float left = behindWidth() * openFraction;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downFraction = openFraction;
			dragging = false;
			// While the menu shows, the content strip belongs to the menu (tap or drag closes it).
			return menuShowing && downX >= left;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && canOpenByDrag()) {
				float dx = ev.getX() - downX;
				if (dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	private boolean canOpenByDrag() {
		return touchModeAbove == TOUCHMODE_FULLSCREEN
				|| (touchModeAbove == TOUCHMODE_MARGIN && downX < marginWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downFraction = openFraction;
			dragging = false;
			return menuShowing || canOpenByDrag();
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && (menuShowing || touchModeAbove != TOUCHMODE_NONE)) {
				dragging = true;
			}
			if (dragging && behindWidth() > 0) {
				applyFraction(downFraction + dx / behindWidth());
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				if (openFraction > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
