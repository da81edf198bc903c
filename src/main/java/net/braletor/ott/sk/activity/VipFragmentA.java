/*
 * A fragment that shows four subscription durations in a horizontal list, each with its current
 * price and a struck-through original price. It also shows a title, an image and an optional
 * single-purchase tip. The host inflates it, then pushes data through setAdapterData, setTitle,
 * setBitmapResource and setSinglePay. Each setter uses views looked up in onCreateView, so they
 * must be called only after the view exists.
 */
package net.braletor.ott.sk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.view.HListView;

public class VipFragmentA extends Fragment {



    private boolean singlePay = false;//是否支持单点支付

    private String title = "";
    private AccountCenterInfo adapterData;
    private HListView listView;
    private TextView accTitle;
    private ImageView imageView;
    private TextView tvSinglePay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_fragment_one, container, false);
        listView = (HListView) view.findViewById(R.id.vip_hlist);
        accTitle = (TextView) view.findViewById(R.id.acc_title);
        imageView = (ImageView) view.findViewById(R.id.pay_img);
        tvSinglePay = (TextView) view.findViewById(R.id.singlepay_tips2);
        init();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void init() {

    }

    //设置适配器
    public void setAdapterData(AccountCenterInfo adapterData) {
        this.adapterData = adapterData;
        // A new adapter is built on each call, so every row is redrawn from the data just passed
        // in.
        listView.setAdapter(new MyAdapterProduct());
    }


    /**
     * A fixed four-row adapter. getItem and getItemId return placeholders, so rows are identified
     * only by position.
     */
    class MyAdapterProduct extends BaseAdapter {

        /**
         * Month labels indexed by row position; the 4 returned by getCount must match their
         * length.
         */
        String[] m = {"1个月", "3个月", "6个月", "12个月"};
        String[] p = {"100", "200", "300", "400"};

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.product_item, null);
            TextView originPrice = (TextView) view1.findViewById(R.id.origin_price);
            TextView mounth = (TextView) view1.findViewById(R.id.mounth);
            View include_one_ticket = view1.findViewById(R.id.include_one_ticket);

            View include_three_ticket = view1.findViewById(R.id.include_three_ticket);
            mounth.setText(m[position]);
            TextView tv_price = (TextView) view1.findViewById(R.id.tv_price);

            // Without data, a row shows only its month label, and the ticket badges and prices
            // keep their layout defaults.
            if (adapterData != null) {
                // Positions 0 to 2 show the one-ticket badge, and position 3 (12个月) shows the
                // three-ticket badge.
                if (position <= 2) {
                    include_one_ticket.setVisibility(View.VISIBLE);
                    include_three_ticket.setVisibility(View.GONE);
                } else {
                    include_one_ticket.setVisibility(View.GONE);
                    include_three_ticket.setVisibility(View.VISIBLE);
                }
                // Prices come from the first products level, indexed by row position, so that list
                // needs at least four entries. For example, row 1 (3个月) shows
                // list.get(1).getPrice(), and its original price is shown as "(原价…元)".
                tv_price.setText("" + adapterData.getData().getView().getProductsLevel().get(0).getList().get(position).getPrice());
                // setFlags replaces every paint flag with strike-through alone, which is why
                // anti-aliasing is switched back on right after.
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originPrice.getPaint().setAntiAlias(true);
                originPrice.setText("(原价" + adapterData.getData().getView().getProductsLevel().get(0).getList().get(position).getAnnouncePrice() + "元)");
            }
            return view1;
        }

    }

    /**
     * present is shown only when singlePay is true. INVISIBLE rather than GONE keeps the tip's
     * space in the layout.
     */
    public void setSinglePay(boolean singlePay, String present) {
        this.singlePay = singlePay;
        if (singlePay) {
            tvSinglePay.setVisibility(View.VISIBLE);
            tvSinglePay.setText(present);
        } else {
            tvSinglePay.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        accTitle.setText(title);
    }

    public void setBitmapResource(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }


}
