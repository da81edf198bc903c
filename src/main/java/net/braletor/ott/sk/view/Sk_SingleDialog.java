/*
 * Shows a one-button dialog whose message and button label are set through setMsg and setBtn.
 * Pressing the button starts MovieDetailActivity with a fixed contentId extra and does not dismiss
 * the dialog. Both setters use views found in onCreate, so they must be called only after the
 * dialog has been created, for example after show().
 */
package net.braletor.ott.sk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailActivity;

public class Sk_SingleDialog extends Dialog implements android.view.View.OnClickListener {

	private Button btn_sigle_ok;
	private Context mContext;
	private TextView tv_sigle_msg;

	public Sk_SingleDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public Sk_SingleDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single);
		btn_sigle_ok = (Button) findViewById(R.id.single_btn_ok);
		btn_sigle_ok.requestFocus();
		btn_sigle_ok.setOnClickListener(this);

		tv_sigle_msg = (TextView) findViewById(R.id.single_tv_msg);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.single_btn_ok:
			Intent intent = new Intent(mContext,MovieDetailActivity.class);
			// The contentId extra is always this same literal, whatever message the dialog shows.
			intent.putExtra("contentId", "1992");
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public void setMsg(String msg){
		tv_sigle_msg.setText(msg);
	}
	
	public void setBtn(String btn){
		btn_sigle_ok.setText(btn);
	}
}
