/*
 * Shows one movie's details and handles play, favourite, purchase, VIP and offline-download
 * actions for it. On create it posts the content id to the detail endpoint, parses the reply into
 * DetailInfo, and renderUI fills the views, picks which buttons show and starts fetching the
 * download playlist. Click handlers then read the fields that the asynchronous replies filled
 * (detailInfo, downloadAddress, responseM3U8, urlList, isFavorite), so they depend on those
 * replies having arrived. Screens opened with startActivityForResult come back through
 * onActivityResult, keyed by the request codes. EventBus events for login, payment and player exit
 * reload the detail data.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.drm.DownLoadManager;
import net.braletor.ott.sk.drm.DownLoadMovieService;
import net.braletor.ott.sk.drm.M3U8Bean;
import net.braletor.ott.sk.drm.MovieBean;
import net.braletor.ott.sk.event.DownPercentEvent;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PlayerExitEvent;
import net.braletor.ott.sk.event.USBMountEvent;
import net.braletor.ott.sk.model.BindModel;
import net.braletor.ott.sk.model.CheckAuthModel;
import net.braletor.ott.sk.model.DetailInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.USBMolder;
import net.braletor.ott.sk.players.MediaPlayerActivity;
import net.braletor.ott.sk.players.PlayerActivity;
import net.braletor.ott.sk.players.PlayerIntertrustActivity;
import net.braletor.ott.sk.receiver.PayInfoMessage;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.SDUtils;
import net.braletor.ott.sk.tools.ShortTimeUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;

/**
 * 电影详情页
 */
