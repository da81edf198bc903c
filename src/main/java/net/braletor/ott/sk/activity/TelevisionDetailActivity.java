/*
 * Displays a detail screen for one series, taken from the "contentId" intent extra, and lets the
 * user play it, favorite it, pick an episode or open a membership screen. initData posts to the
 * detail endpoint, and a successful reply is parsed into DetailInfo and passed to renderUI.
 * renderUI fills the text views and calls setViewHideOrVisible to show either the play button or
 * the VIP button. The fields data, current, isFavorite and favoriteFocus are shared state that the
 * click, focus and favorite handlers read after the first render. The choose-episode result and
 * three EventBus events all call initData again to refresh the screen.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PlayerExitEvent;
import net.braletor.ott.sk.model.DetailInfo;
import net.braletor.ott.sk.model.HistoryInfoNew;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.players.MediaPlayerActivity;
import net.braletor.ott.sk.players.PlayerActivity;
import net.braletor.ott.sk.receiver.PayInfoMessage;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ShortTimeUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.Utils;
import net.braletor.ott.sk.tools.UtilsTools;

/**
 * Description:    电视剧/纪录片详情页
 */
public class TelevisionDetailActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private String TAG = "TelevisionDetailActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on CHOOSE_NUM, so
     * returning from login or the account center does not reload here.
     */
    private static final int LOGIN_VIP = 201;
    private static final int OPEN_VIP = 202;
    private static final int CHOOSE_NUM = 203;
    @BindView(R.id.detail_title)
    TextView detail_title;
    /**
     * Shown in onCreate before the layout is set, and dismissed by the offline check, the success
     * path or setDataError, whichever runs.
     */
    private Dialog loadingDialog;
    @BindView(R.id.rv_star)
    RelativeLayout rv_star;
    @BindView(R.id.rv_open_vip)
    RelativeLayout rv_open_vip;
    @BindView(R.id.rv_choose_num)
    RelativeLayout rv_choose_num;
    @BindView(R.id.rv_last_watch)
    RelativeLayout rv_last_watch;
    @BindView(R.id.tv_num_count)
    TextView tv_num_count;
    @BindView(R.id.iv_poster)
    ImageView iv_poster;

    @BindView(R.id.rl_data_success)
    RelativeLayout rl_data_success;
    @BindView(R.id.iv_data_error)
    LinearLayout iv_data_error;
    @BindView(R.id.exception_pic)
    ImageView exception_pic;
    @BindView(R.id.tv_no_tip)
    TextView tv_no_tip;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_zongyi)
    TextView tv_variety;
    @BindView(R.id.play_pic)
    ImageView play_pic;
    @BindView(R.id.tv_desc)
    TextView tv_desc;    //简介
    @BindView(R.id.iv_open_vip)
    ImageView iv_open_vip;
    @BindView(R.id.iv_star)
    ImageView iv_star;
    @BindView(R.id.tv_first_num)
    TextView tv_first_num;
    @BindView(R.id.tv_open)
    TextView tv_open;
    @BindView(R.id.tv_star)
    TextView tv_star;
    @BindView(R.id.iv_choose)
    ImageView iv_choose;
    @BindView(R.id.tv_choose)
    TextView tv_choose;
    @BindView(R.id.tv_director)
    TextView tv_director;//导演

    @BindView(R.id.tv_main_start)
    TextView tv_main_start;

    @BindView(R.id.tv_tip)
    TextView tv_tip;  //温馨提示

    @BindView(R.id.tv_watch_point)
    TextView tv_watch_point; //看点

    @BindView(R.id.tv_vName)
    TextView tv_vName;  //项目

    @BindView(R.id.tv_country)
    TextView   tv_country;
    @BindView(R.id.tv_category)
    TextView   tv_category;
    @BindView(R.id.tv_year)
    TextView   tv_year;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    /**
     * Read from the intent in initData, then reused by the play request, the favorite calls and
     * the choose-episode screen.
     */
    private String     contentId;
    /**
     * Null until the first detail response with code 0 arrives; onClick, startPlay and setCollect
     * read it directly, so they depend on a completed render.
     */
    private DetailInfo data;
    /**
     * Mirrors the server's favorite flag; it changes only when a detail response is rendered or an
     * add/cancel request returns code 0.
     */
    private boolean    isFavorite;
    /**
     * True while the star button has focus, so setFavoriteState can choose the white icon instead
     * of the gray one.
     */
    private Boolean    favoriteFocus = false;
    /**
     * Index of the episode picked by getLastJISHU; onClick checks this episode's checkStatus
     * before playing.
     */
    private int        current       = 0;
    /**
     * Copied from the detail data, then rewritten to 综艺 in renderUI for any type other than 电影,
     * 电视剧 or 演唱会.
     */
    private String  mProgramType;
    private boolean isAuth;
    /**
     * Selects the label style: 1 counts in 集, 2 and 3 count in 期, and 3 also puts the release year
     * before the number.
     */
    private int exhibitionType;
    /**
     * Set when the choose-episode screen returns so later renders keep focus on that button;
     * nothing in this class sets it back to false.
     */
    private boolean backFromChooseNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created and shown before setContentView, so it covers the screen while the
        // first detail request is pending.
        loadingDialog = ShowUtils.showLoading(this);
        loadingDialog.show();
        setContentView(R.layout.activity_television_detail);
        ButterKnife.bind(this);
        // Needed for the onEventMainThread handlers below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Only switches to the offline view; initData still runs afterwards, so a later successful
        // reply can still show the content.
        checkNetSurvive();
        initData();
        // Focus listeners restyle the four buttons; clicks on the same buttons are bound through
        // @OnClick.
        rv_open_vip.setOnFocusChangeListener(this);
        rv_last_watch.setOnFocusChangeListener(this);
        rv_choose_num.setOnFocusChangeListener(this);
        rv_star.setOnFocusChangeListener(this);

    }

    /**
     * Shows the no-network picture and message when the device is offline; with a connection it
     * changes nothing.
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

    /**
     * Sends the detail request for contentId and switches to the content view or the error view by
     * its result. When the extra is empty or missing, no request is sent and no view is switched
     * here. It runs again on each reload path.
     */
    private void initData() {
        contentId = getIntent().getStringExtra("contentId");
        if (!StringUtils.isEmpty(contentId)) {
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("volumnCount", "");
            postMap.put("contentId", contentId);
            postMap.put("userId", SysConfig.USER_ID);
            postMap.put("guid", SysConfig.UUID);
            // The reply arrives asynchronously on Volley's callback, so the views are updated
            // inside the listeners, not after add().
            PostRequest postRequest = new PostRequest(HttpAddress.DETAIL, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResultModel model = new ResultModel(response);
                    // A code of 0 is treated as success; any other code gets the same error view
                    // as a transport failure.
                    if (model.getCode() == 0) {
                        DetailInfo detailInfo = JSON.parseObject(model.getData(), DetailInfo.class);
                        // renderUI runs before the content container is made visible, so the user
                        // never sees the unfilled layout.
                        renderUI(detailInfo);
                        rl_data_success.setVisibility(View.VISIBLE);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        setDataError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG, error);
                    // Volley errors are classified by matching on their string form rather than by
                    // type.
                    String err = error.toString();
                    // Only these three error kinds show the network message. Every Volley
                    // error switches to the error view.
                    if (err.contains("TimeoutError") || err.contains("NetworkError") || err.contains("NoConnectionError")) {
                        UtilsTools.MsgBox(Utils.context, getString(R.string.neterror));
                    }
                    setDataError();
                }
            });
            App.VRequestQueue.add(postRequest);
        }
    }

    /**
     * Shows the generic error view; unlike checkNetSurvive it leaves the exception picture and tip
     * text unchanged.
     */
    private void setDataError() {
        rl_data_success.setVisibility(View.GONE);
        iv_data_error.setVisibility(View.VISIBLE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies the parsed fields into the view state and fills every text view. Each optional field
     * is hidden or left at its layout default when it is empty. Fields separated by "/" are shown
     * with two spaces after each name, so "A/B" becomes "A  B  ".
     */
    private void renderUI(DetailInfo detailInfo) {
        this.data = detailInfo;
        isAuth = data.isAuth;
        isFavorite = data.isFavorite;
        mProgramType = data.programType;
        // Called before any focus change in this render, so the icon reflects favoriteFocus as it
        // was left by earlier focus events.
        setFavoriteState(isFavorite);
        GlideUtils.setImage(getApplicationContext(), data.getMainPoster(), iv_poster);
        // The score view is only made visible here; an empty score leaves it as the layout defines
        // it.
        if (!TextUtils.isEmpty(data.getScore())) {
            tv_score.setVisibility(View.VISIBLE);
            tv_score.setText("评分" + data.getScore());
        }

        // exhibitionType must be stored before setViewHideOrVisible, which picks its labels from
        // it.
        exhibitionType = data.getExhibitionType();
        //判断显示隐藏
        setViewHideOrVisible();

        int volumnCount = data.volumnCount;
        int volumnCountUpdate = data.getVolumnCountUpdate();
        // Count label example: 40 of 40 episodes gives "40集全", and 12 of 40 gives "更新至12集". Type 3
        // leaves tv_num_count unchanged.
        if (1 == exhibitionType) {
            if (volumnCount == volumnCountUpdate) {
                tv_num_count.setText(volumnCount + "集全");
            } else {
                tv_num_count.setText("更新至" + volumnCountUpdate + "集");
            }
        } else if (2 == exhibitionType) {
            if (volumnCount == volumnCountUpdate) {
                tv_num_count.setText(volumnCount + "期全");
            } else {
                tv_num_count.setText("更新至" + volumnCountUpdate + "期");
            }
        } else if (3 == exhibitionType) {

        }

        if (!StringUtils.isEmpty(data.seriesTitle)) {
            detail_title.setText(data.seriesTitle);
        }


        if (!StringUtils.isEmpty(data.description)) {
            tv_watch_point.setText(data.description);
            tv_watch_point.setVisibility(View.VISIBLE);
        }else{
            tv_watch_point.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getvName())){
            tv_vName.setText(data.getvName());
        }else {
            tv_vName.setVisibility(View.GONE);
        }


        String director = data.director;
        //电影 电视剧 演唱会 导演 综艺 纪录片 主持人
        if (!"电影".equals(mProgramType) && !"电视剧".equals(mProgramType) && !"演唱会".equals(mProgramType)) {
            mProgramType = "综艺";
        }
        // Host-style types relabel the first credit row and fill it from compere instead of
        // director; an empty source hides the whole row ll_1.
        if ("综艺".equals(mProgramType) || "纪录片".equals(mProgramType)) {
            tv_variety.setText("主  持  人");  // 根据类型隐藏掉导演
            String compere = data.compere;
            if (!StringUtils.isEmpty(compere)) {
                String[] regs = compere.split("/");
                // The else branch is reached only when the split gives no parts: "/".split("/")
                // returns an empty array, and the raw string is shown instead.
                if (regs.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < regs.length; i++) {
                        String name = regs[i];
                        sb.append(name + "  ");
                    }
                    tv_director.setText(sb);
                } else {
                    tv_director.setText(compere);
                }
            } else {
                ll_1.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(director)) {
                String[] directors = director.split("/");
                if (directors.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < directors.length; i++) {
                        String singleCountry = directors[i];
                        sb.append(singleCountry + "  ");
                    }
                    tv_director.setText(sb);
                } else {
                    tv_director.setText(director);
                }
            } else {
                ll_1.setVisibility(View.GONE);
            }
        }

        if (!StringUtils.isEmpty(data.actors)) {
            String[] mains = data.actors.split("/");
            if (mains.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mains.length; i++) {
                    String singleCountry = mains[i];
                    sb.append(singleCountry + "  ");
                }
                tv_main_start.setText(sb);
            } else {
                tv_main_start.setText(data.actors);
            }
        } else {
            ll_2.setVisibility(View.GONE);
        }


        if (!StringUtils.isEmpty(data.releaseYear)) {
            tv_year.setText(data.releaseYear);
        } else {
            tv_year.setVisibility(View.GONE);
        }

        // Unlike the other lists, the last genre gets no trailing spaces: "剧情/爱情" becomes "剧情
        // 爱情".
        if (!StringUtils.isEmpty(data.movieType)) {
            String[] category = data.movieType.split("/");
            if (category.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < category.length; i++) {
                    String singleCountry = category[i];
                    if ((category.length - 1) == i) {
                        sb.append(singleCountry);
                    } else {
                        sb.append(singleCountry + "  ");
                    }
                }
                tv_category.setText(sb);
            } else {
                tv_category.setText(data.movieType);
            }
        } else {
            tv_category.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(data.originalCountry)) {
            String[] area = data.originalCountry.split("/");
            if (area.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < area.length; i++) {
                    String singleCountry = area[i];
                    sb.append(singleCountry + "  ");
                }
                tv_country.setText(sb);
            } else {
                tv_country.setText(data.originalCountry);
            }
        } else {
            tv_country.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(data.seriesDesc)) {
            tv_desc.setText(data.seriesDesc);
        }

        if (!StringUtils.isEmpty(data.tips)) {
            tv_tip.setText(data.tips);
        }
        //从选集返回时，不执行
        if (!backFromChooseNum) {
            if (rv_last_watch.getVisibility() == View.VISIBLE) {
                rv_last_watch.requestFocus();
            }
            if (rv_open_vip.getVisibility() == View.VISIBLE) {
                rv_open_vip.requestFocus();
            }
        }

    }

    /**
     * Shows the play button when the user is authorized or the last-watched episode is free, and
     * shows the VIP button otherwise. When isAuth is false, the program list must not be empty,
     * because it is indexed through getLastJISHU. The loop sets the play label to the first
     * episode with progress and then returns. If no episode has progress, each pass rewrites the
     * same first-episode default.
     */
    private void setViewHideOrVisible() {
        if (isAuth == true || data.programs.get(getLastJISHU()).isFree) {
            LogUtils.d(TAG, "有权观看 ");
            rv_last_watch.setVisibility(View.VISIBLE);
            rv_open_vip.setVisibility(View.GONE);
            //重新拼装观看集
            for (int i = 0; i < data.programs.size(); i++) {
                if (data.programs.get(i).percent > 0) {
                    if (1 == exhibitionType) {
                        // Single-digit numbers are padded to two digits: index 4 gives "05 集", and
                        // index 11 gives "12 集".
                        if (String.valueOf(i + 1).length() == 1) {
                            tv_first_num.setText("0" + (i + 1) + " " + "集");
                        }else{
                            tv_first_num.setText((i + 1) + " " + "集");
                        }
                    } else if (2 == exhibitionType) {
                        //综艺时间核对
                        if (!TextUtils.isEmpty(data.programs.get(i).varietyime)) {
                            tv_first_num.setText(data.programs.get(i).varietyime + "期");
                        } else {
                            //用下标显示
                            if (String.valueOf(i + 1).length() == 1) {
                                tv_first_num.setText("0" + (i + 1) + " " + "期");
                            }else{
                                tv_first_num.setText((i + 1) + " " + "期");
                            }
                        }
                    } else if (3 == exhibitionType) {
                        // Type 3 adds no padding: with release year "2019-05" and index 2, the
                        // label becomes "20193期".
                        tv_first_num.setText(yearPrefix() + (i + 1) + "期");
                    }
                    return;
                } else {
                    if (1 == exhibitionType) {
                        tv_first_num.setText("01 集");
                    } else if (2 == exhibitionType) {
                        if (!TextUtils.isEmpty(data.programs.get(0).varietyime)) {
                            tv_first_num.setText(data.programs.get(0).varietyime + "期");
                        } else {
                            tv_first_num.setText("01 期");
                        }
                    } else if (3 == exhibitionType) {
                        tv_first_num.setText(yearPrefix() + "01 期");
                    }
                }
            }
        } else {
            LogUtils.d(TAG, " 无权观看");
            rv_open_vip.setVisibility(View.VISIBLE);
            rv_last_watch.setVisibility(View.GONE);

        }
    }

    /**
     * Returns the first four characters of releaseYear, the whole value if it is shorter, or "" if
     * it is null; for example, "2019-05-01" gives "2019".
     */
    private String yearPrefix() {
        String year = data.releaseYear;
        if (year == null) {
            return "";
        }
        return year.length() > 4 ? year.substring(0, 4) : year;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.detail_focus);
            switch (v.getId()) {
                case R.id.rv_star:
                    tv_star.setTextColor(getResources().getColor(R.color.white));
                    // Stored so that a favorite toggle finishing while the star is focused keeps
                    // the white icon variant.
                    favoriteFocus = true;
                    // The icon variant follows both focus and favorite state, matching the four
                    // cases in setFavoriteState.
                    if (isFavorite) {
                        iv_star.setImageResource(R.drawable.star_white_focus);
                    } else {
                        iv_star.setImageResource(R.drawable.star_white);
                    }

                    break;
                case R.id.rv_open_vip:
                    iv_open_vip.setBackgroundResource(R.drawable.vip_white);
                    tv_open.setTextColor(getResources().getColor(R.color.white));
                    break;
                case R.id.rv_choose_num:
                    iv_choose.setBackgroundResource(R.drawable.choose_white);
                    tv_choose.setTextColor(getResources().getColor(R.color.white));

                    break;
                case R.id.rv_last_watch:
                    play_pic.setBackgroundResource(R.drawable.detail_play_white);
                    tv_first_num.setTextColor(getResources().getColor(R.color.white));
                    break;
            }
        } else {
            v.setBackgroundResource(R.drawable.detail_border);
            switch (v.getId()) {
                case R.id.rv_star:
                    tv_star.setTextColor(getResources().getColor(R.color.text_C9));
                    favoriteFocus = false;
                    if (isFavorite) {
                        iv_star.setImageResource(R.drawable.star_gray_focus);
                    } else {
                        iv_star.setImageResource(R.drawable.star_gray);
                    }
                    break;
                // 以下各项依次贯穿，恢复后续按钮的灰色样式
                case R.id.rv_last_watch:
                    play_pic.setBackgroundResource(R.drawable.detail_play_gray);
                    tv_first_num.setTextColor(getResources().getColor(R.color.text_C9));
                case R.id.rv_open_vip:
                    iv_open_vip.setBackgroundResource(R.drawable.vip_gray);
                    tv_open.setTextColor(getResources().getColor(R.color.text_C9));
                case R.id.rv_choose_num:
                    iv_choose.setBackgroundResource(R.drawable.choose_gray);
                    tv_choose.setTextColor(getResources().getColor(R.color.text_C9));
                    break;
            }
        }

    }

    @OnClick({R.id.rv_star, R.id.rv_last_watch, R.id.rv_open_vip, R.id.rv_choose_num})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_star: //我的收藏  根据 isFavorite判断当前是否收藏
                setCollect();
                break;
            case R.id.rv_last_watch: //播放
                if (NetworkUtils.isConnected()) {
                    if (!ShortTimeUtils.isFastDoubleClick()) {
                        // current was set by getLastJISHU during the last render; only a
                        // checkStatus of 1 allows playback, and other values show the offline tip.
                        if (1 == data.getPrograms().get(current).getCheckStatus()) {
                            startPlay();
                        } else {
                            ToastUtils.showShortToast(getString(R.string.offline_tips));
                        }
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.neterror));
                }
                break;
            case R.id.rv_open_vip: //开通会员  未登录跳转登录，已登录跳转账户中心
                // An empty USER_ID means the user is not logged in, so the login screen opens
                // instead of the account center; both receive isPay=fromDetail.
                if (StringUtils.isEmpty(SysConfig.USER_ID)) {

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isPay", "fromDetail");
                    startActivityForResult(intent, LOGIN_VIP);

                } else {
                    Intent intent = new Intent(mContext, MyAccountCenter.class);
                    intent.putExtra("isPay", "fromDetail");
                    startActivityForResult(intent, OPEN_VIP);
                }
                break;
            case R.id.rv_choose_num: //选集
                if (NetworkUtils.isConnected()) {
                    Intent intent = new Intent(mContext, ChooseNumberActivity.class);
                    intent.putExtra("contentId", contentId);
                    startActivityForResult(intent, CHOOSE_NUM);
                } else {
                    ToastUtils.showShortToast(getString(R.string.neterror));
                }
                break;
        }
    }

    /**
     * Asks the CDN endpoint about the last-watched episode. Only the reply code decides whether a
     * player opens, and the player gets only the content id and episode index. Any nonzero code is
     * logged, and nothing is shown to the user.
     */
    private void startPlay() {
        List<HistoryInfoNew.ProgramBean> programs = new ArrayList<>();
        List<DetailInfo.ProgramsBean> programsList = data.programs;
        for (int i = 0; i < programsList.size(); i++) {
            HistoryInfoNew.ProgramBean bean = new HistoryInfoNew.ProgramBean();
            String code = programsList.get(i).getProgramCode();
            int id = programsList.get(i).getProgramId();
            bean.setProgramCode(code);
            bean.setProgramId(id);
            programs.add(bean);
        }
        // Recomputes the index and also overwrites current as a side effect.
        int last = getLastJISHU();      //0代表第一集
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", contentId);
        params.put("programCode", data.programs.get(last).getProgramCode());
        params.put("resolution", "H265_8M_4K,8M");

        PostRequest postRequest = new PostRequest(HttpAddress.APP_CDN, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "cdn" + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    //点播播放
                    boolean IS_NEEDLOGIN_EXO = (boolean) App.spUtils.getBoolean("PLAYER_EXO", true);
                    if (IS_NEEDLOGIN_EXO) {
                        //EXO
                        Intent intent = new Intent(TelevisionDetailActivity.this, PlayerActivity.class);
                        intent.putExtra("intent_content_id", contentId);
                        intent.putExtra("intent_current", last);
                        startActivity(intent);
                    } else {
                        //mediaplayer
                        Intent intent = new Intent(TelevisionDetailActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("intent_content_id", contentId);
                        intent.putExtra("intent_current", last);
                        startActivity(intent);
                    }
                } else {
                    LogUtils.d(TAG, "地址为空");
                }
            }
        });
        App.VRequestQueue.add(postRequest);

    }

    /**
     * 找到最后一次观看的集
     */
    private int getLastJISHU() {

        if (data != null) {
            List<DetailInfo.ProgramsBean> programs = data.programs;
            for (int i = 0; i < programs.size(); i++) {
                float percent = programs.get(i).percent;
                if (percent > 0) {
                    LogUtils.d(TAG, " 有记录" + "  percent==" + percent);
                    current = i;
                    break;
                } else {
                    current = 0;
                    LogUtils.d(TAG, " 无记录" + "  percent==" + current);
                }
            }
        }
        return current;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (requestCode) {
            case CHOOSE_NUM:
                backFromChooseNum = true;
                initData(); //刷新数据
                rv_choose_num.requestFocus();
                break;
        }
    }

    /**
     * 收藏  取消收藏接口处理
     */
    private void setCollect() {
        HashMap<String, String> starMap = new HashMap<>();
        starMap.put("contentId", contentId);
        starMap.put("userId", SysConfig.USER_ID);
        starMap.put("guid", SysConfig.UUID);
        starMap.put("code", data.seriesCode);
        if (isFavorite) {
            PostRequest cancelRequest = new PostRequest(HttpAddress.CANCEL_COLLECTION, starMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        isFavorite = false;
                        setFavoriteState(false);
                    }
                }
            });
            App.VRequestQueue.add(cancelRequest);
        } else {
            PostRequest addRequest = new PostRequest(HttpAddress.ADD_COLLECTION, starMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        isFavorite = true;
                        setFavoriteState(true);
                    }
                }
            });
            App.VRequestQueue.add(addRequest);
        }
    }

    /**
     * 已收藏和未收藏图片的显示和隐藏
     */
    private void setFavoriteState(Boolean isFavorite) {
        if (isFavorite) {
            if (favoriteFocus) {
                iv_star.setImageResource(R.drawable.star_white_focus);
            } else {
                iv_star.setImageResource(R.drawable.star_gray_focus);
            }
            tv_star.setText("已收藏");
        } else {
            if (favoriteFocus) {
                iv_star.setImageResource(R.drawable.star_white);
            } else {
                iv_star.setImageResource(R.drawable.star_gray);
            }
            tv_star.setText("收  藏");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers these by the onEventMainThread naming convention on the UI thread. After
     * login, the detail is reloaded so authorization and favorite state are refreshed.
     */
    public void onEventMainThread(LoginMessageEvent event) {
        if (event != null) {
            initData();
        }
    }

    /**
     * A payment message triggers a reload so that the play/VIP choice reflects the new
     * authorization.
     */
    public void onEventMainThread(PayInfoMessage event) {
        if (event != null) {
            LogUtils.d(TAG, "收到播放事件");
            initData();
        }
    }

    /**
     * On player exit, reloading picks up new watch progress for the play label and for current.
     */
    public void onEventMainThread(PlayerExitEvent event) {
        if (event != null) {
            initData();
        }
    }

}
