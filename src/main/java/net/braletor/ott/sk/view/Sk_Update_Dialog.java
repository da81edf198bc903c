/*
 * Offers an app update by showing the version and description. On confirmation it builds an
 * UpdateFactory for the given url, registers itself as that factory's progress listener and starts
 * the update, replacing the buttons with a progress ring and percentage text. When force is true
 * the later option is removed. Otherwise that option sets SysConfig.isUpdate and resumes
 * LoadingActivity's parsing. The context must be a LoadingActivity, because the later and back
 * paths cast it to one. Once factory is set, the back key behaves differently.
 */
package net.braletor.ott.sk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LoadingActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.constant.UpdateFactory;
import net.braletor.ott.sk.interfaces.OnProgressChange;

public class Sk_Update_Dialog extends Dialog implements OnProgressChange {

	public RadiusProgress progress;
	public TextView tRate;
	public Button ok, btnNexTime;
	private Context context;
	private String description, url, version;
	private boolean force;

	private static String TAG = Sk_Update_Dialog.class.getSimpleName();

	public UpdateFactory factory;

	public Sk_Update_Dialog(Context context, int themeResId, String version, String description, boolean force,
			String url) {
		super(context, themeResId);
		this.context = context;
		this.version = version;
		this.description = description;
		this.force = force;
		this.url = url;
	}


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		progress = (RadiusProgress) findViewById(R.id.progress);
		tRate = (TextView) findViewById(R.id.rate);
		TextView title = (TextView) findViewById(R.id.update_dialog_title);
		TextView msg = (TextView) findViewById(R.id.update_dialog_msg);
		ok = (Button) findViewById(R.id.update_dialog_ok);
		btnNexTime = (Button) findViewById(R.id.update_dialog_cancel);
		progress.setVisibility(View.INVISIBLE);
		tRate.setVisibility(View.INVISIBLE);
		title.setText("发现新版本 V" + version);
		msg.setText(description);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				factory = new UpdateFactory(context, SysConfig.AppName, url);
				progress.setVisibility(View.VISIBLE);
				tRate.setVisibility(View.VISIBLE);
				// The listener is attached before startUpdate, so progress reported from the start
				// reaches this dialog.
				factory.setOnProgressChange(Sk_Update_Dialog.this);
				factory.startUpdate();
				ok.setVisibility(View.INVISIBLE);
				btnNexTime.setVisibility(View.INVISIBLE);
			}
		});
		if (force) {
			// GONE, unlike INVISIBLE, also frees the button's space in the layout.
			btnNexTime.setVisibility(View.GONE);
		} else {
			btnNexTime.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					SysConfig.isUpdate = true;
					((LoadingActivity) context).startParsing();
					Sk_Update_Dialog.this.dismiss();
				}
			});
		}
	}


	@Override
	public void onProgressChanged(int mProgress) {
		progress.setProgress(mProgress);
		// Each reported value drives both the ring and the text, so 42 shows as "42%".
		tRate.setText(mProgress + "%");
	}

	@Override
	public void onBackPressed() {
		if (factory == null) {
			Sk_Update_Dialog.this.dismiss();
			((LoadingActivity) context).finish();
		} else {
			// Because exitTime starts at 0, the first press during an update only shows a toast
			// and records the time. A second press within 2000 ms cancels the update, dismisses
			// the dialog and finishes the activity.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(context, "再按一次退出升级", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Log.d(TAG, "cancelUpdate: " + "called");
				factory.onCancel();
				Sk_Update_Dialog.this.dismiss();
				((LoadingActivity) context).finish();
			}
		}
	}

	private long exitTime = 0;
}
