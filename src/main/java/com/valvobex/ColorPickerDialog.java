/*
 * Builds one row of colour swatches in code when the dialog is created and ticks the swatch equal
 * to the current colour. A tap passes that swatch's colour to the listener and then closes the
 * dialog.
 */
package com.valvobex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offers a few pen colours, the current one marked; a pick tells the listener and closes.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	static final int[] COLORS = { Color.BLACK, Color.RED, Color.BLUE, 0xFF008000, 0xFFFF8C00, 0xFF800080 };

	OnColorChangedListener listener;
	int currentColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int currentColor)
	{
		super(context);
		this.listener = listener;
		this.currentColor = currentColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("颜色");
		LinearLayout row = new LinearLayout(getContext());
		// 48 dp in pixels, e.g. density 2.0 gives 96.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		for (int i = 0; i < COLORS.length; i++)
		{
			final int color = COLORS[i];
			TextView swatch = new TextView(getContext());
			swatch.setBackgroundColor(color);
			swatch.setGravity(Gravity.CENTER);
			swatch.setTextColor(Color.WHITE);
			swatch.setTextSize(24);
			// Exact ARGB comparison: a current colour not in COLORS ticks no swatch.
			if (color == currentColor)
			{
				swatch.setText("✓");
			}
			// Weight 1 shares the row width evenly among the six swatches.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size, 1);
			lp.setMargins(4, 4, 4, 4);
			row.addView(swatch, lp);
			swatch.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The listener is told first, then the dialog closes; the listener must not be
					// null.
					listener.colorChanged(color);
					dismiss();
				}
			});
		}
		setContentView(row);
	}
}
