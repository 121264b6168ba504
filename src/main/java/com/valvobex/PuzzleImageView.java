package com.valvobex;

import android.content.Context;

/**
 * Nine-grid: eight tiles and an empty cell; a tile beside the empty cell slides into it.
 */
public class PuzzleImageView extends TileImageView
{
	public PuzzleImageView(Context context, int pictureResId, int showPicStatus)
	{
		super(context, pictureResId, showPicStatus);
		cells[cells.length - 1] = EMPTY;
		// legal moves from the solved board, so the puzzle can always be solved
		while (isSolved())
		{
			for (int i = 0; i < 100; i++)
			{
				int empty = emptyPos();
				int pos = random.nextInt(cells.length);
				if (isBeside(pos, empty))
				{
					tap(pos);
				}
			}
		}
	}

	int emptyPos()
	{
		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i] == EMPTY)
			{
				return i;
			}
		}
		return -1;
	}

	boolean isBeside(int a, int b)
	{
		return Math.abs(a / SIDE - b / SIDE) + Math.abs(a % SIDE - b % SIDE) == 1;
	}

	@Override
	boolean tap(int pos)
	{
		int empty = emptyPos();
		if (!isBeside(pos, empty))
		{
			return false;
		}
		cells[empty] = cells[pos];
		cells[pos] = EMPTY;
		return true;
	}
}
