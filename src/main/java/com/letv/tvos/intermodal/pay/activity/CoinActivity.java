/*
 * Shows the coin top-up products fetched from the server as a grid, and opens the QR-code payment
 * screen for the product the user picks. onCreate binds the row container and starts the list
 * request. A successful response is split into rows of four. One row layout is inflated per group,
 * its slots are filled from the models, and focus is moved to the first item once layout is
 * queued. Focus changes scale the item and switch clipping on an ancestor view, which lets
 * enlarged items in the first row draw past its bounds. A failed load shows a retry dialog:
 * confirm reloads the list and cancel closes the screen.
 */
package com.letv.tvos.intermodal.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.core.image.ImageLoader;
import com.letv.core.scaleview.ScaleLinearLayout;
import com.letv.core.utils.StringUtils;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.base.BaseActivity;
import com.letv.tvos.intermodal.pay.dialog.DialogHelper;
import com.letv.tvos.intermodal.pay.http.parameter.CoinOrderParameter;
import com.letv.tvos.intermodal.pay.http.request.CoinListRequest;
import com.letv.tvos.intermodal.pay.listener.OnCommonListener;
import com.letv.tvos.intermodal.pay.model.CoinItemModel;
import com.letv.tvos.intermodal.pay.model.CoinListModel;
import com.letv.tvos.intermodal.pay.model.IntentParam;
import com.letv.tvos.intermodal.pay.model.Response;
import com.letv.tvos.intermodal.pay.util.AnimUtils;
import com.letv.tvos.intermodal.pay.util.CollectionUtils;
import com.letv.tvos.intermodal.res.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐币充值入口Activity
 * 
 */
public class CoinActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, OnCommonListener {

	public ScaleLinearLayout mScrollLayout;
	public LayoutInflater inflater;

	/**
	 * Builds the grid only when the response code is 10000 and the item list is non-empty. A null
	 * response, any other code or an empty list all fall through to the retry dialog.
	 */
	public TaskCallBack mCoinListCallback = new TaskCallBack() {

		@Override
		public void onResult(int requestId, String response, String reserveResponse, Object obj) {
			if(obj != null) {
				Response bean = (Response) obj;
				if(bean.getCode() == 10000) {
					CoinListModel coinList = (CoinListModel) bean.getData();
					if(coinList != null && coinList.getItems() != null && !CollectionUtils.isEmpty(coinList.getItems())) {
						populateRows(mScrollLayout, coinList.getItems());
						return;
					}
				}
			}
			// 请求不成功
			DialogHelper.showRetryDialog(CoinActivity.this, CoinActivity.this);
		}
	};

