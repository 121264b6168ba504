package com.valvobex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Random;

/**
 * Tapping game: rows of four tiles, one holding a word. A tap on the word of the bottom row counts
 * a step and moves the rows down; a tap anywhere else ends the round.
 */
public class StepGridView extends WordGridView
{
	static final int COLUMNS = 4;
	static final int ROWS = 4;

	int[] picResIds;
	HashMap picInfoMap;
	// row 0 is the top row
	int[] wordColumns = new int[ROWS];
	PuzzleItem[] rowItems = new PuzzleItem[ROWS];
	int steps = 0;
	TextView tvScore;
	Random random = new Random();
	CellAdapter adapter;

	public StepGridView(Context context, int width, int[] picResIds, HashMap picInfoMap)
	{
		super(context);
		this.picResIds = picResIds;
		this.picInfoMap = picInfoMap;
		for (int row = 0; row < ROWS; row++)
		{
			fillRow(row);
		}
		final int cellHeight = width / COLUMNS * 3 / 4;
		adapter = new CellAdapter()
		{
			public int getCount()
			{
				return ROWS * COLUMNS;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView cell = (TextView) convertView;
				if (cell == null)
				{
					cell = new TextView(getContext());
					cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
					cell.setGravity(Gravity.CENTER);
					cell.setTextSize(26);
					cell.setTextColor(Color.BLACK);
				}
				int row = position / COLUMNS;
				if (position % COLUMNS == wordColumns[row])
				{
					cell.setText(rowItems[row].word);
					cell.setBackgroundResource(R.drawable.word_shape);
				}
				else
				{
					cell.setText("");
					cell.setBackgroundColor(Color.rgb(220, 220, 220));
				}
				return cell;
			}
		};
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				tap(position);
			}
		});
	}

	public void setTvScore(TextView tvScore)
	{
		this.tvScore = tvScore;
	}

	/**
	 * Puts the word of a random item into a random column of the row.
	 */
	void fillRow(int row)
	{
		wordColumns[row] = random.nextInt(COLUMNS);
		rowItems[row] = (PuzzleItem) picInfoMap.get(random.nextInt(picResIds.length) + 1);
	}

	void tap(int position)
	{
		int bottom = ROWS - 1;
		if (position / COLUMNS != bottom || position % COLUMNS != wordColumns[bottom])
		{
			endRound();
			return;
		}
		steps++;
		PuzzleItem item = rowItems[bottom];
		playItem(item);
		showWord(item);
		for (int row = bottom; row > 0; row--)
		{
			wordColumns[row] = wordColumns[row - 1];
			rowItems[row] = rowItems[row - 1];
		}
		fillRow(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hands the count to MainActivity, shows the best one and starts counting again.
	 */
	void endRound()
	{
		MainActivity host = host();
		int oldBest = host.getBestStep();
		host.updateBestStep(steps);
		tvScore.setText(getContext().getString(R.string.best_score) + host.getBestStep() + "个。");
		if (steps > oldBest)
		{
			host.showRightToast(host.bestImageIds[host.randomIndex(GameConstants.RANDOM_BEST)]);
		}
		steps = 0;
	}
}
