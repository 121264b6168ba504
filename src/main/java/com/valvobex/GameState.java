package com.valvobex;

import java.util.HashMap;

/**
 * The loaded items (id -> PuzzleItem) and their pictures, shared by the activities and views.
 */
public class GameState
{
	public static HashMap picInfoMap;
	public static int[] picResIds;

	/**
	 * Makes sure there is a map; one already set is kept.
	 */
	public static void init()
	{
		if (picInfoMap == null)
		{
			picInfoMap = new HashMap();
		}
	}
}
