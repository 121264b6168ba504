/*
 * Shuffles the 3x3 board until it is unsolved, then takes taps in pairs: the first tap marks a
 * tile and the second swaps the two.
 */
package com.valvobex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Jigsaw: shuffled tiles; a tap selects a tile and a tap on a second tile swaps the two.
 */
public class StepImageView extends TileImageView
{
	/**
	 * -1 means no tile is selected.
	 */
	int selected = -1;
	Paint selectPaint = new Paint();

	public StepImageView(Context context, int pictureResId, int showPicStatus)
	{
		super(context, pictureResId, showPicStatus);
		selectPaint.setColor(Color.RED);
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setStrokeWidth(6);
		// A Fisher-Yates shuffle can return the solved order, so it repeats until some tile is
		// misplaced.
		while (isSolved())
		{
			for (int i = cells.length - 1; i > 0; i--)
			{
				swap(i, random.nextInt(i + 1));
			}
		}
	}

	void swap(int a, int b)
	{
		int tile = cells[a];
		cells[a] = cells[b];
		cells[b] = tile;
	}

	@Override
	boolean tap(int pos)
	{
		if (selected == -1)
		{
			selected = pos;
			return false;
		}
		int first = selected;
		selected = -1;
		// Tapping the selected tile again clears the selection without moving anything.
		if (first == pos)
		{
			return false;
		}
		swap(first, pos);
		return true;
	}

	@Override
	void drawMark(Canvas canvas, int pos, Rect dst)
	{
		if (pos == selected)
		{
			canvas.drawRect(dst, selectPaint);
		}
	}
}
