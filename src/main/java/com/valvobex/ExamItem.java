package com.valvobex;

import android.graphics.Bitmap;

/**
 * One quiz choice: the item and the picture or character shown for it.
 */
public class ExamItem
{
	PuzzleItem item;
	public Bitmap bitmap;

	public PuzzleItem getItem()
	{
		return item;
	}

	public void setItem(PuzzleItem item)
	{
		this.item = item;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
}