public class MovieDetailActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose the
     * follow-up step, such as opening the buy page, opening the account center or dismissing a
     * dialog.
     */
    private static final int LOGIN_POINT = 101;
    private static final int LOGIN_VIP = 102;
    private static final int OFFLINE_CODE = 105;
    private static final int PLAY_BACK = 103;
    private static final int SINGLE_BUY = 104;
    @BindView(R.id.rv_play)
    RelativeLayout rv_play;
    @BindView(R.id.rv_star)
    RelativeLayout rv_star;

    @BindView(R.id.iv_star)
    ImageView iv_star;
    @BindView(R.id.iv_offlne)
    ImageView iv_offline;

    @BindView(R.id.tv_watch_point)
    TextView tv_watch_point;
    private static final String TAG = "MovieDetailActivity";
    private String contentId;
    @BindView(R.id.iv_poster)
    ImageView iv_poster;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.detail_title)
    TextView detail_title;
    @BindView(R.id.tv_star)
    TextView tv_star;
    @BindView(R.id.tv_offline)
    TextView tv_offline;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;//主演
    @BindView(R.id.tv_main_start)
    TextView tv_main_start;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;//导演
    @BindView(R.id.tv_director)
    TextView tv_director;
    @BindView(R.id.tv_year)
    TextView tv_year;
    @BindView(R.id.ll_4)
    LinearLayout ll_4;
    @BindView(R.id.tv_time_long)
    TextView tv_time_long;
    @BindView(R.id.tv_country)
    TextView tv_country;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_buy)
    TextView tv_buy;
    private DetailInfo detailInfo;
    /**
     * Set by setViewVisibilityOrGone: true when the user is authorized or the first program is
     * free. At the end of renderUI it decides whether the play button or a purchase button takes
     * the first focus.
     */
    private Boolean isVIPVisibility = true;
    /**
     * True while either star button has focus. setFavoriteState reads it to choose white icons
     * over gray ones, so a favourite toggle that completes while a star is focused keeps the
     * focused look.
     */
    private Boolean favoriteFocus = false;

    /**
     * Intent to the offline list, built once with the fromDetail extra. It is launched with
     * OFFLINE_CODE after a download is queued, when the program is already in the download
     * database, and from the not-enough-space dialogs.
     */
    private Intent qIntent;
    /**
     * Shown from onCreate until the detail reply or error arrives. reallyDown shows it again, and
     * it is dismissed by the USB checks and on returning with OFFLINE_CODE.
     */
    private Dialog loadingDialog;

    @BindView(R.id.rv_offline_movie)
    RelativeLayout rv_offline_movie;
    @BindView(R.id.rv_not_offline_movie)
    RelativeLayout rv_not_offline_movie;

    /**
     * Address of a download entry of type "2" from the detail reply. It is the base for segment
     * URLs in splitURL and is stored with the m3u8 database record. If several entries have type
     * "2", each one starts a fetch and the last one is kept here.
     */
    private String downloadAddress;
    /**
     * Raw playlist text from getResponseFromUrl; startDRMDown saves it with the m3u8 database
     * record.
     */
    private String responseM3U8;

    @BindView(R.id.iv_play_pic)
    ImageView iv_play_pic;
    @BindView(R.id.tv_open_vip)
    TextView tv_open_vip;
    @BindView(R.id.rv_open_vip)
    RelativeLayout rv_open_vip;
    @BindView(R.id.iv_buy)
    ImageView iv_buy;
    @BindView(R.id.rv_to_buy)
    RelativeLayout rv_to_buy;

    @BindView(R.id.ll_auth)
    LinearLayout ll_auth;
    @BindView(R.id.ll_no_auth)
    LinearLayout ll_no_auth;
    /**
     * Starts as the intent extra. renderUI sets it to "fromSubject" when a product of price type
     * "1" exists, and that value hides the open-VIP button unless vip_visible shows it again.
     */
    private String fromSubject;
    /**
     * Intent extra; when it is non-empty, dispatchKeyEvent intercepts the back key and shows the
     * leave dialog instead of closing.
     */
    private String fromDANGBEI;
    private Dialog payDialog;

    @BindView(R.id.tv_vName)
    TextView tv_vName;
    @BindView(R.id.rl_data_success)
    RelativeLayout rl_data_success;
    @BindView(R.id.iv_data_error)
    LinearLayout iv_data_error;

    @BindView(R.id.play_vip_pic)
    ImageView play_vip_pic;
    @BindView(R.id.tv_first_num)
    TextView tv_first_num;
    @BindView(R.id.tv_not_offline)
    TextView tv_not_offline;
    @BindView(R.id.iv_not_offline)
    ImageView iv_not_offline;

    @BindView(R.id.iv_vip_star)
    ImageView iv_vip_star;
    @BindView(R.id.tv_vip_star)
    TextView tv_vip_star;
    @BindView(R.id.rv_vip_star)
    RelativeLayout rv_vip_star;

    @BindView(R.id.activity_detail)
    RelativeLayout activity_detail;
   @BindView(R.id.tv_no_tip)
    TextView tv_no_tip;
   @BindView(R.id.exception_pic)
    ImageView exception_pic;

    /**
     * Non-comment lines of the fetched playlist, which are the segment names. It stays null until
     * the playlist GET returns a non-empty body, and startDownload treats null or empty as a
     * missing download address.
     */
    private List<String> urlList;

    /**
     * Manager shared through DownLoadMovieService. isHas, getState and createDBAndCheckISDown all
     * read its list of downloaded movies.
     */
    private DownLoadManager downloadManager;
    /**
     * The "Data" extra, passed back to MainActivity when the user leaves through jumpToMain.
     */
    private String mainData;

    /**
     * Set when any product has price type "2", "3", "4" or "5", and it forces the open-VIP button
     * visible. Nothing sets it back to false, so once true it stays true across reloads.
     */
    private boolean vip_visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownLoadMovieService.getDownloadManager(getApplicationContext());
        // The dialog is shown before the layout is set so it covers the detail request.
        // checkNetSurvive dismisses it at once when there is no connection.
        loadingDialog = ShowUtils.showLoading(this);
        loadingDialog.show();
        qIntent = new Intent(mContext, OFFLineActivity.class);
        qIntent.putExtra("fromDetail", "fromDetail");
        setContentView(R.layout.activity_movie_detail);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy. The onEventMainThread methods below are the
        // subscribers.
        EventBus.getDefault().register(this);
        // The connectivity check runs before initData. initData still queues the request when
        // offline, and its error path shows the same error layout.
        checkNetSurvive();
        initData();
        // All seven buttons share onFocusChange, which swaps the background, icon and text colour
        // by view id.
        rv_open_vip.setOnFocusChangeListener(this);
        rv_to_buy.setOnFocusChangeListener(this);
        rv_star.setOnFocusChangeListener(this);
        rv_offline_movie.setOnFocusChangeListener(this);
        rv_not_offline_movie.setOnFocusChangeListener(this);
        rv_play.setOnFocusChangeListener(this);
        rv_vip_star.setOnFocusChangeListener(this);

    }
    /**
     * Checks connectivity only here, at creation. When offline it replaces the content with the
     * error layout and sets the no-network picture and message on it.
     */
    private void checkNetSurvive() {
        if (!NetworkUtils.isConnected()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            rl_data_success.setVisibility(View.GONE);
            iv_data_error.setVisibility(View.VISIBLE);
            exception_pic.setImageResource(R.drawable.no_net);
            tv_no_tip.setText(getString(R.string.neterror));
        }
    }

    private void initData() {
        // The extras are re-read on every call, because login, payment and player-exit events call
        // initData again and renderUI repaints over the existing views.
        contentId = getIntent().getStringExtra("contentId");
        fromSubject = getIntent().getStringExtra("fromSubject");
        mainData = getIntent().getStringExtra("Data");
        fromDANGBEI = getIntent().getStringExtra("fromDANGBEI");
        // With an empty contentId no request is made.
        if (!StringUtils.isEmpty(contentId)) {
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("contentId", contentId);
            postMap.put("volumnCount", "");
            postMap.put("userId", SysConfig.USER_ID);
            postMap.put("guid", SysConfig.UUID);
            PostRequest postRequest = new PostRequest(HttpAddress.DETAIL, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "response" + response);
                    ResultModel model = new ResultModel(response);
                    // Code 0 parses the data into DetailInfo and renders it. Any other code
                    // switches to the error layout.
                    if (model.getCode() == 0) {
                        detailInfo = JSON.parseObject(model.getData(), DetailInfo.class);
                        renderUI(detailInfo);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }else{
                        setDataError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG,""+error);
                    String err = error.toString();
                    // Timeout, network and no-connection errors, matched by their names in
                    // toString(), show the network message. Every error switches to the error layout.
                    if(err.contains("TimeoutError")|| err.contains("NetworkError")|| err.contains("NoConnectionError")){
                        UtilsTools.MsgBox(mContext,getString(R.string.neterror));
                        setDataError();
                    } else {
                        setDataError();
                    }
                }
            });
            App.VRequestQueue.add(postRequest);
        }
    }

    /**
     * Swaps to the error layout. Unlike checkNetSurvive, it leaves the error picture and text as
     * they are.
     */
    private void setDataError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        rl_data_success.setVisibility(View.GONE);
        iv_data_error.setVisibility(View.VISIBLE);
    }

    /**
     * Current favourite state. It is taken from the detail reply and flipped only after an add or
     * cancel request returns code 0. setCollect uses it to choose the request, and the focus
     * handlers use it to choose the star icon.
     */
    private boolean isFavorite;

    private void renderUI(DetailInfo detailInfo) {
        // Must run before the focus choice at the end of this method, because it sets
        // isVIPVisibility. Several branches here read programs.get(0), so the reply is expected to
        // contain at least one program.
        setViewVisibilityOrGone(detailInfo);
        rl_data_success.setVisibility(View.VISIBLE);
        isFavorite = detailInfo.isFavorite;
        List<DetailInfo.DownAddress> addressList = detailInfo.downloadAddress;
        // Each entry of type "2" stores its address and starts a GET for the playlist. The segment
        // list arrives later and fills urlList.
        if (addressList != null) {
            for (DetailInfo.DownAddress address : addressList) {
                if ("2".equals(address.getType())) {
                    downloadAddress = address.getDownloadAddress();
                    getResponseFromUrl(downloadAddress);
                }
            }
        }

        //设置离线按钮隐藏显示
        if (App.spUtils.getInt(SysConfig.DRM_OFF) == 1) {
            if (detailInfo.getOfflineStatus() == 0) {
                rv_offline_movie.setVisibility(View.GONE);
                rv_not_offline_movie.setVisibility(View.GONE);
            } else {
                rv_offline_movie.setVisibility(View.VISIBLE);
                rv_not_offline_movie.setVisibility(View.VISIBLE);
            }
        } else {
            rv_offline_movie.setVisibility(View.GONE);
            rv_not_offline_movie.setVisibility(View.GONE);
        }

        // The score view is only made visible here. Without a score it keeps the visibility set in
        // the layout.
        if(!TextUtils.isEmpty(detailInfo.getScore())) {
            tv_score.setVisibility(View.VISIBLE);
            tv_score.setText("评分" + detailInfo.getScore());
        }
        if(!TextUtils.isEmpty(detailInfo.getvName())){
            tv_vName.setText(detailInfo.getvName());
        }

        setFavoriteState(isFavorite);

        GlideUtils.setImage(getApplicationContext(),detailInfo.getMainPoster(),iv_poster);

        // Price type "1" shows the single-buy button and sets fromSubject. Types "2" to "5" set
        // vip_visible. One product list can set both.
        if(detailInfo.products != null && detailInfo.products.size() >0){
            for (int i = 0; i < detailInfo.products.size(); i++) {
                if ("1".equals(detailInfo.products.get(i).priceType)) {
                    fromSubject = "fromSubject";
                    rv_to_buy.setVisibility(View.VISIBLE);
                }
                if ("2".equals(detailInfo.products.get(i).priceType) || "3".equals(detailInfo.products.get(i).priceType) || "5".equals(detailInfo.products.get(i).priceType) || "4".equals(detailInfo.products.get(i).priceType)) {
                    vip_visible = true;
                    LogUtils.d(TAG,"判断产品包");
                }
            }
        }


        // fromSubject hides open-VIP, but the vip_visible check below shows it again. For example,
        // products of types "1" and "3" show the buy button, hide open-VIP and then show it again.
        if ("fromSubject".equals(fromSubject)) {
            rv_open_vip.setVisibility(View.GONE);
        }
        if (vip_visible) {
            rv_open_vip.setVisibility(View.VISIBLE);
            LogUtils.d(TAG,"判断产品包  设置显示或者隐藏");
        }
        if(!TextUtils.isEmpty(detailInfo.seriesTitle)){
            detail_title.setText(detailInfo.seriesTitle);
        }
        if (!TextUtils.isEmpty(detailInfo.description)) {
            tv_watch_point.setText(detailInfo.description);
            tv_watch_point.setVisibility(View.VISIBLE);
        } else {
            tv_watch_point.setVisibility(View.GONE);
        }
        // Names are split on "/" and each is followed by two spaces, so "A/B" shows "A  B  ". A
        // value of just "/" splits to an empty array and falls back to the raw text.
        if (!TextUtils.isEmpty(detailInfo.director)) {
            String[] directors = detailInfo.director.split("/");
            if (directors.length > 0) {
                StringBuilder sb = new StringBuilder();
                for(int i = 0 ; i< directors.length;i++){
                    String singleCountry = directors[i];
                    sb.append(singleCountry+"  ");
                }
                tv_director.setText(sb);
            } else {
                tv_director.setText(detailInfo.director);
            }
        } else {
            ll_1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailInfo.actors)) {
            String[] mainStars = detailInfo.actors.split("/");
            if (mainStars.length > 0) {
                StringBuilder sb = new StringBuilder();
                for(int i = 0 ; i< mainStars.length;i++){
                    String singleCountry = mainStars[i];
                    sb.append(singleCountry+"  ");
                }
                tv_main_start.setText(sb);
            } else {
                tv_main_start.setText(detailInfo.actors);
            }
        } else {
            ll_2.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(detailInfo.releaseYear)){
            tv_year.setText(detailInfo.releaseYear);
        }else{
            tv_year.setVisibility(View.GONE);
        }
        // Unlike directors, actors and countries, categories get no separator after the last item:
        // "Action/Drama" shows "Action  Drama".
        if(!TextUtils.isEmpty(detailInfo.movieType)){
            String[] type =detailInfo.movieType.split("/");
            if (type.length > 0) {
                StringBuilder sb = new StringBuilder();
                for(int i = 0 ; i< type.length;i++){
                    String singleCountry = type[i];
                    if(type.length-1 == i){
                        sb.append(singleCountry);
                    }else {
                        sb.append(singleCountry + "  ");
                    }
                }
                tv_category.setText(sb);
            } else {
                tv_category.setText(detailInfo.movieType);
            }
        }else {
            tv_category.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(detailInfo.originalCountry)){
            String[] areas =detailInfo.originalCountry.split("/");
            if (areas.length > 0) {
                StringBuilder sb = new StringBuilder();
                for(int i = 0 ; i< areas.length ; i++){
                    String singleCountry = areas[i];
                    sb.append(singleCountry+"  ");
                }
                tv_country.setText(sb);
            } else {
                tv_country.setText(detailInfo.originalCountry);
            }
        }else{
            tv_country.setVisibility(View.GONE);
        }
        // Duration comes from the first program. It is shown with a minutes suffix, or the
        // duration row is hidden when it is empty.
        String onlineTime = detailInfo.programs.get(0).duration;
        if(!TextUtils.isEmpty(onlineTime)){
            tv_time_long.setText(onlineTime+"分钟");
        }else{
            ll_4.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(detailInfo.seriesDesc)) {
            tv_desc.setText(detailInfo.seriesDesc);
        }
        if(!TextUtils.isEmpty(detailInfo.tips)) {
            tv_tip.setText(detailInfo.tips);
        }

        // Initial focus goes to play when the title is watchable. Otherwise it goes to open-VIP
        // when any VIP-type product exists, else to the single-buy button.
        if (isVIPVisibility) {//有权限观看
            rv_play.requestFocus();
        } else {
            if (vip_visible || ("fromSubject".equals(fromSubject) && vip_visible)) {
                rv_open_vip.requestFocus();
            } else {
                rv_to_buy.requestFocus();
            }
        }
        // When open-VIP is gone, the buy button's top margin is zeroed. The cast requires the
        // button's parent to be a LinearLayout.
        if (rv_open_vip.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) rv_to_buy.getLayoutParams();
            lp.topMargin=0;
            rv_to_buy.setLayoutParams(lp);
        }
    }

    /**
     * 设置收藏显示的状态
     * @param isFavorite
     */
    private void setFavoriteState(Boolean isFavorite) {
        // Updates the regular and VIP star buttons together so they always match. favoriteFocus
        // picks white over gray icons, and the "_focus" drawables mark a saved favourite.
        if(isFavorite){
            if(favoriteFocus){
                iv_vip_star.setImageResource(R.drawable.star_white_focus);
                iv_star.setImageResource(R.drawable.star_white_focus);
            }else{
                iv_vip_star.setImageResource(R.drawable.star_gray_focus);
                iv_star.setImageResource(R.drawable.star_gray_focus);
            }
            tv_star.setText("已收藏");
            tv_vip_star.setText("已收藏");
        }else{
            if(favoriteFocus){
                iv_vip_star.setImageResource(R.drawable.star_white);
                iv_star.setImageResource(R.drawable.star_white);
            }else{
                iv_vip_star.setImageResource(R.drawable.star_gray);
                iv_star.setImageResource(R.drawable.star_gray);
            }
            Log.d(TAG,"取消收藏");
            tv_star.setText("收  藏");
            tv_vip_star.setText("收  藏");
        }
    }

    //根据是否有权限看展示不同布局
    private void setViewVisibilityOrGone(DetailInfo detailInfo) {
        // Authorization, or a free first program, shows the authorized layout and sets
        // isVIPVisibility true. Only a paid first program without authorization shows the purchase
        // layout.
        boolean isAuth = detailInfo.isAuth;
        if (isAuth) {
            isVIPVisibility = true;
            Log.d(TAG, " 登录  有权观看  true ");
            ll_no_auth.setVisibility(View.GONE);
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            if (detailInfo.programs.get(0).isFree) {//免费
                Log.d(TAG, "  登录   有权观看  false  true");
                isVIPVisibility = true;
                ll_no_auth.setVisibility(View.GONE);
                ll_auth.setVisibility(View.VISIBLE);
            } else {
                isVIPVisibility = false;
                ll_no_auth.setVisibility(View.VISIBLE);
                ll_auth.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused views get the highlight background with white text and icon. Unfocused views get
        // the border background, the C9 text colour and a gray icon.
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.detail_focus);
            switch (v.getId()) {
                case R.id.rv_play:
                    tv_first_num.setTextColor(getResources().getColor(R.color.white));
                    play_vip_pic.setBackgroundResource(R.drawable.detail_play_white);
                    break;
                case R.id.rv_offline_movie:
                    tv_offline.setTextColor(getResources().getColor(R.color.white));
                    iv_offline.setBackgroundResource(R.drawable.down_white);
                    break;
                case R.id.rv_vip_star:
                    tv_vip_star.setTextColor(getResources().getColor(R.color.white));
                    // Both star cases set favoriteFocus and pick the "_focus" star when isFavorite
                    // is true, following the same rule as setFavoriteState.
                    favoriteFocus = true;
                    if(isFavorite){
                        iv_vip_star.setImageResource(R.drawable.star_white_focus);
                    }else {
                        iv_vip_star.setImageResource(R.drawable.star_white);
                    }
                    break;
                case R.id.rv_open_vip:
                    iv_play_pic.setBackgroundResource(R.drawable.vip_white);
                    tv_open_vip.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.rv_to_buy:
                    iv_buy.setBackgroundResource(R.drawable.single_white);
                    tv_buy.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.rv_not_offline_movie:
                    tv_not_offline.setTextColor(getResources().getColor(R.color.white));
                    iv_not_offline.setBackgroundResource(R.drawable.down_white);
                    break;
                case R.id.rv_star:
                    favoriteFocus = true;
                    tv_star.setTextColor(getResources().getColor(R.color.white));
                    if(isFavorite){
                        iv_star.setImageResource(R.drawable.star_white_focus);
                    }else{
                        iv_star.setImageResource(R.drawable.star_white);
                    }
                    break;
                default:
                    break;
            }
        } else {
            v.setBackgroundResource(R.drawable.detail_border);
            switch (v.getId()) {
                case R.id.rv_play:
                    tv_first_num.setTextColor(getResources().getColor(R.color.text_C9));
                    play_vip_pic.setBackgroundResource(R.drawable.detail_play_gray);
                    break;
                case R.id.rv_offline_movie:
                    tv_offline.setTextColor(getResources().getColor(R.color.text_C9));
                    iv_offline.setBackgroundResource(R.drawable.down_gray);
                    break;
                case R.id.rv_vip_star:
                    favoriteFocus = false;
                    tv_vip_star.setTextColor(getResources().getColor(R.color.text_C9));
                    if (isFavorite) {
                        iv_vip_star.setImageResource(R.drawable.star_gray_focus);
                    } else {
                        iv_vip_star.setImageResource(R.drawable.star_gray);
                    }
                    break;
                case R.id.rv_open_vip:
                    iv_play_pic.setBackgroundResource(R.drawable.vip_gray);
                    tv_open_vip.setTextColor(getResources().getColor(R.color.text_C9));
                    break;
                case R.id.rv_to_buy:
                    iv_buy.setBackgroundResource(R.drawable.single_gray);
                    tv_buy.setTextColor(getResources().getColor(R.color.text_C9));
                    break;
                case R.id.rv_not_offline_movie:
                    tv_not_offline.setTextColor(getResources().getColor(R.color.text_C9));
                    iv_not_offline.setBackgroundResource(R.drawable.down_gray);
                    break;
                case R.id.rv_star:
                    favoriteFocus = false;
                    tv_star.setTextColor(getResources().getColor(R.color.text_C9));
                    if (isFavorite) {
                        iv_star.setImageResource(R.drawable.star_gray_focus);
                    } else {
                        iv_star.setImageResource(R.drawable.star_gray);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * rv_star and rv_vip_star share setCollect, and both offline buttons share OFFLIneOperation.
     */
    @OnClick({R.id.rv_play,  R.id.rv_offline_movie, R.id.rv_star, R.id.rv_open_vip, R.id.rv_to_buy,R.id.rv_vip_star,R.id.rv_not_offline_movie})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_play:
                // Play needs a connection and ignores fast double clicks. A check status other
                // than 1 only shows the offline tip.
                if (NetworkUtils.isConnected()) {
                    if (!ShortTimeUtils.isFastDoubleClick()) {
                        if (1 == detailInfo.getPrograms().get(0).getCheckStatus()) {
                            // isHas also stores the local m3u8 path in downLoadPth, which DRMPlay
                            // needs, so it must run first. Only a recorded program with state 3,
                            // for a download member, goes to the auth check. Every other case
                            // streams through startPlay.
                            if (isHas(detailInfo.getPrograms().get(0).getProgramCode()) && 3 == getState(detailInfo.getPrograms().get(0).getProgramCode())) {
                                if (detailInfo.getDownLoadMember()) {
                                    // 请求接口AuthDRM
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", SysConfig.USER_ID);
                                    map.put("programCode", detailInfo.getPrograms().get(0).getProgramCode());
                                    // Only a success listener is attached. Code 0 with auth true
                                    // opens the local DRM player, code 0 with auth false opens
                                    // nothing, and any other code shows the message and then
                                    // streams.
                                    PostRequest postRequest = new PostRequest(HttpAddress.CHECK_AUTH, map, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            LogUtils.d(TAG, "checkAuth ==" + response);
                                            ResultModel model = new ResultModel(response);
                                            if (model.getCode() == 0) {
                                                CheckAuthModel responseBean = JSON.parseObject(model.getData(), CheckAuthModel.class);
                                                if (responseBean.auth) {
                                                    DRMPlay(detailInfo.getPrograms().get(0).getProgramCode());
                                                }
                                            } else {
                                                ToastUtils.showShortToast(model.getMsg());
                                                startPlay();
                                            }
                                        }
                                    });
                                    App.VRequestQueue.add(postRequest);
                                } else {
                                    startPlay();
                                }
                            } else {
                                startPlay();
                            }
                        } else {
                            ToastUtils.showShortToast(getString(R.string.offline_tips));
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.neterror));
                }

                break;
            case R.id.rv_star:
            case R.id.rv_vip_star:
                setCollect();
                break;
            case R.id.rv_to_buy:
                // Without a user id, login opens with LOGIN_POINT, and onActivityResult then
                // continues to the buy page. A logged-in user goes to the buy page directly.
                if (TextUtils.isEmpty(SysConfig.USER_ID)) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    intent1.putExtra("isPay", "fromDetail");
                    startActivityForResult(intent1, LOGIN_POINT);
                } else {
                    AlertBuyPopWindow();

                }
                break;
            case R.id.rv_open_vip:
                // A logged-in user opens the account center with LOGIN_VIP. Anyone else opens
                // login with PLAY_BACK, whose result opens the account center unless the title is
                // both authorized and free.
                if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
                    Intent mIntent = new Intent(this, MyAccountCenter.class);
                    mIntent.putExtra("isPay", "fromDetail");
                    startActivityForResult(mIntent, LOGIN_VIP);
                } else {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    intent1.putExtra("isPay", "fromDetail");
                    startActivityForResult(intent1, PLAY_BACK);
                }
                break;
            case R.id.rv_not_offline_movie:
            case R.id.rv_offline_movie:
                OFFLIneOperation();
                break;
            default:
                break;
        }
    }

    private void OFFLIneOperation() {
        // Checks run in order before any download: double-click filter, login, presence of an
        // external storage path, download membership, then authorization. Each failed step shows a
        // tip dialog, and some of those buttons lead to login, purchase or the account center.
        if (!ShortTimeUtils.isFastDoubleClick()) {
            if (!StringUtils.isEmpty(SysConfig.USER_ID)) {
                // With no external storage path, the tip depends on membership: members see no_4k
                // and others see no_vip, both with a dismiss-only button.
                if (SDUtils.getExtSDCardPaths().size() > 0) {
                    if (detailInfo.getDownLoadMember()) {
                        if (detailInfo.isAuth) {
                            startDownload();
                        } else {
                            // 未购买当前资源的提示
                            ShowUtils.showAlertTips(mContext, getString(R.string.no_buy), null, new ShowUtils.clickOperation() {
                                @Override
                                public void click() {
                                    AlertBuyPopWindow();
                                }
                            }).show();
                        }
                    } else {
                        // 非4K的提示
                        ShowUtils.showAlertTips(mContext, getString(R.string.no_vip), null, new ShowUtils.clickOperation() {
                            @Override
                            public void click() {
                                Intent VIPIntent = new Intent(mContext, MyAccountCenter.class);
                                VIPIntent.putExtra("isPay", "fromDetail");
                                VIPIntent.putExtra("buyGold", "buyGold");
                                startActivity(VIPIntent);
                            }
                        }).show();
                    }
                } else {// 检测有无SD卡
                    //用户登录 并且可以下载
                    if (detailInfo.getDownLoadMember()) {
                        ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_4k), "我知道了", null).show();
                    } else {
                        ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_vip), "我知道了", null).show();
                    }
                }
            } else {
                ShowUtils.showAlertTips(mContext, getString(R.string.login_tips), null, new ShowUtils.clickOperation() {
                    @Override
                    public void click() {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("isPay", "fromDetail");
                        startActivityForResult(intent, PLAY_BACK);
                    }
                }).show();
            }
        }
    }

    private void startDownload() {
        // Free space is measured on the first external path only. If urlList has entries but no
        // path exists, nothing happens.
        if (urlList != null && urlList.size() != 0) {
            if (SDUtils.getExtSDCardPaths().size() >= 1) {// 判断空间
                StatFs fs = new StatFs(SDUtils.getExtSDCardPaths().get(0));
                // The int block count is multiplied by the long block size, so the product is
                // computed in long and large cards do not overflow int.
                long Long = fs.getBlockSize();
                int count = fs.getAvailableBlocks();
                LogUtils.d(TAG, "大小比较  M ==  " + ((count * Long) / 1048576) + "\n" + (urlList.size() * 25));
                // Free MB is blockSize × availableBlocks / 1048576 and must exceed 25 per segment.
                // For example, 40 segments need more than 1000 MB, so exactly 1000 MB free shows
                // the not-enough-space dialog.
                if (urlList.size() * 25 < (count * Long) / 1048576) {
                    reallyDown(SDUtils.getExtSDCardPaths().get(0));
                } else {
                    ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_enough_sd), null, new ShowUtils.clickOperation() {
                        @Override
                        public void click() {
                            startActivityForResult(qIntent, OFFLINE_CODE);
                        }
                    }).show();
                }
            }
        }else {
            ToastUtils.showShortToast("下载地址为空");
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    private void chooseAndCheckUSB(final List<USBMolder> gardenList) {
        // The list holds the drives the server accepted. Two or more open a chooser, one goes
        // through another bind check, and none shows the no_4k tip.
        LogUtils.d(TAG, "gardenUSB length" + gardenList.size());
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (gardenList.size() > 1) {
            ShowUtils.showChooseDownLoadPath(mContext, gardenList, activity_detail, new ShowUtils.ClickBackCall() {
                private long u2sdLong;
                private int u2count;

                @Override
                public void positionChoose(int position) {
                    // Space is read for drive 0 every time, but for drive 1 only when SDUtils
                    // reports more than one external path. Otherwise the u2 fields stay 0 and
                    // choosing drive 1 shows the not-enough-space dialog.
                    StatFs U1fs = new StatFs(gardenList.get(0).getPath());
                    long U1sdlong = U1fs.getBlockSize();
                    int U1count = U1fs.getAvailableBlocks();
                    if (SDUtils.getExtSDCardPaths().size() > 1) {
                        StatFs U2fs = new StatFs(gardenList.get(1).getPath());
                        u2sdLong = U2fs.getBlockSize();
                        u2count = U2fs.getAvailableBlocks();
                    }
                    // The test "0x01 < bytes" passes with any free space over one byte. A chosen
                    // drive goes to toBind, which binds and then downloads. A position other than
                    // 0 or 1 does nothing.
                    if (position == 0) {
                        LogUtils.d(TAG, "第一个U盘");
                        if (0x01 < U1sdlong * U1count) {
                            toBind(gardenList.get(0).getSerialNumber(), gardenList.get(0).getVendor(), gardenList.get(0).getPath());
                        } else {
                            ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_enough_sd), null, new ShowUtils.clickOperation() {
                                @Override
                                public void click() {
                                    startActivityForResult(qIntent, OFFLINE_CODE);
                                }
                            }).show();
                        }
                    } else if (position == 1) {
                        LogUtils.d(TAG, "第二个U盘");
                        if (0x01 < u2sdLong * u2count) {
                            toBind(gardenList.get(1).getSerialNumber(), gardenList.get(1).getVendor(), gardenList.get(1).getPath());
                        } else {
                            ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_enough_sd), null, new ShowUtils.clickOperation() {
                                @Override
                                public void click() {
                                    startActivityForResult(qIntent, OFFLINE_CODE);
                                }
                            }).show();
                        }
                    }
                }
            }).show();
        } else if (gardenList.size() == 0x01) {
            // Free space is read before the request is sent. Data 3 with space starts the download
            // and remembers the drive serial. Data 4 and 5 show the tips named in the comments
            // below, and data 6 offers binding through toBind.
            StatFs U1fs = new StatFs(gardenList.get(0).getPath());
            long U1sdLong = U1fs.getBlockSize();
            int U1count = U1fs.getAvailableBlocks();
            Map<String, String> postMap = new HashMap<>();
            postMap.put("userId", SysConfig.USER_ID);
            postMap.put("serialNumber", gardenList.get(0).getSerialNumber());
            postMap.put("vendor", gardenList.get(0).getVendor());
            PostRequest request = new PostRequest(HttpAddress.CHECK_BINGD, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d(TAG, "list" + gardenList.toString() + "\nCHECK_BINGD" + s);
                    BindModel model = JSON.parseObject(s, BindModel.class);
                    // A reply that parses to null ends the handler without any message.
                    if (model == null) {
                        return;
                    }
                    if (model != null && 0x3 == model.getData()) {
                        if (0x01 < U1sdLong * U1count) {
                            reallyDown(gardenList.get(0).getPath());
                            App.spUtils.putString("sp_usb_sn", gardenList.get(0).getSerialNumber());
                            SysConfig.USB_SN = gardenList.get(0).getSerialNumber();
                        } else {
                            ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_enough_sd), null, new ShowUtils.clickOperation() {
                                @Override
                                public void click() {
                                    startActivityForResult(qIntent, OFFLINE_CODE);
                                }
                            }).show();
                        }
                    } else if (0x4 == model.getData()) {// 请插入该用户绑定的4k
                        ShowUtils.showAlertTips(mContext, "请插入该用户绑定的4K伴侣", null, new ShowUtils.clickOperation() {
                            @Override
                            public void click() {
                            }
                        }).show();
                    } else if (0x5 == model.getData()) {// 此4K已绑定其他帐号
                        ShowUtils.showAlertTips(mContext, "该4K伴侣已绑定其他帐号,请插入你您的4K伴侣", null, new ShowUtils.clickOperation() {
                            @Override
                            public void click() {
                            }
                        }).show();
                    } else if (0x06 == model.getData()) {// 此4k未绑定
                        ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_bind), null, new ShowUtils.clickOperation() {
                            @Override
                            public void click() {
                                toBind(gardenList.get(0).getSerialNumber(), gardenList.get(0).getVendor(), gardenList.get(0).getPath());
                            }
                        }).show();
                    }

                }
            });
            App.VRequestQueue.add(request);
        } else if (gardenList.size() == 0) {
            ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_4k), null, null).show();
        }

    }

    /**
     * Sends one bind-check request per detected drive and sorts each drive by the reply data: 1, 3
     * or 6 into the usable list, 4 and 5 into two separate lists.
     */
    private void checkUSB() {
        final List<USBMolder> USBS = SDUtils.getDrive();
        final List<USBMolder> dardenUSB = new ArrayList<>();
        final List<USBMolder> garbageUSB = new ArrayList<>();
        final List<USBMolder> fiveUSB = new ArrayList<>();
        if (USBS != null && USBS.size() > 0) {
            for (int i = 0; i < USBS.size(); i++) {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("userId", SysConfig.USER_ID);
                postMap.put("serialNumber", USBS.get(i).getSerialNumber());
                postMap.put("vendor", USBS.get(i).getVendor());
                // The loop index is captured for the callback, which uses it to pick its drive and
                // to detect the last drive.
                final int finalI = i;
                PostRequest post = new PostRequest(HttpAddress.CHECK_BINGD, postMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d(TAG, "checkUSB  \n " + s);
                        BindModel result = JSON.parseObject(s, BindModel.class);
                        int mark = result.getData();
                        if (0x01 == mark || 0x3 == mark || 0x06 == mark) {
                            // 此4K已绑定该用户 ///可以下载
                            LogUtils.d(TAG, "result != null  \n ");
                            dardenUSB.add(USBS.get(finalI));
                        } else if (0x4 == mark) {// 此4K已绑定其他用户
                            garbageUSB.add(USBS.get(finalI));
                        } else if (0x5 == mark) {// 此4K已绑定其他帐号
                            fiveUSB.add(USBS.get(finalI));
                        }
                        // The summary runs inside the handler for the last drive index. With no
                        // usable drive, a 4 reply shows one tip, else a 5 reply shows the other,
                        // else chooseAndCheckUSB runs with the usable list, which may be empty.
                        if (finalI == USBS.size() - 1) {// 循环完成

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (dardenUSB.size() == 0 && garbageUSB.size() > 0) {
                                ShowUtils.showAlertTips(mContext, "请插入您已经绑定的4K伴侣", null, null).show();
                            } else if (dardenUSB.size() == 0 && fiveUSB.size() > 0) {
                                ShowUtils.showAlertTips(mContext, "该4K伴侣已绑定其他帐号", null, null).show();
                            } else {
                                LogUtils.d(TAG, "chooseAndCheckUSB \n ");
                                chooseAndCheckUSB(dardenUSB);
                            }
                        }
                    }
                });
                App.VRequestQueue.add(post);
            }

        } else {
            // No drive detected: the loading dialog is dismissed and the no_4k tip is shown.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ShowUtils.showAlertTips(mContext, getResources().getString(R.string.no_4k), null, null).show();
        }
    }

    /**
     * Posts the bind request. On code 0 it starts the download into pathDir and stores the serial
     * in preferences and in SysConfig.USB_SN. Any other code shows a toast.
     */
    private void toBind(final String serialNumber, String vendor, final String pathDir) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("serialNumber", serialNumber);
        map.put("vendor", vendor);
        PostRequest post = new PostRequest(HttpAddress.BINDING, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, "BINDING" + s);
                ResultModel model = new ResultModel(s);
                if (model.getCode() == 0) {
                    reallyDown(pathDir);
                    App.spUtils.putString("sp_usb_sn", serialNumber);
                    SysConfig.USB_SN = serialNumber;
                } else {
                    ToastUtils.showShortToast("绑定失败");
                }

            }
        });
        App.VRequestQueue.add(post);
    }

    private void reallyDown(final String dir) {
        // The dialog stays up until the offline list returns with OFFLINE_CODE.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if(!TextUtils.isEmpty(downloadAddress)) {
            if (downloadManager != null) {
                // A program already recorded for this dir only opens the offline list. Otherwise
                // the download starts at once when nothing is downloading. If a download is
                // running, the current m3u8 download is stopped first and the start is posted 400
                // ms later on mHandler.
                if (!createDBAndCheckISDown(dir)) {
                    if (!downloadManager.isHavingDownload()) {
                        startDRMDown(dir);
                    } else {
                        //   停止下载
                        downloadManager.stopDowningM3u8();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDRMDown(dir);
                            }
                        }, 400);
                    }
                } else {
                    startActivityForResult(qIntent, OFFLINE_CODE);
                }
            }
        }else {
            ShowUtils.showMsg(this, "下载地址为空");
        }
    }

    private void startDRMDown(String dir) {
        // Creates one MovieBean per segment, holding its full URL from splitURL, the segment name,
        // the program code and the target dir, then hands them to the manager in one batch.
        List<MovieBean> movieBeanList = new ArrayList<>();
        for (String url : urlList) {
            String tsUrl = splitURL(downloadAddress, url);
            MovieBean tsMovie = downloadManager.addNewDownload(tsUrl, url, detailInfo.getPrograms().get(0).getProgramCode(), dir, null);
            movieBeanList.add(tsMovie);
        }
        downloadManager.addTXDownload(movieBeanList);
        String[] urls = downloadAddress.split("/");
        // The record path uses the first external path even when dir is another drive. For
        // example, address ".../v/index.m3u8" and program code P1 give
        // "<path>/4K_DRM/P1/index.m3u8", with the delete dir "<path>/4K_DRM/P1".
        String m3u8Dir = SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/" + detailInfo.getPrograms().get(0).getProgramCode() + "/" + urls[urls.length - 1];
        String delDir = SDUtils.getExtSDCardPaths().get(0) + "/4K_DRM/" + detailInfo.getPrograms().get(0).getProgramCode();
        downloadManager.addM3U8DB(downloadAddress, responseM3U8, detailInfo.getSeriesTitle(), detailInfo.getPrograms().get(0).getProgramCode(), detailInfo.getMainPoster(), downloadAddress, m3u8Dir, 2, delDir);
        startActivityForResult(qIntent, OFFLINE_CODE);
    }

    private String splitURL(String m3u8URL, String replaceString) {
        StringBuilder sb = new StringBuilder();
        String[] urls = m3u8URL.split("/");
        for (int i = 0; i < urls.length; i++) {
            if (i < urls.length - 1) {
                sb.append(urls[i] + "/");
            }
            if (i == urls.length - 1) {
                sb.append(replaceString);
            }
        }
        return sb.toString();
    }


    /**
     * 检测数据库 判断是否已经下载完毕
     *
     * @param dir
     * @return true  表示已经在数据库
     */
    private boolean createDBAndCheckISDown(String dir) {
        // createDB runs with dir before the list is read. The method returns true as soon as any
        // record's code equals the first program's code, and false for a null list.
        downloadManager.createDB(dir);
        List<M3U8Bean> AllM3u8 = downloadManager.getAllDownloadMovie();
        if (AllM3u8 != null) {
            for (M3U8Bean m3u8Bean : AllM3u8) {
                if (detailInfo.getPrograms().get(0).getProgramCode().equals(m3u8Bean.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles no messages. It is only used to post the delayed download start, which runs on the
     * main thread that created the activity.
     */
    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void startPlay() {
    	// The "PLAYER_EXO" preference, true by default, chooses between the two players. Both
    	// receive only the content id.
    	boolean isExo = App.spUtils.getBoolean("PLAYER_EXO",true);
    	if(isExo) {
    		Intent intent = new Intent(this, PlayerActivity.class);
    		intent.putExtra("intent_content_id", contentId);
    		startActivity(intent);
    	}else {
    		Intent intent = new Intent(this,MediaPlayerActivity.class);
    		intent.putExtra("intent_content_id", contentId);
    		startActivity(intent);
    	}
    }

    private void AlertBuyPopWindow() {

        // Takes the last product whose price type is "1". With none, the price stays null and
        // reaches the page as the string "null", with a duration of 0.
        List<DetailInfo.ProductsBean> products = detailInfo.products;
        Double payPrice = null;
        int durationDays = 0;
        int id = 0;


        for (int j = 0; products != null && j < products.size(); j++) {
            if ("1".equals(products.get(j).priceType)) {
                payPrice = products.get(j).price;
                durationDays = products.get(j).durationDays;
                id = products.get(j).id;
            }
        }
        goToPayPage(detailInfo.seriesTitle, durationDays, id, payPrice + "", detailInfo.getSeriesCode(), contentId);

    }

    private void setCollect() {
        // Sends the add or cancel request according to isFavorite. The state flips only when the
        // reply code is 0, and no error listener is attached, so a failure leaves the icons
        // unchanged.
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("contentId", contentId);
        postMap.put("userId", SysConfig.USER_ID);
        postMap.put("guid", SysConfig.UUID);
        postMap.put("code", detailInfo.seriesCode);
        if (isFavorite) {
            PostRequest cancelRequest = new PostRequest(HttpAddress.CANCEL_COLLECTION, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        isFavorite = false;
                        setFavoriteState(isFavorite);
                        LogUtils.d(TAG, "取消收藏 " + response);
                    }
                }
            });
            App.VRequestQueue.add(cancelRequest);
        } else {
            PostRequest addRequest = new PostRequest(HttpAddress.ADD_COLLECTION, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        isFavorite = true;
                        setFavoriteState(isFavorite);
                        LogUtils.d(TAG, "添加收藏 " + response);
                    }
                }
            });
            App.VRequestQueue.add(addRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches on the request code only; the result code is not read.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case LOGIN_POINT:
                LogUtils.d(TAG, "onActivityResult  单点");
                // After login, the buy page opens unless the title is both authorized and free. In
                // that case the empty branch does nothing.
                if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
                    if (detailInfo.isAuth && detailInfo.programs.get(0).isFree) {
                    } else {
                        LogUtils.d(TAG, "AlertBuyPopWindow  单点");
                        AlertBuyPopWindow();
                    }
                }
                break;
            case PLAY_BACK:
                if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
                    // Same rule as LOGIN_POINT, but it opens the account center instead of the buy
                    // page.
                    if (detailInfo.isAuth && detailInfo.programs.get(0).isFree) {
                    } else {
                        Intent VIPIntent = new Intent(mContext, MyAccountCenter.class);
                        VIPIntent.putExtra("isPay", "fromDetail");
                        startActivity(VIPIntent);
                    }
                }
                break;
            case SINGLE_BUY:
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                break;
            case OFFLINE_CODE:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void goToPayPage(String name, int duration, int id, String price, String seriesCode, String contentId) {
        Intent intents = new Intent(mContext, MyAccountCenter.class);
        intents.putExtra("contentId", contentId);
        intents.putExtra("seriesCode", seriesCode);
        intents.putExtra("isPay", "fromDetail");
        intents.putExtra("SinglePay", true);
        // Duration is given in days and shown in hours. For example, name "M", price "9.9" and 2
        // days give "M  9.9元  48小时内无限观看".
        intents.putExtra("present", name + "  " + price + "元  " + duration * 24 + "小时内无限观看");
        startActivityForResult(intents, SINGLE_BUY);
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops event delivery to this activity before the base class tears it
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Login, payment and player-exit
     * events each reload the detail through initData.
     */
    public void onEventMainThread(LoginMessageEvent event) {
        LogUtils.d(TAG, "LoginMessageEvent  ");
        if (event != null) {
            initData();
        }
    }

    public void onEventMainThread(PayInfoMessage event){
        if (event != null) {
            // A payment event also closes the pay dialog if one is showing.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            initData();
        }
    }

    /**
     * Download progress is only logged here.
     */
    public void onEventMainThread(DownPercentEvent event) {
        LogUtils.d(TAG, "进度来了进度来了进度来了进度来了" + event.getDownPercent());
    }

    public void onEventMainThread(PlayerExitEvent event) {
        if (event != null) {
            initData();
        }
    }

    public void onEventMainThread(USBMountEvent event) {
        LogUtils.d(TAG, "USBMountEvent");
        // Mounting a USB device stops every running download.
        if (downloadManager != null) {
            downloadManager.stopAllDownload();
        }
    }

    /**
     * Local m3u8 path of the matching downloaded movie. isHas sets it and DRMPlay reads it. If
     * there is no match it keeps its previous value.
     */
    private String downLoadPth;

    /**
     * onClick passes a program code here. The method matches it against each stored record's code
     * and saves that record's path.
     */
    private boolean isHas(String seriesCode) {
        List<M3U8Bean> movieList = downloadManager.getAllDownloadMovie();

        if (movieList != null && movieList.size() != 0) {
            for (int i = 0; i < movieList.size(); i++) {
                if (seriesCode.equals(movieList.get(i).getCode())) {
                    downLoadPth = movieList.get(i).getM3u8Path();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored state of the first matching record, or 0 when there is no list or no
     * match. onClick requires 3 before the auth check.
     */
    private int getState(String seriesCode) {

        List<M3U8Bean> movieList = downloadManager.getAllDownloadMovie();

        if (movieList != null && movieList.size() != 0) {
            for (int i = 0; i < movieList.size(); i++) {
                if (seriesCode.equals(movieList.get(i).getCode())) {
                    return movieList.get(i).getState();
                }
            }
        }
        return 0;
    }

    private void DRMPlay(String programCode) {
        // Does nothing unless isHas has found a path. The player gets the local path, title,
        // program code and type "2".
        if (!StringUtils.isEmpty(downLoadPth)) {
            Intent mIntent = new Intent(this, PlayerIntertrustActivity.class);
            mIntent.putExtra("intent_url", downLoadPth);
            mIntent.putExtra("intent_title", detailInfo.getSeriesTitle());
            mIntent.putExtra("intent_program_code", programCode);
            mIntent.putExtra("intent_type","2");
            startActivity(mIntent);
        }
    }

    public void getResponseFromUrl(String url) {
        // The raw text is stored even when it is empty, but urlList is replaced only by a
        // non-empty reply, so an earlier list can remain.
        GetRequest request = new GetRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "getResponseFromUrl  \n" + response);
                responseM3U8 = response;
                if (!TextUtils.isEmpty(response)) {
                    urlList = getTSURL(response);
                }
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * 解析m3u8内容，返回其中非#开头的行
     * @param response
     */
    public List<String> getTSURL(String response) {
        // Keeps every line that does not start with "#", including blank lines. For example,
        // "#EXTM3U\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST" gives ["a.ts"].
        List<String> list = new ArrayList<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
        // The reader works on in-memory bytes. If an IOException occurs, the lines read so far are
        // returned.
        try {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                if (!line.startsWith("#")) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events are intercepted, and only when fromDANGBEI is set. A back key-up
        // shows the leave dialog and returns true without calling super, so the default back
        // handling does not run. Key-down events and other keys go through super.
        boolean val = true;
        if (event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(fromDANGBEI)) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    ShowUtils.DangbeiLoading(MovieDetailActivity.this, new ShowUtils.OutJumpBackCall() {
                        @Override
                        public void jumpToMain() {
                            // 1.返回首页
                            Intent mIntent = new Intent(mContext, MainActivity.class);
                            mIntent.putExtra("Data", mainData);
                            startActivity(mIntent);
                            MovieDetailActivity.this.finish();
                        }

                        @Override
                        public void exitApp() {
                            // 直接退出
                            MovieDetailActivity.this.finish();
                            // Called after finish, it ends the whole process, not just this
                            // activity.
                            System.exit(0);
                        }

                        @Override
                        public void stayHere() {

                        }
                    }).show();
                    break;
                default:
                    val = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            val = super.dispatchKeyEvent(event);
        }
        return val;
    }
}
