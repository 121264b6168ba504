/*
 * Shows the best image at the index MainActivity.randomIndex(RANDOM_BEST) returns, fitted to the
 * view.
 */
package com.valvobex;

import android.content.Context;
import android.widget.ImageView;

/**
 * The reward page: one of MainActivity's best images.
 */
public class ResultView extends ImageView
{
	public ResultView(Context context)
	{
		super(context);
		// The context must be a MainActivity, or the cast throws.
		MainActivity host = (MainActivity) context;
		setImageResource(host.bestImageIds[host.randomIndex(GameConstants.RANDOM_BEST)]);
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}
}
