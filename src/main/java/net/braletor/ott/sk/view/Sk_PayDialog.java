/*
 * Shows a result dialog whose title text is the message passed to the three-argument constructor.
 * Its single button gets focus and dismisses the dialog when clicked.
 */
package net.braletor.ott.sk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class Sk_PayDialog extends Dialog implements android.view.View.OnClickListener {

	private Button dialog_bt;
	private Context context;
	private RelativeLayout rootView;

	private String msg;
	private TextView title;

	public Sk_PayDialog(Context context) {
		super(context);
		this.context = context;
	}

	public Sk_PayDialog(Context context, int themeResId, String msg) {
		super(context, themeResId);
		this.context = context;
		this.msg = msg;
	}

	public Sk_PayDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skgarden_payresult_dialog);
		dialog_bt = (Button) findViewById(R.id.pay_confirm);
		title = (TextView) this.findViewById(R.id.title);
		// msg stays null with the shorter constructors, which leaves the title without text.
		title.setText(msg);
		// Initial focus on the button lets a key press confirm the dialog without first moving
		// focus.
		dialog_bt.requestFocus();
		dialog_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only this button gets the listener, so this is the only case that can fire.
		case R.id.pay_confirm:
			this.dismiss();
			break;
		}
	}
}
