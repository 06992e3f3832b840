/*
 * Custom view that paints a translucent circle at its left edge and a slimmer translucent bar
 * running from it to the right edge, drawn as one shape. The bar goes into an offscreen layer and
 * the circle's area is cut out of it before the circle is painted on top. This keeps the two
 * translucent fills from stacking into a darker patch where they overlap.
 */
package com.brivetia.shareling.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

//圆角视图Widget
@SuppressLint("DrawAllocation")
public class HeadBackgroundView extends View {

	private Paint mPaint;
	private Context mContext;

	// =======================================================
	// Constructors
	// =======================================================

	public HeadBackgroundView(Context context) {
		super(context);
		init(context);
	}

	public HeadBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// =======================================================
	// Init
	// =======================================================

	private void init(Context context) {
		mContext = context;
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a height of 80 gives radius 40, so the bar spans x 20 to the full width and y
		// 10 to 70, and the circle fills the 80 by 80 square at the left.
		int radius = getHeight() / 2;
		canvas.drawColor(Color.TRANSPARENT);
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

		mPaint.setColor(0x7A4B4A49);
		canvas.drawRect(2 * radius / 4, getHeight() / 8, getWidth(), getHeight() * 7 / 8, mPaint);

		// DST_OUT with an opaque colour erases the bar wherever the circle falls. The saveLayer
		// above keeps this erasing inside the layer, so it does not clear what is already drawn
		// under the view.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mPaint.setColor(Color.BLACK);
		canvas.drawCircle(radius, radius, radius, mPaint);
		mPaint.setXfermode(null);
		canvas.restoreToCount(saveCount);

		mPaint.setColor(0x7A4B4A49);
		canvas.drawCircle(radius, radius, radius, mPaint);
	}

}
