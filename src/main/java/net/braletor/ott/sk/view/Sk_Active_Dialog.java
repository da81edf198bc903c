/*
 * Shows a dialog whose root layout gets a fixed background drawable and whose image view displays
 * a bitmap. Only the three-argument constructor supplies that bitmap. The views are looked up in
 * onCreate, so they exist only once the dialog has been created.
 */
package net.braletor.ott.sk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.braletor.ott.sk.R;

public class Sk_Active_Dialog extends Dialog {

	private ImageView imageView;
	private RelativeLayout rootView;
	private Button go_active;
	private Context context;

	private Bitmap bitmap;

	public Sk_Active_Dialog(Context context) {
		super(context);
		this.context = context;
	}

	public Sk_Active_Dialog(Context context, int themeResId, Bitmap bitmap) {
		super(context, themeResId);
		this.context = context;
		this.bitmap = bitmap;
	}

	public Sk_Active_Dialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_pay_view);

		rootView = (RelativeLayout) findViewById(R.id.root_l);
		imageView = (ImageView) findViewById(R.id.active_img);
		rootView.setBackgroundResource(R.drawable.active_bg);
		// With either of the other constructors bitmap is still null here, so the image view shows
		// no bitmap.
		imageView.setImageBitmap(bitmap);
	}
}
