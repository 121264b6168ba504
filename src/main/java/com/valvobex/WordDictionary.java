package com.valvobex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Looks up a word's pinyin among the loaded items.
 */
public class WordDictionary
{
	/**
	 * Adds the word's toneless pinyin syllables, in order, to out.
	 */
	public void findPhrases(String word, ArrayList out)
	{
		Iterator it = GameState.picInfoMap.values().iterator();
		while (it.hasNext())
		{
			PuzzleItem item = (PuzzleItem) it.next();
			if (item.word.equals(word))
			{
				String[] syllables = item.getPinyin().trim().split("\\s+");
				for (int i = 0; i < syllables.length; i++)
				{
					out.add(syllables[i]);
				}
				return;
			}
		}
	}
}
