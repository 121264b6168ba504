package com.valvobex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory game: 16 cards face down; two cards of one pair stay up, two others turn back down
 * before the next pair is tried. Matching all pairs stops the stopwatch and may set a best time.
 */
public class MemoryGridView extends WordGridView
{
	List<MemoryCard> cards;
	// the face-up cards of the pair being tried
	ArrayList<MemoryCard> openCards = new ArrayList<MemoryCard>();
	StopwatchThread timer;
	TextView tvScore;
	CellAdapter adapter;

	public MemoryGridView(Context context, List<MemoryCard> list, int width)
	{
		super(context);
		cards = list;
		adapter = new CellAdapter()
		{
			public int getCount()
			{
				return cards.size();
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView cell = (ImageView) convertView;
				MemoryCard card = cards.get(position);
				if (cell == null)
				{
					cell = new ImageView(getContext());
					cell.setScaleType(ImageView.ScaleType.FIT_XY);
					cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, card.getBitmap().getHeight()));
				}
				if (card.faceUp)
				{
					cell.setImageBitmap(card.getBitmap());
				}
				else
				{
					// the plain back of a card
					cell.setImageDrawable(null);
					cell.setBackgroundColor(Color.rgb(100, 149, 237));
				}
				return cell;
			}
		};
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				turnUp(cards.get(position));
			}
		});
	}

	public void setTimer(StopwatchThread timer)
	{
		this.timer = timer;
	}

	public void setTvScore(TextView tvScore)
	{
		this.tvScore = tvScore;
	}

	void turnUp(MemoryCard card)
	{
		if (card.faceUp)
		{
			return;
		}
		if (openCards.size() == 2)
		{
			for (MemoryCard open : openCards)
			{
				open.faceUp = false;
			}
			openCards.clear();
		}
		card.faceUp = true;
		openCards.add(card);
		playItem(card.item);
		showWord(card.item);
		if (openCards.size() == 2 && openCards.get(0).item.id == openCards.get(1).item.id)
		{
			openCards.get(0).matched = true;
			card.matched = true;
			openCards.clear();
			if (allMatched())
			{
				finish();
			}
		}
		adapter.notifyDataSetChanged();
	}

	boolean allMatched()
	{
		for (MemoryCard card : cards)
		{
			if (!card.matched)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops the stopwatch; a time better than the best one (0:0 is none yet) becomes the best.
	 */
	void finish()
	{
		timer.setRunning(false);
		int time = MainActivity.minutes * 60 + MainActivity.seconds;
		int best = MainActivity.bestMinutes * 60 + MainActivity.bestSeconds;
		if (best == 0 || time < best)
		{
			MainActivity.bestMinutes = MainActivity.minutes;
			MainActivity.bestSeconds = MainActivity.seconds;
			tvScore.setText(getContext().getString(R.string.best_score) + MainActivity.bestMinutes + ":" + MainActivity.bestSeconds);
			tvScore.setVisibility(View.VISIBLE);
			MainActivity host = host();
			host.showRightToast(host.bestImageIds[host.randomIndex(GameConstants.RANDOM_BEST)]);
		}
	}
}
