package com.valvobex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;

/**
 * A game grid that plays an item's sound and shows its word and phrase below the grid.
 */
public abstract class WordGridView extends GridView
{
	MediaPlayer mp;
	TextView wordTv;
	TextView phraseTv;

	public WordGridView(Context context)
	{
		super(context);
	}

	public void setMp(MediaPlayer mp)
	{
		this.mp = mp;
	}

	public void setWordTv(TextView wordTv)
	{
		this.wordTv = wordTv;
	}

	public void setPhraseTv(TextView phraseTv)
	{
		this.phraseTv = phraseTv;
	}

	/**
	 * An adapter over the grid's cells, known by their position.
	 */
	abstract static class CellAdapter extends BaseAdapter
	{
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}
	}

	MainActivity host()
	{
		return (MainActivity) getContext();
	}

	/**
	 * Plays an mp3 from the assets through the shared player.
	 */
	void play(String assetName) throws IOException
	{
		if (mp.isPlaying())
		{
			mp.stop();
		}
		mp.reset();
		AssetFileDescriptor afd = getContext().getAssets().openFd(assetName);
		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mp.prepare();
		mp.start();
	}

	/**
	 * Plays the item's sound unless the voice is off.
	 */
	void playItem(PuzzleItem item)
	{
		if (MainActivity.voiceState != GameConstants.VOICE_ON)
		{
			return;
		}
		try
		{
			play(item.getMusicName() + ".mp3");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	void showWord(PuzzleItem item)
	{
		wordTv.setText(item.word);
		wordTv.setVisibility(View.VISIBLE);
		phraseTv.setText(item.phrase);
		phraseTv.setVisibility(View.VISIBLE);
	}
}
