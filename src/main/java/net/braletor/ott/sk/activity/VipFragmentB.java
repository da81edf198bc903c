/*
 * A fragment for a single super-VIP offer. It shows one price with its struck-through original
 * price, a title, an image and an optional single-purchase tip. Its views are found in
 * onCreateView, so every setter must be called after that.
 */
package net.braletor.ott.sk.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.AccountCenterInfo;

public class VipFragmentB extends Fragment {

	private List<AccountCenterInfo.DataBean.ViewBean.ProductsLevelBean.ListBeanX> adapterData;

	private String title;


	private TextView originPrice;
	private TextView superVipPrice;
	private TextView accTitle;
	private TextView tvSingleTip;
	private ImageView imageView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip_fragment_two, container, false);
		originPrice = (TextView) view.findViewById(R.id.origin_vip_price_two);
		superVipPrice = (TextView) view.findViewById(R.id.super_vip_price);
		accTitle = (TextView) view.findViewById(R.id.acc_title2);
		tvSingleTip = (TextView) view.findViewById(R.id.singlepay_tips2);
		imageView = (ImageView) view.findViewById(R.id.pay_img2);
		return view;
	}

	public void setBitmapResource(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}

	public void setAdapterData(List<AccountCenterInfo.DataBean.ViewBean.ProductsLevelBean.ListBeanX> adapterData) {
		this.adapterData = adapterData;
		// Only the first list entry is shown, so the list must hold at least one item; an empty
		// list fails here.
		superVipPrice.setText(adapterData.get(0).getPrice()+"");
		originPrice.setText("(原价"+adapterData.get(0).getAnnouncePrice()+"元)");
		// setFlags replaces all paint flags with strike-through alone, so anti-aliasing is set
		// again on the next line.
		originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		originPrice.getPaint().setAntiAlias(true);
	}

	public void setSinglePay(boolean b,String present) {
		if (b){
			tvSingleTip.setVisibility(View.VISIBLE);
			tvSingleTip.setText(present);
		}else{
			// INVISIBLE keeps the tip's space, so the layout does not shift when the tip is
			// toggled.
			tvSingleTip.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		accTitle.setText(title);
	}

}
