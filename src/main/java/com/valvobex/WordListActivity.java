/*
 * Fills a five-column grid with the word of each item in GameState.picInfoMap, looked up by
 * position + 1. A tap finishes the activity with the tapped position in the result.
 */
package com.valvobex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Lists every word in position order; a tap returns its 0-based position as "pos" with result 11.
 */
public class WordListActivity extends Activity
{
	static final int COLUMNS = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Falls back to the screen width when no "width" extra was sent.
		int width = getIntent().getIntExtra("width", getResources().getDisplayMetrics().widthPixels);
		// E.g. 1080 / 5 gives 216-pixel square cells.
		final int cellSize = width / COLUMNS;
		// Read once here, so items added later are not listed; the map's keys must run from 1 to
		// count.
		final int count = GameState.picInfoMap.size();

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(new BaseAdapter()
		{
			public int getCount()
			{
				return count;
			}

			public Object getItem(int position)
			{
				// Position 0 maps to key 1; the key is boxed to Integer, so it finds only Integer
				// keys.
				return GameState.picInfoMap.get(position + 1);
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView cell = (TextView) convertView;
				if (cell == null)
				{
					cell = new TextView(WordListActivity.this);
					cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
					cell.setGravity(Gravity.CENTER);
					cell.setTextSize(22);
					cell.setTextColor(Color.BLACK);
					cell.setBackgroundResource(R.drawable.word_shape);
				}
				cell.setText(((PuzzleItem) getItem(position)).word);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent result = new Intent();
				result.putExtra("pos", position);
				// The caller must check for result code 11 to read "pos".
				setResult(11, result);
				finish();
			}
		});
		setContentView(grid);
	}
}