	/**
	 * A null context is ignored, so calling this never throws.
	 */
	public static void launch(Context context) {
		if(context == null) {
			return;
		}
		Intent i = new Intent(context, CoinActivity.class);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout("le_activity_coin"));
		bindViews();
		loadCoinList();
	}

	private void bindViews() {
		mScrollLayout = (ScaleLinearLayout)findViewById(ResourceUtils.getId("parent_scroll"));
		inflater = LayoutInflater.from(this);
	}

	private void loadCoinList() {
		// The list request needs no parameters, so a null parameter object is passed.
		new CoinListRequest(this, mCoinListCallback).start((LetvBaseParameter) null);
	}

	// 每4个一行分组
	private <T> List<List<T>> splitIntoRows(List<T> list) {
		// Groups consecutive items into rows of four, starting a new row at every index divisible
		// by 4. For example, 10 items give rows of 4, 4 and 2, and an empty list gives no rows.
		List<List<T>> rows = new ArrayList<List<T>>();
		List<T> aRow = null;
		for(int i = 0; i < list.size(); i++) {
			if(i % 4 == 0 || i == 0) {
				aRow = new ArrayList<T>();
				rows.add(aRow);
			}
			aRow.add(list.get(i));
		}
		return rows;
	}

	/**
	 * The first row gets the le_coin_edge tag, which applyEdgeClipping checks to turn clipping off
	 * for it. Height 0 with weight 1 makes every row take an equal share of the parent's height.
	 */
	private void populateRows(final ScaleLinearLayout parent, List<CoinItemModel> coinList) {
		List<List<CoinItemModel>> rows = splitIntoRows(coinList);
		for(int i = 0; i < rows.size(); i++) {
			ViewGroup row = (ViewGroup)inflater.inflate(ResourceUtils.getLayout("le_item_coin"), null);
			if(i == 0) {
				row.setTag(ResourceUtils.getString("le_coin_edge"));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			params.weight = 1;
			parent.addView(row, params);
			// 将焦点设到第一个item
			focusFirstItem(parent);
			bindItems(row, rows.get(i));
		}
	}

	/**
	 * Posting defers the lookup until after the current UI-thread work, by which time the rows
	 * have been added.
	 */
	private void focusFirstItem(final ScaleLinearLayout parent) {
		if(parent != null) {
			parent.post(new Runnable() {

				@Override
				public void run() {
					View firstRow = parent.getChildAt(0);
					if(firstRow != null) {
						ViewGroup row = (ViewGroup)firstRow;
						View child = row.getChildAt(0);
						if(child != null) {
							child.requestFocus();
						}
					}
				}
			});
		}
	}

	/**
	 * Slot i of the inflated row receives item i. This assumes the row layout has at least as many
	 * children as the row has items, at most four. The tag keeps the model for onClick.
	 */
	private void bindItems(ViewGroup row, List<CoinItemModel> eachRow) {
		for(int i = 0; i < eachRow.size(); i++) {
			CoinItemModel coin = eachRow.get(i);
			ViewGroup item = (ViewGroup)row.getChildAt(i);
			item.setTag(coin);
			item.setVisibility(View.VISIBLE);
			item.setOnFocusChangeListener(this);
			item.setOnClickListener(this);
			bindItem(item, coin);
		}
	}

	/**
	 * Nothing is filled if either argument is null.
	 */
	private void bindItem(ViewGroup container, CoinItemModel coin) {
		if(container != null && coin != null) {
			ImageView leftUp = (ImageView)container.findViewById(ResourceUtils.getId("coin_donate_flag"));
			ImageView bg = (ImageView)container.findViewById(ResourceUtils.getId("coin_img"));
			TextView coinNumber = (TextView)container.findViewById(ResourceUtils.getId("coin_numbers"));
			TextView giveNumber = (TextView)container.findViewById(ResourceUtils.getId("coin_give_numbers"));
			TextView money = (TextView)container.findViewById(ResourceUtils.getId("coin_money"));
			// 充值乐币数量
			coinNumber.setText("金钻x" + coin.getVcoin());
			// 是否有赠送
			if(!StringUtils.isStringEmpty(coin.getGiftName())) {
				// With no gift name, the view keeps whatever text the layout gives it.
				giveNumber.setText("加赠" + coin.getGiftName());
			}
			// 所需金额
			money.setText("￥" + coin.getPrice());
			// 商品图片
			ImageLoader.display(coin.getCellPic(), bg);
			// 左上角标签
			ImageLoader.display(coin.getShowLimitPic(), leftUp);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v != null) {
			applyEdgeClipping(v, hasFocus);
			// Scales the item to 1.2 times its size over 300 ms when it gains focus, and back when
			// it loses focus.
			AnimUtils.animate(v, 1.2f, 300, hasFocus, null);
		}
	}

	/**
	 * Walks up from the item to its row, the row container, and then two more levels to the view
	 * whose clipping is toggled. The first (edge-tagged) row turns clipping off so the scaled item
	 * is not cut off; any other row turns clipping back on.
	 */
	private void applyEdgeClipping(View item, boolean hasFocus) {
		ViewGroup row = (ViewGroup)item.getParent();
		if(row != null) {
			ViewGroup parent = (ViewGroup)row.getParent();
			if(parent != null) {
				// Redraws the container so the old scaled state does not leave marks.
				parent.invalidate();
				ViewGroup rootView = (ViewGroup)((ViewGroup)parent.getParent()).getParent();
				if(rootView != null) {
					boolean need = false;
					if(row.getTag() != null && ResourceUtils.getString("le_coin_edge").equals(row.getTag())) {
						need = false;
					} else {
						need = true;
					}
					rootView.setClipToPadding(need);
					rootView.setClipChildren(need);
				}
			}
		}
	}

	/**
	 * The product name is the card's coin text, with a second line for the gift when there is one.
	 * The id and price are sent as strings with a quantity of 1. Any exception, such as a missing
	 * model tag, is logged and the click does nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			CoinItemModel coin = (CoinItemModel)v.getTag();
			String productName = "金钻x" + coin.getVcoin();
			// 是否有赠送
			if(!TextUtils.isEmpty(coin.getGiftName())) {
				productName = productName + "\n" + "加赠" + coin.getGiftName();
			}
			CoinOrderParameter param = new CoinOrderParameter("" + coin.getId(), productName, "" + coin.getPrice(),
			        1);
			IntentParam prepareData = new IntentParam();
			prepareData.mCoinOrderParameter = param;
			CoinRechargeActivity.launch(this, prepareData);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirming the retry dialog requests the list again.
	 */
	@Override
	public void onConfirm(int which) {
		loadCoinList();
	}

	@Override
	public void onCancel(int which) {
		finish();
	}

}
