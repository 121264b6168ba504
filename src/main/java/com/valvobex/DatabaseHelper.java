package com.valvobex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Paths of the two databases: the bundled puzzle data and the memory database with the progress.
 */
public class DatabaseHelper
{
	static String puzzleDbPath;
	static String memoryDbPath;

	public static void setPuzzleDbPath(String path)
	{
		puzzleDbPath = path;
	}

	public static String getPuzzleDbPath()
	{
		return puzzleDbPath;
	}

	public static void setMemoryDbPath(String path)
	{
		memoryDbPath = path;
	}

	public static String getMemoryDbPath()
	{
		return memoryDbPath;
	}

	/**
	 * Creates the folder that holds both database files.
	 */
	public static void init()
	{
		new File(puzzleDbPath).getParentFile().mkdirs();
	}

	/**
	 * The saved 0-based position, curpicnum of PuzzleSys row 1. Before the first copy there is no
	 * file, and none is created here, so the copy still runs.
	 */
	public static int loadCurrentIndex()
	{
		if (!new File(memoryDbPath).exists())
		{
			return 0;
		}
		int index = 0;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(memoryDbPath, null, SQLiteDatabase.OPEN_READONLY);
		try
		{
			Cursor cur = db.rawQuery("select curpicnum from PuzzleSys where id=?", new String[] { "1" });
			if (cur.moveToNext())
			{
				index = cur.getInt(0);
			}
			cur.close();
		}
		finally
		{
			db.close();
		}
		return index;
	}
}
