/*
 * Shows four subscription price options, each with a title, a current price and a struck-through
 * original price, plus a rounded-corner image. onCreateView inflates the layout and binds the
 * annotated view fields through ButterKnife. onDestroyView releases those bindings again.
 * setDataAndNotify and setBitmapResource write into those bound views, so they must only be called
 * while the view exists.
 */
package net.braletor.ott.sk.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.utils.CodeTool;

public class FragmentNormalGoldPage extends Fragment {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_title_a)
    TextView tvTitleA;
    @BindView(R.id.tv_price_a)
    TextView tvPriceA;
    @BindView(R.id.tv_originPrice_a)
    TextView tvOriginPriceA;
    @BindView(R.id.tv_title_c)
    TextView tvTitleC;
    @BindView(R.id.tv_price_c)
    TextView tvPriceC;
    @BindView(R.id.tv_originPrice_c)
    TextView tvOriginPriceC;
    @BindView(R.id.tv_title_b)
    TextView tvTitleB;
    @BindView(R.id.tv_price_b)
    TextView tvPriceB;
    @BindView(R.id.tv_originPrice_b)
    TextView tvOriginPriceB;
    @BindView(R.id.tv_title_d)
    TextView tvTitleD;
    @BindView(R.id.tv_price_d)
    TextView tvPriceD;
    @BindView(R.id.tv_originPrice_d)
    TextView tvOriginPriceD;
    @BindView(R.id.vip_normal_ll_tag1)
    LinearLayout mLinearLayoutTg1;
    @BindView(R.id.vip_normal_tv_tag1)
    TextView vipTvTg1;
    @BindView(R.id.vip_normal_ll_tag2)
    LinearLayout mLinearLayoutTg2;
    @BindView(R.id.vip_normal_tv_tag2)
    TextView vipTvTg2;
    @BindView(R.id.vip_normal_ll_tag3)
    LinearLayout mLinearLayoutTg3;
    @BindView(R.id.vip_normal_tv_tag3)
    TextView vipTvTg3;
    @BindView(R.id.vip_normal_ll_tag4)
    LinearLayout mLinearLayoutTg4;
    @BindView(R.id.vip_normal_tv_tag4)
    TextView vipTvTg4;
    Unbinder unbinder;
    private View view;

    /**
     * Holds the product entries of the first products level from the latest setDataAndNotify call.
     * Entries 0 to 3 feed option slots A to D in that order.
     */
    private List<AccountCenterInfo.DataBean.ViewBean.ProductsLevelBean.ListBeanX> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vip_page_normalgold, container, false);
        // The returned Unbinder is kept so onDestroyView can clear every bound field once the view
        // is gone.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Creates the fragment with an empty argument Bundle, so nothing is passed in through
     * arguments.
     */
    public static FragmentNormalGoldPage getInstance() {
        Bundle args = new Bundle();
        FragmentNormalGoldPage normal = new FragmentNormalGoldPage();
        normal.setArguments(args);
        return normal;
    }

    /**
     * A null centerInfo leaves the views untouched. Otherwise the first products level must
     * contain at least four entries, or a list.get call throws IndexOutOfBoundsException.
     */
    public void setDataAndNotify(AccountCenterInfo centerInfo) {
        if (null != centerInfo) {
            // Titles are fixed by slot: A is 1 month, B 3, C 6 and D 12. They must match the order
            // of the entries in list.
            String[] month = {"1个月", "3个月", "6个月", "12个月"};
            tvTitleA.setText(month[0]);
            tvTitleB.setText(month[1]);
            tvTitleC.setText(month[2]);
            tvTitleD.setText(month[3]);
            list = centerInfo.getData().getView().getProductsLevel().get(0).getList();
            // Each price is concatenated straight into the text, so a price of 30 shows as "30元".
            tvPriceA.setText(list.get(0).getPrice() + "元");
            tvPriceB.setText(list.get(1).getPrice() + "元");
            tvPriceC.setText(list.get(2).getPrice() + "元");
            tvPriceD.setText(list.get(3).getPrice() + "元");
            // setFlags replaces every paint flag with strike-through alone. Anti-aliasing is
            // therefore switched back on in the next call, and swapping the two calls would drop
            // it.
            tvOriginPriceA.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceA.getPaint().setAntiAlias(true);
            // An announce price of 45 shows as "原价45元" with a line through it.
            tvOriginPriceA.setText("原价" + list.get(0).getAnnouncePrice() + "元");
            tvOriginPriceB.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceB.getPaint().setAntiAlias(true);
            tvOriginPriceB.setText("原价" + list.get(1).getAnnouncePrice() + "元");
            tvOriginPriceC.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceC.getPaint().setAntiAlias(true);
            tvOriginPriceC.setText("原价" + list.get(2).getAnnouncePrice() + "元");
            tvOriginPriceD.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceD.getPaint().setAntiAlias(true);
            tvOriginPriceD.setText("原价" + list.get(3).getAnnouncePrice() + "元");
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Any setDataAndNotify or setBitmapResource call after this
        // hits null fields.
        unbinder.unbind();
    }

    /**
     * The bitmap is passed through CodeTool.GetRoundedCornerBitmap first, and the result is shown
     * in the top image view.
     */
    public void setBitmapResource(Bitmap bitmap) {
        imageView.setImageBitmap(CodeTool.GetRoundedCornerBitmap(bitmap));
    }
}
