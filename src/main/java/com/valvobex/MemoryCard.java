package com.valvobex;

import android.graphics.Bitmap;

/**
 * One card of the memory game. Two cards share an item.
 */
public class MemoryCard
{
	String musicName;
	Bitmap bitmap;
	PuzzleItem item;
	boolean faceUp = false;
	boolean matched = false;

	public MemoryCard(String musicName, Bitmap bitmap, PuzzleItem item)
	{
		this.musicName = musicName;
		this.bitmap = bitmap;
		this.item = item;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
}
