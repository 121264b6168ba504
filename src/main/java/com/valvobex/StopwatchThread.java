package com.valvobex;

import android.os.Handler;
import android.os.Message;

/**
 * Sends the time since start as "minutes:seconds" to the handler once a second while running.
 */
public class StopwatchThread extends Thread
{
	Handler handler;
	volatile boolean running;

	public StopwatchThread(Handler handler)
	{
		this.handler = handler;
		setDaemon(true);
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	@Override
	public void run()
	{
		int elapsed = 0;
		while (running)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (!running)
			{
				return;
			}
			elapsed++;
			Message msg = handler.obtainMessage();
			msg.obj = (elapsed / 60) + ":" + (elapsed % 60);
			handler.sendMessage(msg);
		}
	}
}
