/*
 * Replacement for a material progress spinner that is not served anywhere: an arc that turns
 * without end and takes the next colour of its scheme on every turn.
 */
package com.materialprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaterialProgressBar extends View {

	int[] colors = { 0xFF4285F4 };
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF bounds = new RectF();
	long start_time = System.currentTimeMillis();

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColorSchemeResources(int... color_res_ids) {
		colors = new int[color_res_ids.length];
		for (int i = 0; i < color_res_ids.length; i++) {
			colors[i] = getResources().getColor(color_res_ids[i]);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long elapsed = System.currentTimeMillis() - start_time;
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		paint.setColor(colors[(int) (elapsed / 1000 % colors.length)]);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(bounds, elapsed % 1000 * 0.36f, 270, false, paint);
		postInvalidateOnAnimation();
	}
}
