/*
 * Holds one item's text, sound and picture names, with two pass flags kept as strings.
 */
package com.valvobex;

/**
 * One picture card: a row of PicInfo with its progress from PicInfoL.
 */
public class PuzzleItem
{
	public int id;
	public String word;
	public String phrase;
	String pinyin;
	String desc;
	String music;
	String label;
	String title;
	// "N" until the puzzle is solved, then "Y"
	String pass1 = "N";
	/**
	 * Also starts as "N"; both setters store any string without checking it.
	 */
	String pass2 = "N";

	/**
	 * The arguments come in a different order from the fields, and most are Strings, so a swapped
	 * argument still compiles; callers must keep the order pinyin, desc, id, music, label, title,
	 * word, phrase.
	 */
	public PuzzleItem(String pinyin, String desc, int id, String music, String label, String title, String word, String phrase)
	{
		this.pinyin = pinyin;
		this.desc = desc;
		this.id = id;
		this.music = music;
		this.label = label;
		this.title = title;
		this.word = word;
		this.phrase = phrase;
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public String getMusicName()
	{
		return music;
	}

	public String getPicName()
	{
		return label;
	}

	public String getPass1()
	{
		return pass1;
	}

	public void setPass1(String pass1)
	{
		this.pass1 = pass1;
	}

	public String getPass2()
	{
		return pass2;
	}

	public void setPass2(String pass2)
	{
		this.pass2 = pass2;
	}
}
