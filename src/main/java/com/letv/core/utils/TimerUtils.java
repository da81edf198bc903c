package com.letv.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.letv.core.timer.ServerTimeFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TimerUtils {

	/**
	 * Created when the class loads, so its constructor starts the shared timer thread and handler
	 * before any static method needs them.
	 */
	public static final TimerUtils timerUtils = new TimerUtils();
	public static final long TIMER_DELAYER = 1000L;
	/**
	 * 1800000 ms is 30 minutes, the interval between server-time checks scheduled by
	 * checkServerTime.
	 */
	public static final long CHECK_TIME_PERIOD = 1800000L;
	/**
	 * 60000 ms is one minute, the delay before each MSG_SYNCHRONIZ_TIME message replaces the local
	 * clock with the server time.
	 */
	public static final int DELAY_SYNCHRONIZ_TIME = 60000;
	public static final int MSG_SYNCHRONIZ_TIME = 1;
	public static final int TIMING = android.R.attr.action;
	public static final int CHECK_SERVER_TIME = android.R.attr.data;
	/**
	 * Local clock in epoch milliseconds, advanced by each TIMING tick; 0 means no clock has been
	 * started yet, which getCurrentTimer checks.
	 */
	public static long mCurrentTime;
	public static HandlerThread ht;
	public static TimeHandler mHandler;

	/**
	 * 时间整点监听
	 */
	public interface OnStrikeHourListener {

		/** 整点开始 */
		public void strikingHour(String time);

		/** 整点结束 */
		public void finishStrikeHour();
	}

	/**
	 * Guarded by lockObj; listener callbacks run on the timer thread while that lock is held.
	 */
	public final static List<OnStrikeHourListener> mStrikeHourListeners = new ArrayList<OnStrikeHourListener>();

	/**
	 * A null listener is ignored and returns before isStrikeHour is called.
	 */
	public static void addStrikeHourListener(OnStrikeHourListener strikeHourListener) {
		if (strikeHourListener != null) {
			synchronized (lockObj) {
				mStrikeHourListeners.add(strikeHourListener);
			}
		} else {
			return;
		}

		isStrikeHour();

	}

	/**
	 * 移除监听
	 * 
	 * @param strikeHourListener
	 */
	public static void removeStrikeHourListener(OnStrikeHourListener strikeHourListener) {
		synchronized (lockObj) {
			if (strikeHourListener != null) {
				mStrikeHourListeners.remove(strikeHourListener);
			}
		}
	}

	public static void strikingHour() {
		synchronized (lockObj) {
			// Each listener gets mCurrentTime formatted as hours, minutes and seconds in the
			// default time zone.
			for (OnStrikeHourListener strikeHourListener : mStrikeHourListeners) {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				strikeHourListener.strikingHour(format.format(mCurrentTime));
			}
		}
	}

	public static void finishStrikeHour() {
		synchronized (lockObj) {
			for (OnStrikeHourListener strikeHourListener : mStrikeHourListeners) {
				strikeHourListener.finishStrikeHour();
			}
		}
	}

	/** 延时调用回调，用于倒计时任务 */
	public interface TimeUp {
		public void doTimeUp();
	}

	/**
	 * 延时任务集合
	 */
	public static final Map<TimeUp, CountDownTask> mDelayRunnableMap = new HashMap<TimerUtils.TimeUp, CountDownTask>();
	/**
	 * Holds keys of finished tasks; invokeCountDown fills and empties it under timeUpLockObj,
	 * because removing from the map while iterating its entry set would throw
	 * ConcurrentModificationException.
	 */
	public static final List<TimeUp> removeList = new ArrayList<TimeUp>();

	/**
	 * Returns true unconditionally, so each TIMING tick calls strikingHour and the handler's
	 * finishStrikeHour branch is not taken.
	 */
	public static boolean isStrikeHour() {
		return true;
	}

	public final static Calendar mCalendar = Calendar.getInstance();

	public static TimerUtils getInstance() {
		return timerUtils;
	}

	/**
	 * Asks ServerTimeFetcher to sync, then schedules CHECK_SERVER_TIME, whose handler calls back
	 * here, so the check repeats every 30 minutes once started.
	 */
	private void checkServerTime() {
		ServerTimeFetcher.syncTime();
		mHandler.sendEmptyMessageDelayed(CHECK_SERVER_TIME, CHECK_TIME_PERIOD);
	}

	/**
	 * Double-checked locking on the class keeps one "timer" HandlerThread and one TimeHandler,
	 * shared by all instances through static fields; after stopAllTimer nulls them, the next
	 * construction builds new ones.
	 */
	public TimerUtils() {
		if (mHandler == null) {
			synchronized (TimerUtils.class) {
				if (mHandler == null) {
					if (ht == null) {
						ht = new HandlerThread("timer");
						ht.start();
					}
					mHandler = new TimeHandler(ht.getLooper());
				}
			}
		}
	}

	/**
	 * On a successful fetch the clock starts from the server time and the one-minute resync loop
	 * begins; on failure it starts from the device clock and no resync is scheduled.
	 */
	public void startTimer() {
		ServerTimeFetcher.fetchTime(new ServerTimeFetcher.TimeFetchCallback() {

			@Override
			public void onFetchTimeSuccess(long currentTimeMillis) {
				startTimer(currentTimeMillis, TIMER_DELAYER);
				sendSynchronizTimeMsg();
			}

			@Override
			public void onFetchTimeFaliure() {
				startTimer(new Date().getTime(), TIMER_DELAYER);
			}
		});
		checkServerTime();

	}

	/**
	 * Requires mHandler to be non-null. Removing pending TIMING messages before sending keeps a
	 * single tick chain, so a second call does not double the clock speed.
	 */
	public static void startTimer(long currentTimeMillis, long duration) {
		mCurrentTime = currentTimeMillis;
		Message msg = mHandler.obtainMessage(TIMING);
		msg.obj = duration;
		mHandler.removeMessages(TIMING);
		mHandler.sendMessage(msg);
	}

	/**
	 * Clears every pending message, then stops the looper and waits for the thread; afterwards
	 * methods using mHandler need a new TimerUtils to be constructed.
	 */
	public static void stopAllTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		try {
			if (ht != null) {
				// the looper must end before the thread can be joined
				ht.quit();
				ht.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ht = null;
		mHandler = null;
	}

	public static void stopCurrentTimer() {
		if (mHandler != null) {
			mHandler.removeMessages(TIMING);
		}
	}

	/**
	 * The first read before any timer was started seeds the clock from the device time and starts
	 * ticking.
	 */
	public static long getCurrentTimer() {
		if (mCurrentTime == 0) {
			mCurrentTime = new Date().getTime();
			startTimer(mCurrentTime, TIMER_DELAYER);
		}
		return mCurrentTime;
	}

	/**
	 * 添加定时任务
	 * 
	 * @param time
	 * @param timeUp
	 */
	public void startCountDown(int time, TimeUp timeUp) {
		// time is milliseconds added to the current clock; e.g. 5000 at clock 100000 gives invoke
		// time 105000, run on the first tick whose clock reaches it. Registering the same TimeUp
		// again replaces its earlier task.
		CountDownTask countDownTask = new CountDownTask(getCurrentTimer()
				+ time, timeUp);
		synchronized (timeUpLockObj) {
			mDelayRunnableMap.put(timeUp, countDownTask);
		}
	}

	/**
	 * 添加定时任务，通过遍历所有定时任务来实现每秒钟一次，用于时间刷新
	 * 
	 * @param timeUp
	 */
	public void startCountDownRefresh(TimeUp timeUp) {
		// Invoke time 0 is never compared, because refresh tasks run on every tick and are never
		// removed automatically.
		CountDownTask countDownTask = new CountDownTask(0, timeUp);
		countDownTask.setCanRefresh(true);
		synchronized (timeUpLockObj) {
			mDelayRunnableMap.put(timeUp, countDownTask);
		}
	}

	/**
	 * 停止定时任务
	 * 
	 * @param timeUp
	 */
	public static void stopCountDown(TimeUp timeUp) {
		// Tasks live only in the map, so removing the entry is what stops invokeCountDown from
		// running it.
		if (mHandler != null && mDelayRunnableMap.get(timeUp) != null) {
			mHandler.removeCallbacks(mDelayRunnableMap.get(timeUp));
			synchronized (timeUpLockObj) {
				mDelayRunnableMap.remove(timeUp);
			}
		}
	}

	/**
	 * 删除所有延时任务
	 */
	public static void removeAllTimeUp() {
		synchronized (timeUpLockObj) {
			if (mDelayRunnableMap != null) {
				mDelayRunnableMap.clear();
			}
		}
	}

	public class TimeHandler extends Handler {
		public TimeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMING:
				long duration = ((Long) msg.obj);
				// Each tick adds the tick length instead of reading the device time, e.g. 100000
				// becomes 101000 and the next tick is posted 1000 ms later.
				mCurrentTime += duration;
				Message newMsg = obtainMessage(TIMING);
				newMsg.obj = duration;
				removeMessages(TIMING);
				sendMessageDelayed(newMsg, duration);
				if (isStrikeHour()) {
					strikingHour();
				} else {
					finishStrikeHour();
				}
				invokeCountDown();
				break;
			case CHECK_SERVER_TIME:
				checkServerTime();
				break;
			case MSG_SYNCHRONIZ_TIME:
				// Replaces the ticked clock with the fetcher's server time and reschedules itself,
				// repeating every minute.
				mCurrentTime = ServerTimeFetcher.getServerTime();
				sendSynchronizTimeMsg();
				break;
			}
		}
	}

	/**
	 * 用于倒计时
	 */
	public class CountDownTask implements Runnable {

		public long startTime;
		public long invokeTime;
		public boolean mCanRefresh;
		public TimeUp timeUp;

		/**
		 * The first argument is the absolute invoke time in clock milliseconds; startTime records
		 * the clock at creation.
		 */
		public CountDownTask(long timeUp, TimeUp timeup) {
			startTime = getCurrentTimer();
			this.invokeTime = timeUp;
			this.timeUp = timeup;

		}

		@Override
		public void run() {
			timeUp.doTimeUp();
		}

		public long getInvokeTime() {
			return invokeTime;
		}

		public boolean getCanRefresh() {
			return mCanRefresh;
		}

		public void setCanRefresh(boolean canRefresh) {
			mCanRefresh = canRefresh;
		}

	}

	/**
	 * lockObj guards the listener list; timeUpLockObj guards the countdown map and removeList.
	 */
	public static Object lockObj = new Object();
	public static Object timeUpLockObj = new Object();

	/**
	 * 通过遍历所有定时任务来实现每秒钟一次，用于时间刷新
	 */
	private void invokeCountDown() {

		synchronized (timeUpLockObj) {
			Set<Entry<TimeUp, CountDownTask>> set = mDelayRunnableMap.entrySet();
			Iterator<Entry<TimeUp, CountDownTask>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<TimeUp, CountDownTask> entry = iterator.next();
				CountDownTask countDownTask = entry.getValue();
				// Refresh tasks run every tick and stay registered until stopCountDown or
				// removeAllTimeUp.
				if (countDownTask.getCanRefresh()) {
					countDownTask.run();
					continue;
				}
				// A one-shot task runs once its invoke time is at or before the clock, then is
				// queued for removal after iteration.
				if (countDownTask.getInvokeTime() <= getCurrentTimer()) {
					countDownTask.run();
					removeList.add(entry.getKey());
				}
			}
			for (int i = 0; i < removeList.size(); i++) {
				mDelayRunnableMap.remove(removeList.get(i));
			}
			removeList.clear();
		}
	}

	/**
	 * Removing any pending resync first keeps at most one scheduled, so repeated successful
	 * fetches don't stack them.
	 */
	private void sendSynchronizTimeMsg() {
		mHandler.removeMessages(MSG_SYNCHRONIZ_TIME);
		mHandler.sendEmptyMessageDelayed(MSG_SYNCHRONIZ_TIME,
				DELAY_SYNCHRONIZ_TIME);
	}
}
