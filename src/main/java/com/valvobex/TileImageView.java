package com.valvobex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * A picture cut into a 3x3 board of tiles, with the whole picture below it as a hint while
 * SHOW_PIC is set. cells[pos] is the tile shown at board position pos; tile t belongs at t.
 */
public abstract class TileImageView extends View
{
	static final int SIDE = 3;
	static final int EMPTY = -1;

	Bitmap picture;
	int showPicStatus;
	int[] cells = new int[SIDE * SIDE];
	Random random = new Random();
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Paint linePaint = new Paint();
	Paint emptyPaint = new Paint();

	public TileImageView(Context context, int pictureResId, int showPicStatus)
	{
		super(context);
		picture = BitmapFactory.decodeResource(context.getResources(), pictureResId);
		this.showPicStatus = showPicStatus;
		for (int i = 0; i < cells.length; i++)
		{
			cells[i] = i;
		}
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);
		emptyPaint.setColor(Color.LTGRAY);
	}

	public void setShowPicStatus(int showPicStatus)
	{
		this.showPicStatus = showPicStatus;
		requestLayout();
		invalidate();
	}

	/**
	 * Applies a tap at (x, y) and returns true when that tap completes the picture.
	 */
	public boolean hitTest(int x, int y)
	{
		int boardHeight = boardHeight(getWidth());
		if (x < 0 || y < 0 || x >= getWidth() || y >= boardHeight)
		{
			return false;
		}
		int pos = (y * SIDE / boardHeight) * SIDE + x * SIDE / getWidth();
		boolean changed = tap(pos);
		invalidate();
		return changed && isSolved();
	}

	/**
	 * Applies a tap on board position pos; returns true when tiles moved.
	 */
	abstract boolean tap(int pos);

	boolean isSolved()
	{
		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i] != i && cells[i] != EMPTY)
			{
				return false;
			}
		}
		return true;
	}

	int boardHeight(int width)
	{
		return width * picture.getHeight() / picture.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = boardHeight(width);
		if (showPicStatus == GameConstants.SHOW_PIC)
		{
			height += boardHeight(width / SIDE) + 8;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = boardHeight(width);
		int tileW = picture.getWidth() / SIDE;
		int tileH = picture.getHeight() / SIDE;
		for (int pos = 0; pos < cells.length; pos++)
		{
			Rect dst = new Rect(pos % SIDE * width / SIDE, pos / SIDE * height / SIDE,
					(pos % SIDE + 1) * width / SIDE, (pos / SIDE + 1) * height / SIDE);
			int tile = cells[pos];
			if (tile == EMPTY)
			{
				canvas.drawRect(dst, emptyPaint);
				continue;
			}
			Rect src = new Rect(tile % SIDE * tileW, tile / SIDE * tileH, (tile % SIDE + 1) * tileW, (tile / SIDE + 1) * tileH);
			canvas.drawBitmap(picture, src, dst, paint);
			canvas.drawRect(dst, linePaint);
			drawMark(canvas, pos, dst);
		}
		if (showPicStatus == GameConstants.SHOW_PIC)
		{
			int hintW = width / SIDE;
			Rect hint = new Rect((width - hintW) / 2, height + 8, (width + hintW) / 2, height + 8 + boardHeight(hintW));
			canvas.drawBitmap(picture, null, hint, paint);
		}
	}

	/**
	 * Marks a tile on the board; nothing by default.
	 */
	void drawMark(Canvas canvas, int pos, Rect dst)
	{
	}

	/**
	 * Takes the whole gesture, so the finger-up event reaches the touch listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
