/*
 * Estimates whole-device transfer speed from the sum of TrafficStats received and sent byte
 * totals. startShow records a baseline and starts a timer whose ticks are posted to a handler on
 * the creating thread. Each handled tick after the first turns the bytes since the previous sample
 * into a per-second rate, formats it, and passes it to the listener. getNetSpeed also advances the
 * baseline.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedTool {
	/**
	 * Static, as is rxtxTotal, so all instances share one timer and one byte baseline.
	 */
	private static Timer timer;
	private static final int UPDATE_NET_SPEED = 2000;
	private static final int SPEED_LOW_TO_EXIT = 1001;
	private static long rxtxTotal;
	private  static DecimalFormat showFloatFormat = new DecimalFormat(
			"0.00");
	private OnGetNetSpeedListener listener;
	private RefreshTask task;
	private boolean speedFlag = true;
	private Context context;
	
	public interface OnGetNetSpeedListener{
		void OnGetSpeed(String speed);
	}
	
	public NetSpeedTool(Context context) {
		this.context = context;
	}
	
	public void startShow(){
		rxtxTotal = TrafficStats.getTotalRxBytes()
				+ TrafficStats.getTotalTxBytes();
		timer = new Timer();
		task = new RefreshTask();
		// A delay of 0 makes the first tick fire at once; speedFlag drops it, so the first report
		// comes after a full 2 s interval.
		timer.scheduleAtFixedRate(task, 0, UPDATE_NET_SPEED);
	}
	
	public void stopShow(){
		// Requires a prior startShow, since timer is only set there.
		timer.cancel();
		handler.removeMessages(UPDATE_NET_SPEED);
	}
	
	public String getNetSpeed(Context context){
		return updateViewData(context);
	}
	
	class RefreshTask extends TimerTask {

		public void run() {
			// 发送消息通知界面更新
			Message message = new Message();
			message.what = UPDATE_NET_SPEED;
			handler.sendMessage(message);
		}

	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int message = msg.what;
			switch (message) {
			case UPDATE_NET_SPEED:
				// 更新界面
				if (speedFlag) {
					speedFlag = false;
				} else {
					updateViewData(context);
				}
				break;
			case SPEED_LOW_TO_EXIT:
				
				break;
			}

		};
	};
	
	/**
	 * 获取实时网速
	 */
	public String updateViewData(Context context) {
		
		long tmpRxtxTotal = TrafficStats.getTotalRxBytes()
				+ TrafficStats.getTotalTxBytes();
		// Assumes exactly 2000 ms since the last sample. 204800 bytes gives 102400 B/s, shown as
		// 100.00KB/s. 3145728 bytes gives 1572864 B/s, shown as 1.50MB/s.
		double transSpeed = (double) ((tmpRxtxTotal - rxtxTotal) * 1000) / UPDATE_NET_SPEED;
		rxtxTotal = tmpRxtxTotal;
		if(listener!=null){
			listener.OnGetSpeed(showSpeed(transSpeed));

		}
		return showSpeed(transSpeed);
	}
		
	// 显示网速
	private String showSpeed(double transSpeed) {
		if (transSpeed >= 1048576) {
			return showFloatFormat.format(transSpeed / 1048576) + "MB/s";
		} else {
			return showFloatFormat.format(transSpeed / 1024) + "KB/s";
		}
	}

	public void setOnGetNetSpeedListener(OnGetNetSpeedListener listener){
		this.listener = listener;
	}
}
