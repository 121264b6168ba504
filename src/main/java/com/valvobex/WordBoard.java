/*
 * Draws the character in pale grey, sized to the view, and records each touch gesture as a Path
 * drawn over it. A gesture starts a new stroke with a copy of mPaint, so changes made through
 * colorChanged or getmPaint affect only later strokes. Calling reset clears all the strokes.
 */
package com.valvobex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Writing board: a finger traces strokes over the model character, drawn pale in kaiti.
 */
public class WordBoard extends View implements ColorPickerDialog.OnColorChangedListener
{
	String character;
	boolean displayWord = true;
	Paint mPaint;
	Paint wordPaint;
	// each stroke with the paint it was drawn with
	ArrayList<Path> strokes = new ArrayList<Path>();
	/**
	 * Runs parallel to strokes: index i holds the paint of stroke i.
	 */
	ArrayList<Paint> strokePaints = new ArrayList<Paint>();
	Path currentPath;

	public WordBoard(Context context, String character)
	{
		super(context);
		this.character = character;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(16);
		wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wordPaint.setColor(0xFFD3D3D3);
		wordPaint.setTextAlign(Paint.Align.CENTER);
		wordPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/kaiti.ttf"));
	}

	public Paint getmPaint()
	{
		return mPaint;
	}

	public void colorChanged(int color)
	{
		mPaint.setColor(color);
	}

	public void reset()
	{
		strokes.clear();
		strokePaints.clear();
		// With no current path, move and up events are ignored until the next down.
		currentPath = null;
		invalidate();
	}

	public void setDisplayWord(boolean displayWord)
	{
		this.displayWord = displayWord;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// as wide as the page and at most as high as it is wide
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width;
		// E.g. a width of 1080 with a height limit of 900 measures 1080x900; with no limit the
		// board is square.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (displayWord)
		{
			// 80% of the shorter side, e.g. 720 px for 1080x900.
			wordPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.8f);
			canvas.drawText(character, getWidth() / 2f, getHeight() / 2f + MainActivity.centerOffset(wordPaint), wordPaint);
		}
		// Strokes are drawn after the character, so they lie on top of it.
		for (int i = 0; i < strokes.size(); i++)
		{
			canvas.drawPath(strokes.get(i), strokePaints.get(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				currentPath = new Path();
				currentPath.moveTo(x, y);
				strokes.add(currentPath);
				// This is a copy, so a later colour change leaves this stroke's colour as it was.
				strokePaints.add(new Paint(mPaint));
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (currentPath != null)
				{
					currentPath.lineTo(x, y);
				}
				break;
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
