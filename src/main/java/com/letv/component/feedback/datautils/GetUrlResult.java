/*
 * Fetches a URL's body with an HTTP GET on a background thread and passes the text to the callback
 * given at construction. doInBackground returns the body for status 200, an empty string for any
 * other status, and null after an IOException; onPostExecute forwards that value unchanged.
 */
package com.letv.component.feedback.datautils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetUrlResult extends AsyncTask<String, Integer, String> {

	public getResultCallback getResultCallBack;
	public GetUrlResult(getResultCallback getResultCallBack) {
		this.getResultCallBack=getResultCallBack;
	}
	@Override
	public String doInBackground(String... params) {
		// Only the first argument is used; calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		final String url=params[0];
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "utf-8");
			con.setRequestProperty("connection", "Keep-Alive");
			con.connect();
			Log.i("GetRequestUrl", "response code:" + con.getResponseCode());
			// A non-200 status such as 404 yields "" rather than null, so a bad status can be told
			// apart from an I/O failure.
			if (con.getResponseCode() == 200) {
				Log.i("GetRequestUrl", "request success");
				InputStream is = con.getInputStream();
				StringBuffer buffer = new StringBuffer();
				int temp = -1;
				while (true) {
					temp = is.read();
					if (temp == -1)
						break;
					buffer.append((char) temp);
				}
			String filePath=buffer.toString();
			// each byte was stored as one char; turn them back into bytes and decode as UTF-8
			String res = new String(filePath.getBytes("iso8859-1"), "utf-8");
			is.close();
				return res;
			} else {
				Log.i("GetRequestUrl", "request faild");
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after either return and after the catch, so the connection is released on every
			// path.
			if (con != null)
				con.disconnect();
		}
		return null;
	}
	@Override
	public void onPostExecute(String result) {
		// Runs on the UI thread; a null callback would throw here.
		getResultCallBack.response(result);
		super.onPostExecute(result);
	}
	
	
}
