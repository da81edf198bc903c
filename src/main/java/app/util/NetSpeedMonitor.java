/*
 * Measures total network throughput across all apps from TrafficStats byte counters. A Timer posts
 * message 2000 to a Handler every 2 s, the Handler calls computeSpeed, and the formatted speed
 * goes to the listener. start must come before stop, because stop cancels the timer that start
 * creates.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedMonitor
{
	public interface SpeedListener
	{
		void onSpeed(String info);
	}

	/**
	 * The flag begins true so that the first tick only discards itself; it is never set back to
	 * true.
	 */
	public boolean running = true;
	public Context context;
	public SpeedListener listener;
	public SpeedTask task;

	public void setListener(SpeedListener listener)
	{
		this.listener = listener;
	}

	public NetSpeedMonitor(Context context)
	{
		this.context = context;
	}

	/**
	 * The timer and byte baseline are static, so several monitor instances share and overwrite
	 * them.
	 */
	public static Timer timer;
	public static long lastTotalBytes;
	public static DecimalFormat speedFormat = new DecimalFormat("0.00");

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 2000:

					// The first tick is skipped; speed is computed from the second one on.
					if (running)
					{
						running = false;
					} else
					{
						computeSpeed(context);
					}
					break;
				default:
					break;
			}
		}
	};

	public void start()
	{
		// Sets the baseline that the first computeSpeed call measures against.
		lastTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		timer = new Timer();
		task = new SpeedTask();
		// With zero delay the first tick fires at once and is skipped by the handler, so the first
		// reading covers the 2 s up to the second tick.
		timer.scheduleAtFixedRate(task, 0, 2000);
	}

	public void stop()
	{
		timer.cancel();
		handler.removeMessages(2000);
	}

	public class SpeedTask extends TimerTask
	{
		@Override
		public void run()
		{
			Message msg = new Message();
			msg.what = 2000;
			// Handing the work to the Handler moves computeSpeed off the Timer thread onto the
			// Handler's looper.
			handler.sendMessage(msg);
		}
	}

	public String computeSpeed(Context context)
	{
		long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
		// Scales the byte delta to bytes per second over the 2000 ms period: 400000 bytes gives
		// 400000*1000/2000 = 200000 B/s.
		double dif = (totalBytes - lastTotalBytes) * 1000L;
		double speed = dif / 2000.0;
		lastTotalBytes = totalBytes;
		if (listener != null)
		{
			listener.onSpeed(formatSpeed(speed));
		}
		return formatSpeed(speed);
	}

	public final String formatSpeed(double speed)
	{
		// 1048576 bytes is 1 MB. 200000 B/s is below that, so it is shown as "195.31KB/s".
		if (speed >= 1048576)
		{
			return speedFormat.format(speed / 1048576) + "MB/s";
		} else
		{
			return speedFormat.format(speed / 1024) + "KB/s";
		}
	}
}
