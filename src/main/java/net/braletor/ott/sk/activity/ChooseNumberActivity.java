/*
 * Lets a TV user pick an episode of the series given by the contentId extra, then starts playback
 * or sends them to login or the account page. A detail request fills detailInfo. Its response
 * builds a horizontal row of 20-episode ranges and a 5-column grid of episode numbers for the
 * focused range. Focus listeners and dispatchKeyEvent keep topPosition and numPosition in step so
 * the D-pad can move between the two lists. A click checks offline status, membership and the free
 * flag before asking for a CDN address and opening a player. EventBus login and payment events
 * re-run the detail request.
 */
package net.braletor.ott.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.TelevisionNumberAdapter;
import net.braletor.ott.sk.adapter.TelevisionRangeAdapter;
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
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.ShortTimeUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import app.widget.SpaceItemDecoration;

public class ChooseNumberActivity extends BaseActivity {
    private RecyclerView topRv, numberRv;
    private String contentId;
    private DetailInfo detailInfo;
    private TelevisionRangeAdapter topAdapter;
    private TextView tv_movieName;
    /**
     * Copied from detailInfo.isAuth when the detail response arrives; it stays null until then.
     */
    private Boolean isAuth;
    /**
     * topPosition is the zero-based range in the top row, numPosition the last focused cell within
     * the current page (0 to 19), and clickPosition the absolute index into detailInfo.programs
     * built from both.
     */
    private int topPosition, numPosition, clickPosition;
    private TelevisionNumberAdapter numAdapter;
    /**
     * Request code for the login screen, matched again in onActivityResult.
     */
    private int LOGIN_VIP = 505;
    private ImageView iv_line;
    private String TAG = "ChooseNumberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData; if it is missing or empty no request is sent and both lists stay
        // empty.
        contentId = getIntent().getStringExtra("contentId");
        setContentView(R.layout.activity_choose_number);
        initView();
        initData();
    }

    private void initView() {
        // Registration lets the onEventMainThread handlers receive login, payment and player-exit
        // events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        tv_movieName = (TextView) findViewById(R.id.tv_movieName);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        topRv = (RecyclerView) findViewById(R.id.top_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRv.setLayoutManager(layoutManager);
        numberRv = (RecyclerView) findViewById(R.id.content_rv);
        // Five columns means grid positions 0 to 4 form the top row, which the DPAD_UP case in
        // dispatchKeyEvent depends on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        numberRv.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.px100), getResources().getDimensionPixelSize(R.dimen.px112)));
        numberRv.setLayoutManager(gridLayoutManager);
    }

    private void initData() {
        if (!TextUtils.isEmpty(contentId)) {
            //详情
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("contentId", contentId);
            // The episode count field is sent empty.
            postMap.put("volumnCount", "");
            postMap.put("userId", SysConfig.USER_ID);
            postMap.put("guid", SysConfig.UUID);
            PostRequest postRequest = new PostRequest(HttpAddress.DETAIL, postMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResultModel model = new ResultModel(response);
                    // Only code 0 fills detailInfo and builds the lists; any other code leaves the
                    // screen as it was.
                    if (model.getCode() == 0) {
                        detailInfo = JSON.parseObject(model.getData(), DetailInfo.class);
                        isAuth = detailInfo.isAuth;
                        tv_movieName.setText(detailInfo.seriesTitle);
                        initTopRecyclerView();
                    }
                }
            });
            // The request runs asynchronously, so detailInfo is not yet set when initData returns.
            App.VRequestQueue.add(postRequest);
        }
    }

    /**
     * 上半部分  显示   1-20集   21-40集 等
     */
    private void initTopRecyclerView() {
        List<DetailInfo.ProgramsBean> programs = detailInfo.programs;
        // Ceiling division into ranges of 20, for example 45 programs gives 2 full ranges plus a
        // remainder of 5, so count becomes 3 (1-20, 21-40, 41-45); exactly 40 gives 2 ranges and
        // lastCount 0.
        int count = programs.size() / 20;
        int lastCount = programs.size() % 20;
        if (lastCount != 0) {
            count = count + 1;
        }
        topAdapter = new TelevisionRangeAdapter(mContext, count);
        topAdapter.setLastRange(count, lastCount);
        topRv.setAdapter(topAdapter);
        topRv.setFocusable(true);
        iv_line.setVisibility(View.VISIBLE);
        // The first range is shown at start; fillNumberData takes a one-based range number, which
        // is why the focus listener passes position + 1.
        topPosition = 0;
        fillNumberData(1);
        topAdapter.setOnItemFocusChangeListener(new TelevisionRangeAdapter.onItemFocusChangeListener() {
            @Override
            public void onItemFocus(View v, int position, Boolean isFocused) {
                if (isFocused) {
                    topPosition = position;
                    fillNumberData(position + 1);
                }
            }
        });
    }

    /**
     * 下半部分 显示 20 集  数字
     *
     * @param position 选中上面集数的position
     */
    private void fillNumberData(int position) {
        // A new adapter is built on every range change, so its listeners are attached again each
        // time.
        numAdapter = new TelevisionNumberAdapter(mContext, detailInfo);
        int totalCount = detailInfo.programs.size() / 20;
        int lastCount = detailInfo.programs.size() % 20;
        if (lastCount != 0) {
            totalCount = totalCount + 1;
        }
        // totalCount is 0 only when there are no programs; that case, like every full range, sets
        // 20 cells.
        if (totalCount == 0) {
            numAdapter.setGridViewCount(20);
        } else {
            // Only the last range can be short, for example with 45 programs range 3 equals
            // totalCount and gets 5 cells while ranges 1 and 2 get 20.
            if (position == totalCount) {
                if (lastCount == 0) {
                    numAdapter.setGridViewCount(20);
                } else {
                    numAdapter.setGridViewCount(lastCount);
                }
            } else {
                numAdapter.setGridViewCount(20);
            }
        }
        // The adapter receives the zero-based range index.
        numAdapter.setMultiply(position - 1);
        numberRv.setAdapter(numAdapter);
        // When the grid view itself takes focus, focus goes back to the currently selected range
        // item.
        numberRv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    View view = topRv.getLayoutManager().findViewByPosition(topPosition);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }
        });
        // numPosition is relative to the current page, not to the whole program list.
        numAdapter.setOnItemFocusChangeListener(new TelevisionNumberAdapter.onItemFocusChangeListener() {
            @Override
            public void onItemFocus(View v, int position, Boolean isFocused) {
                if (isFocused) {
                    // 焦点获取，记录焦点位置
                    numPosition = position;
                }
            }
        });
        numAdapter.setOnItemClickListener(new TelevisionNumberAdapter.onRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Turns the page cell into a program index, for example cell 4 while topPosition
                // is 2 gives 4 + 40 = 44, the 45th episode.
                clickPosition = position + topPosition * 20;
                // Check status 2 shows the offline toast and plays nothing.
                if (2 == detailInfo.programs.get(clickPosition).getCheckStatus()) {
                    ToastUtils.showShortToast(getString(R.string.offline_tips));
                } else {
                    if (null != detailInfo) {
                        // Members can play any episode. Non-members can only play free ones.
                        // Otherwise they are sent to login when no user id is stored, or to the
                        // account center when one is.
                        if (isAuth) { //会员
                            startPlay(clickPosition);
                        } else {
                            if (detailInfo.programs.get(clickPosition).isFree) {
                                startPlay(clickPosition);
                            } else {
                                LogUtils.d(TAG, "无权");
                                if (StringUtil.isEmpty(SysConfig.USER_ID)) {
                                    LogUtils.d(TAG, "去登陆");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("isPay", "fromDetail");
                                    // The result comes back to onActivityResult under LOGIN_VIP.
                                    startActivityForResult(intent, LOGIN_VIP);
                                } else {
                                    LogUtils.d(TAG, "买会员去");
                                    startActivity(new Intent(mContext, MyAccountCenter.class));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 有 集数 进度的  设置焦点
     *
     * @param programs 集数列表
     * @return 第一个有进度的集数位置，没有则为 1
     */
    private int getPercent(List<DetailInfo.ProgramsBean> programs) {
        // Returns the zero-based index of the first program with progress, or 1 when none has any,
        // so a first episode with progress also yields 0.
        int returnNum = 1;
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).percent > 0) {
                returnNum = i;
                break;
            }
        }
        return returnNum;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the key as consumed so the default focus search does not run.
        boolean cancel = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (topRv.hasFocus()) {
                        // On the last range, RIGHT is swallowed so focus cannot leave the row.
                        if (topPosition == topAdapter.getItemCount() - 1) {
                            return cancel;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (topRv.hasFocus()) {
                        //因为 焦点 离开后  是会有放大效果，adapter 重新绑定之后，顺序会变动，所以在离开前设置为选中状态
                        topAdapter.setSelectedPosition(topPosition);
                        // DOWN targets the first grid cell and consumes the key even when that
                        // cell is not laid out.
                        View view1 = numberRv.getLayoutManager().findViewByPosition(0);
                        if (view1 != null) {
                            view1.requestFocus();
                        }
                        return cancel;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Cells 0 to 4 are the grid's top row, so UP from there jumps to the selected
                    // range instead of using normal focus search.
                    if (numPosition >= 0 && numPosition <= 4) {
                        View view = topRv.getLayoutManager().findViewByPosition(topPosition);
                        if (view != null) {
                            view.requestFocus();
                        }
                        return cancel;
                    }
                    break;
            }
        }
        // Any other key, and key-up events, go to the default handling.
        cancel = super.dispatchKeyEvent(event);
        return cancel;
    }


    private void startPlay(final int position) {
        // Rapid repeat clicks are ignored so only one CDN request and player launch happen.
        if (!ShortTimeUtils.isFastDoubleClick()) {
            final List<HistoryInfoNew.ProgramBean> programs = new ArrayList<>();

            List<DetailInfo.ProgramsBean> hisPrograms = detailInfo.getPrograms();
            for (int i = 0; i < hisPrograms.size(); i++) {
                HistoryInfoNew.ProgramBean bean = new HistoryInfoNew.ProgramBean();
                String programCode = hisPrograms.get(i).getProgramCode();
                int programId = hisPrograms.get(i).getProgramId();

                bean.setProgramCode(programCode);
                bean.setProgramId(programId);

                programs.add(bean);
            }

            //cdn
            Map<String, String> params = new HashMap<>();
            params.put("userId", SysConfig.USER_ID);
            params.put("guid", SysConfig.UUID);
            params.put("contentId", contentId);
            params.put("programCode", detailInfo.programs.get(position).getProgramCode());
            // The resolution list is fixed and sent unchanged for every episode.
            params.put("resolution", "H265_8M_4K,8M");

            PostRequest postRequest = new PostRequest(HttpAddress.APP_CDN, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "cdn" + response);
                    ResultModel re = new ResultModel(response);
                    // Only the response code is checked. The player gets the content id and
                    // episode index, not data from this response.
                    if (re.getCode() == 0) {
                        // The PLAYER_EXO preference defaults to true, which selects
                        // PlayerActivity; false selects MediaPlayerActivity.
                        if (App.spUtils.getBoolean("PLAYER_EXO", true)) {
                            Intent intent = new Intent(ChooseNumberActivity.this, PlayerActivity.class);
                            intent.putExtra("intent_content_id", contentId);
                            intent.putExtra("intent_current", position);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ChooseNumberActivity.this, MediaPlayerActivity.class);
                            intent.putExtra("intent_content_id", contentId);
                            intent.putExtra("intent_current", position);
                            startActivity(intent);
                        }
                    } else {
                        ShowUtils.showMsg(ChooseNumberActivity.this, "播放出错");
                    }
                }
            });
            App.VRequestQueue.add(postRequest);
        }
    }

    /**
     * 登录成功以后刷新数据
     */

    public void onEventMainThread(LoginMessageEvent event) {
        if (event != null) {
            // initData only queues the request, so setData gets the detailInfo already held; when
            // the response arrives initTopRecyclerView replaces both adapters.
            initData();
            numAdapter.setData(detailInfo);
        }
    }

    public void onEventMainThread(PayInfoMessage event) {
        if (event != null) {
            initData();
            LogUtils.d(TAG, "开通会员支付成功");
            // The current adapter is redrawn right away, before the refreshed detail response has
            // arrived.
            numAdapter.notifyDataSetChanged();
            LogUtils.d(TAG, "adapter  成功");
            Log.d("推送消息", ":200");
        }
    }

    public void onEventMainThread(PlayerExitEvent event) {
        if (event != null) {
            // Only logs the return from the player.
            LogUtils.d(TAG, "播放器销毁 回来了");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (requestCode == LOGIN_VIP) {
            // After login, if a user id is now stored and the user is not a member or the clicked
            // episode is not free, the account center opens. This uses the detailInfo held before
            // login.
            if (!StringUtil.isEmpty(SysConfig.USER_ID)) {
                if (!detailInfo.isAuth || !detailInfo.programs.get(clickPosition).isFree) {
                    Intent VIPIntent = new Intent(mContext, MyAccountCenter.class);
                    VIPIntent.putExtra("isPay", "fromDetail");
                    startActivity(VIPIntent);
                }
            }
        }
    }
}
