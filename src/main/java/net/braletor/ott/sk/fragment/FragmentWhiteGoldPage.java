/*
 * Shows one product's current price and struck-through original price, plus a rounded-corner
 * image. The views are bound through ButterKnife in onCreateView and released in onDestroyView.
 * The products level used depends on how many levels the account data holds.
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

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.utils.CodeTool;

public class FragmentWhiteGoldPage extends Fragment {

    @BindView(R.id.wimageView)
    ImageView imageView;
    @BindView(R.id.tv_nowPrice_w)
    TextView tvNowPriceW;
    @BindView(R.id.tv_originPrice_w)
    TextView tvOriginPriceW;
    @BindView(R.id.vip_white_ll)
    LinearLayout vipWhiteTag;
    @BindView(R.id.vip_white_tv_tag)
    TextView vipWhiteTvTag;
    Unbinder unbinder;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vip_page_whitegold, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static FragmentWhiteGoldPage getInstance() {
        Bundle args = new Bundle();
        FragmentWhiteGoldPage whiteGold = new FragmentWhiteGoldPage();
        whiteGold.setArguments(args);
        return whiteGold;
    }

    public void setDataAndNotify(AccountCenterInfo centerInfo) {
        // With exactly two products levels, the second level's first entry is shown. Any other
        // count, such as 1 or 3, uses the first level's first entry. centerInfo is not
        // null-checked, so null throws NullPointerException.
        if(centerInfo.getData().getView().getProductsLevel().size()==2){
            // A price of 20 becomes "现价:20元".
            tvNowPriceW.setText("现价:" + centerInfo.getData().getView().getProductsLevel().get(1).getList().get(0).getPrice() + "元");
            // Strike-through is applied first because setFlags clears all other flags.
            // Anti-aliasing is then restored on the next line.
            tvOriginPriceW.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceW.getPaint().setAntiAlias(true);
            tvOriginPriceW.setText("原价:" + centerInfo.getData().getView().getProductsLevel().get(1).getList().get(0).getAnnouncePrice() + "元");
        }else{
            tvNowPriceW.setText("现价:" + centerInfo.getData().getView().getProductsLevel().get(0).getList().get(0).getPrice() + "元");
            tvOriginPriceW.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPriceW.getPaint().setAntiAlias(true);
            tvOriginPriceW.setText("原价:" + centerInfo.getData().getView().getProductsLevel().get(0).getList().get(0).getAnnouncePrice() + "元");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings. The price and image setters must not be called after this.
        unbinder.unbind();
    }

    public void setBitmapResource(Bitmap bitmap) {
        // Rounds the bitmap's corners through CodeTool before display in the bound image view.
        imageView.setImageBitmap(CodeTool.GetRoundedCornerBitmap(bitmap));
    }
}
