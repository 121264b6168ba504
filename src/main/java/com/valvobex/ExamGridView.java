/*
 * Shows each ExamItem's bitmap as a grid cell and checks a tapped choice against the answer set
 * through setAnsExam. A right choice shows a reward image and the answer's word. A wrong one shows
 * a toast and replays the answer's sound. So setAnsExam and the WordGridView setters must be
 * called before taps arrive.
 */
package com.valvobex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Quiz: the choices' pictures or characters; a tap on the answer praises, another says wrong.
 */
public class ExamGridView extends WordGridView
{
	LinkedList examItems;
	ExamItem ansExam;

	public ExamGridView(Context context, LinkedList items, int width)
	{
		super(context);
		examItems = items;
		setAdapter(new CellAdapter()
		{
			public int getCount()
			{
				return examItems.size();
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView cell = (ImageView) convertView;
				ExamItem choice = (ExamItem) examItems.get(position);
				if (cell == null)
				{
					cell = new ImageView(getContext());
					cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The height comes from the bitmap of the item a cell is first made for, and a
					// recycled cell keeps it.
					cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, choice.bitmap.getHeight()));
					cell.setBackgroundResource(R.drawable.word_shape);
				}
				cell.setImageBitmap(choice.bitmap);
				return cell;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				choose((ExamItem) examItems.get(position));
			}
		});
	}

	public void setAnsExam(ExamItem ansExam)
	{
		this.ansExam = ansExam;
	}

	/**
	 * Plays the item's <music>.mp3 (MUSIC_MAIN) or p_<music>.mp3 (MUSIC_PREFIXED).
	 */
	public void load(int musicType, PuzzleItem item) throws IOException
	{
		String prefix = (musicType == GameConstants.MUSIC_PREFIXED) ? "p_" : "";
		play(prefix + item.getMusicName() + ".mp3");
	}

	void choose(ExamItem choice)
	{
		// Reference comparison: the answer must be the same ExamItem object held in examItems.
		if (choice == ansExam)
		{
			MainActivity host = host();
			host.showRightToast(host.rightImageIds[host.randomIndex(GameConstants.RANDOM_RIGHT)]);
			showWord(ansExam.getItem());
			return;
		}
		Toast.makeText(getContext(), "不对哦，再听一听！", Toast.LENGTH_SHORT).show();
		try
		{
			// Calls play directly, so the replay happens even when the voice is off.
			load(GameConstants.MUSIC_MAIN, ansExam.getItem());
		}
		catch (IOException e)
		{
			// A sound that cannot be opened is only logged; the toast has already been shown.
			e.printStackTrace();
		}
	}
}
