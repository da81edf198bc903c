/*
 * Gates a screen-cast play request behind login and a specific membership. initView reads Url and
 * ProgrammeCode from the intent and runs checkLoginStatus. That method either prompts for login or
 * asks the server about membership through netForThunderVip. Login and payment events rerun the
 * check. The one button does whatever the current state calls for when it is clicked: log in,
 * play, or open the purchase screen. The reply handler writes isThunderVIP, and onClick reads it.
 */
package net.braletor.ott.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.UtilsTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 迅雷投屏权限检查
 */

public class ThunderActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG=ThunderActivity.class.getSimpleName();
    private TextView mThunderActivityTv;
    private Button mThunderActivityLoginBt;
    private RelativeLayout rl_tip;
    private LinearLayout ll_jump;
    private TextView tv_timer;
    private CountDownTimer mCountDownTimer;

    private String mUrl;
    private String mProgrammeCode;
    /**
     * Written only by a reply with code 200. Until such a reply arrives, a logged-in click goes to
     * purchase rather than play.
     */
    private boolean isThunderVIP=false;
    /**
     * True only from a successful login event until the countdown finishes. It decides whether a
     * non-member is sent to purchase automatically or only shown the prompt.
     */
    private boolean isLoginSuccess=false;

    @Override
    protected int getContentViewLayoutID() {
        // requestWindowFeature only takes effect before the content view is set, which is why it
        // runs here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_thunder;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mThunderActivityTv = (TextView) findViewById(R.id.thunder_activity_tv);
        mThunderActivityLoginBt = (Button) findViewById(R.id.thunder_activity_login_bt);
        //VIP状态提示框
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        //登录成功 非VIP 跳转至购买页面
        ll_jump = (LinearLayout) findViewById(R.id.ll_jump);
        //倒计时
        tv_timer = (TextView) findViewById(R.id.tv_timer);

        // Either extra may be null if the caller omitted it. Both are passed to drmPlay unchanged.
        mUrl = getIntent().getStringExtra("Url");
        mProgrammeCode = getIntent().getStringExtra("ProgrammeCode");
        Log.d(TAG, mUrl+"    "+mProgrammeCode);
        mThunderActivityLoginBt.setOnClickListener(this);

        //检查登陆
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        // With no user id, the login prompt is shown without contacting the server.
        if (SysConfig.USER_ID.isEmpty()){
            ll_jump.setVisibility(View.GONE);
            rl_tip.setVisibility(View.VISIBLE);
            mThunderActivityTv.setText("收到投屏请求,登录后才能尝试播放!");
            mThunderActivityLoginBt.setText("立刻登录");
        }else {
            //检查vip
            netForThunderVip();
        }
    }
    @Override
    public void onClick(View v) {
        //去登录
        if (SysConfig.USER_ID.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            // A later LoginMessageEvent with flag 1 brings the prompt back through
            // netForThunderVip.
            rl_tip.setVisibility(View.GONE);
        }else {
            if (isThunderVIP){
                //是会员 播放
                drmPlay(mUrl,mProgrammeCode);
                // Finishing removes this screen from the back stack, so leaving the player does
                // not return here.
                finish();
            }else {
                //非会员 跳购买
                startActivity(new Intent(this, VIPActivity.class).putExtra("jump", "VIP").putExtra("open","ThunderVip"));
            }
        }

    }
    /**
     * 播放投屏内容
     */
    private void drmPlay(String h265Url,String mProgrammeCode) {
        PlayerContentInfo mPlayContentInfo = new PlayerContentInfo();
        mPlayContentInfo.setSeriesCode("");
        mPlayContentInfo.setTitle("");
        mPlayContentInfo.setProgramCode(mProgrammeCode);
        mPlayContentInfo.setH265Url(h265Url);
        Intent intent = new Intent(mContext, SKPlayerActivity.class);
        intent.putExtra("DATA", mPlayContentInfo);
        intent.putExtra("MODE", 4);
        startActivity(intent);
    }

    public void onEventMainThread(LoginMessageEvent event) {
        if (event == null) {
            return;
        }
        // Login events with any other flag value are ignored.
        if (event.getLoginFlag() == 1) {//登录成功，刷新页面
            isLoginSuccess=true;
            Toast.makeText(this, "登陆成功~", Toast.LENGTH_SHORT).show();
            netForThunderVip();
        }
    }
    public void onEventMainThread(PayVipSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Rerunning the full check after payment means a user who is now a member gets the play
        // prompt.
        checkLoginStatus();
    }

    private void netForThunderVip(){
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        PostRequest request = new PostRequest(HttpAddress.THUNDER_AUTH, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("checkVIP","response:"+s);
                ResultModel resultModel = new ResultModel(s);
                // This endpoint treats 200 as success, unlike the product list, which uses 0. Any
                // other code shows the server message.
                if (resultModel.getCode() == 200) {
                    JSONObject jsonObject= null;
                    try {
                        // A data string that cannot be parsed leaves jsonObject null, and the next
                        // check treats that as not a member.
                        jsonObject = new JSONObject(resultModel.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //是否是迅雷关联性电影视频会员用户
                    isThunderVIP = jsonObject != null && jsonObject.optBoolean("isThunderMember");
                    if (isThunderVIP){
                        //播放
                        ll_jump.setVisibility(View.GONE);
                        rl_tip.setVisibility(View.VISIBLE);
                        mThunderActivityTv.setText("收到投屏请求,是否尝试播放?");
                        mThunderActivityLoginBt.setText("播    放");

                    }else{
                        // The automatic redirect happens only right after a login. A non-member
                        // who opened this screen already logged in only sees the prompt.
                        if (isLoginSuccess) {//登录成功非VIP 跳转至购买页面

                            rl_tip.setVisibility(View.GONE);//提示语叉掉
                            ll_jump.setVisibility(View.VISIBLE);
                            // Integer division truncates the remaining time, so 3998 ms shows
                            // "3s". The label counts down once a second for about four seconds.
                            mCountDownTimer = new CountDownTimer(4000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tv_timer.setText(millisUntilFinished / 1000 + "s");
                                }

                                @Override
                                public void onFinish() {
                                    // Resetting the flag makes later replies show the prompt
                                    // instead of starting another countdown.
                                    isLoginSuccess=false;
                                    startActivity(new Intent(ThunderActivity.this, VIPActivity.class).putExtra("open", "ThunderVip").putExtra("jump", "VIP"));
                                    this.cancel();
                                    // The prompt is restored 100 ms after the purchase screen is
                                    // started, so going back lands on the open-membership prompt
                                    // rather than on the countdown.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() { //非会员 跳购买
                                            mThunderActivityTv.setText("收到投屏请求,开通迅雷联合会员后才能尝试播放!");
                                            mThunderActivityLoginBt.setText("立刻开通");
                                            ll_jump.setVisibility(View.GONE);
                                            rl_tip.setVisibility(View.VISIBLE);
                                        }

                                    }, 100);
                                }
                            }.start();

                        } else {
//                        提示请开通会员
                            rl_tip.setVisibility(View.VISIBLE);
                            ll_jump.setVisibility(View.GONE);
                            mThunderActivityTv.setText("收到投屏请求,开通迅雷联合会员后才能尝试播放!");
                            mThunderActivityLoginBt.setText("立刻开通");
                        }
                    }
                } else {
                    UtilsTools.MsgBox(mContext, resultModel.getMsg());
                }
            }
        });
        App.VRequestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from opening the purchase screen after this activity
        // is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
