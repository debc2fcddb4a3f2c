/*
 * Draws a square crop frame with a 2px white outline, centred in the view, whose sides sit
 * BORDERDISTANCE pixels in from the left and right edges; a translucent black mask covers
 * everything outside it. The only state is the Paint, and each onDraw recomputes the frame from
 * the current size.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	private Paint mPaint;
	public static final int BORDERDISTANCE = 50;// 边框距屏幕边缘的距离

	// 首先要重写构造器
	public ClipView(Context context) {
		this(context,null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//首先获得屏幕的宽度和高度
		int width = getWidth() ;
		int height = getHeight();
		// Example: on a 720x1280 view the side is 720-100=620, so the square spans y 330 to 950
		// and x 50 to 670, and the four rects shade above, below, left and right of it.
		int borderlength = width-BORDERDISTANCE*2;//边框的长度
		
		//设定画笔颜色
		mPaint.setColor(0xaa000000);
		//绘制四块区域
		canvas.drawRect(0, 0, width, (height-borderlength)/2, mPaint);
		canvas.drawRect(0, (height+borderlength)/2, width, height, mPaint);
		canvas.drawRect(0, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawRect(BORDERDISTANCE+borderlength, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);
		
		//绘制四个边框
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStrokeWidth(2f);
		canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE, (height-borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height+borderlength)/2, width-BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawLine(width-BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE, (height+borderlength)/2, mPaint);
	}
}
