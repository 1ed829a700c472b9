/* Stand-in for the support library's SwipeRefreshLayout (android.support.v4.widget; added after the
 * support-v4 r7 jar the app builds with, and the later support artifacts are not served here). Holds one
 * child; pulling down while the child is at its top moves it down and fills a bar along the top edge, and
 * letting go past the trigger distance shows the refreshing bar (the colour scheme running along the top)
 * and calls OnRefreshListener.onRefresh(). The app ends it with setRefreshing(false). */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final long CYCLE_MS = 1200;

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };

	private final Paint barPaint = new Paint();
	private final int touchSlop;
	private final float triggerDistance;
	private final float barHeight;

	private float downY;
	private float pull;
	private boolean beingDragged;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		triggerDistance = 120 * density;
		barHeight = 4 * density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The colours (colour resource ids) of the refreshing bar. */
	public void setColorScheme(int... colorResIds) {
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows or hides the refreshing bar; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
	}

	private boolean canStartPull() {
		View target = getTarget();
		return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return canStartPull();
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && canStartPull() && ev.getY() - downY > touchSlop) {
				beingDragged = true;
			}
			if (beingDragged) {
				setPull(Math.max(0, ev.getY() - downY - touchSlop));
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean trigger = beingDragged && pull >= triggerDistance;
			endPull();
			if (trigger) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			endPull();
			return true;
		default:
			return true;
		}
	}

	private void setPull(float distance) {
		pull = Math.min(distance, triggerDistance * 1.5f);
		getTarget().setTranslationY(pull / 2);
		invalidate();
	}

	private void endPull() {
		beingDragged = false;
		pull = 0;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		if (refreshing && colors.length > 0) {
			// The colours run along the bar, one full turn per CYCLE_MS.
			float segment = (float) width / colors.length;
			float shift = (SystemClock.uptimeMillis() % CYCLE_MS) * width / (float) CYCLE_MS;
			for (int i = 0; i < colors.length; i++) {
				barPaint.setColor(colors[i]);
				float left = (i * segment + shift) % width;
				canvas.drawRect(left, 0, Math.min(width, left + segment), barHeight, barPaint);
				if (left + segment > width) {
					canvas.drawRect(0, 0, left + segment - width, barHeight, barPaint);
				}
			}
			postInvalidateOnAnimation();
		} else if (pull > 0 && colors.length > 0) {
			// The pull bar grows from the middle; full width means letting go refreshes.
			float half = width / 2f * Math.min(1f, pull / triggerDistance);
			barPaint.setColor(colors[0]);
			canvas.drawRect(width / 2f - half, 0, width / 2f + half, barHeight, barPaint);
		}
	}
}
