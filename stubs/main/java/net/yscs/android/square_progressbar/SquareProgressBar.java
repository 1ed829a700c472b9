/* Stand-in for the square-progressbar library's SquareProgressBar (net.yscs.android.square_progressbar;
 * no registry serves this package): an image with a progress line running clockwise round its square
 * edge from the top middle. setOpacity(true) shows the image faded, as while work is under way. */
package net.yscs.android.square_progressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SquareProgressBar extends View {

	private Bitmap bitmap;
	private boolean opacity;
	/** 0..100 */
	private double progress;

	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path edge = new Path();
	private final Path done = new Path();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public SquareProgressBar(Context context) {
		this(context, null);
	}

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setOpacity(boolean opacity) {
		this.opacity = opacity;
		invalidate();
	}

	public void setProgress(double progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress((double) progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = linePaint.getStrokeWidth();
		int w = getWidth();
		int h = getHeight();
		if (bitmap != null) {
			src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dst.set((int) stroke, (int) stroke, w - (int) stroke, h - (int) stroke);
			imagePaint.setAlpha(opacity ? 100 : 255);
			canvas.drawBitmap(bitmap, src, dst, imagePaint);
		}
		if (progress <= 0) {
			return;
		}
		float half = stroke / 2;
		edge.reset();
		edge.moveTo(w / 2f, half);
		edge.lineTo(w - half, half);
		edge.lineTo(w - half, h - half);
		edge.lineTo(half, h - half);
		edge.lineTo(half, half);
		edge.lineTo(w / 2f, half);
		PathMeasure measure = new PathMeasure(edge, false);
		done.reset();
		measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
		canvas.drawPath(done, linePaint);
	}
}
