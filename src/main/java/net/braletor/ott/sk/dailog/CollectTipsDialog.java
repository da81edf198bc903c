/*
 * Shown after login, this dialog asks whether to merge the user's history and collection with the
 * account, then routes away from the login screen. initView wires both buttons to onClick.
 * Pressing bt_join queues two POST requests, one for history and one for collection, through
 * App.VRequestQueue. Both buttons then choose the next screen from the isPay marker, finish the
 * hosting LoginActivity and dismiss the dialog.
 */
package net.braletor.ott.sk.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.MyAccountCenter;
import net.braletor.ott.sk.activity.OFFLineActivity;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.OrderBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.StringUtils;

public class CollectTipsDialog extends Dialog implements View.OnClickListener {
    private String TAG = "CollectTipsDialog";

    private RelativeLayout rootLayout;

    private Context mContext;
    private LayoutInflater mInflater;

    private Button bt_join;
    private Button bt_no_join;

    /**
     * Origin marker set by setIsPay. onClick compares it with "liveDetail", "fromDetail" and
     * "fromDownload", and null or any other value sends the user to MyAccountCenter.
     */
    private String isPay;
    private OrderBean orderBean;

    public CollectTipsDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores mContext, sets the layout and binds the buttons, and onClick
     * relies on all of these. The context must be a LoginActivity because onClick casts it.
     */
    public CollectTipsDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setContentView(R.layout.dailog_collectjointip);
        initView();
    }

    private void initView() {
        bt_join = (Button) findViewById(R.id.bt_join);
        bt_no_join = (Button) findViewById(R.id.bt_no_join);

        bt_join.setOnClickListener(this);
        bt_no_join.setOnClickListener(this);
    }

    /**
     * 合并收藏和历史记录
     */
    private void mergeHistoryAndCollction() {
        // Both requests are only queued here, independently of each other, and neither waits for
        // the other's response.
        mergeHistory();
        mergeCollection();
    }

    /**
     * 合并收藏
     */
    private void mergeCollection() {
        HashMap<String, String> mContentMap = new HashMap<>();
        // SysConfig.USER_ID and SysConfig.UUID are read when the request is built, and the type
        // sent is always "1".
        mContentMap.put("userId", SysConfig.USER_ID);
        mContentMap.put("guid", SysConfig.UUID);
        mContentMap.put("type", "1");
        PostRequest request = new PostRequest(HttpAddress.MERGE_COLLECTION, mContentMap, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                ResultModel model = new ResultModel(response);
                // Only a code of 0 is logged. Any other code is ignored without telling the user.
                if (model.getCode() == 0) {
                    LogUtils.d(TAG, "COMBINE_COLLECTION SUCCESS");
                }
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * 合并历史
     */
    private void mergeHistory() {
        Map<String, String> collectionMap = new HashMap<>();
        collectionMap.put("userId", SysConfig.USER_ID);
        collectionMap.put("guid", SysConfig.UUID);
        collectionMap.put("type", "1");
        PostRequest historyPost = new PostRequest(HttpAddress.MERGE_HISTORY, collectionMap, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // An empty response is skipped before ResultModel parses it.
                if (StringUtils.isEmpty(response)) {
                    return;
                } else {
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        LogUtils.d(TAG, "MERGE_HISTORY SUCCESS");
                    }
                }

            }
        });
        App.VRequestQueue.add(historyPost);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join:
                //合并历史和收藏
                mergeHistoryAndCollction();
                // For example, "fromDownload" starts OFFLineActivity, while "liveDetail" and
                // "fromDetail" start nothing and only close the login screen.
                if (isPay != null && isPay.equals("liveDetail")) {
                    ((LoginActivity) mContext).finish();
                } else if (isPay != null && isPay.equals("fromDetail")) {
                    ((LoginActivity) mContext).finish();
                } else if (isPay != null && isPay.equals("fromDownload")) {
                    mContext.startActivity(new Intent(mContext, OFFLineActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, MyAccountCenter.class));
                }
                ((LoginActivity) mContext).finish();
                dismiss();
                break;
            case R.id.bt_no_join:
                // Declining runs the same routing as joining but skips the merge requests.
                if (isPay != null && isPay.equals("liveDetail")) {
                    ((LoginActivity) mContext).finish();
                } else if (isPay != null && isPay.equals("fromDetail")) {
                    ((LoginActivity) mContext).finish();
                } else if (isPay != null && isPay.equals("fromDownload")) {
                    mContext.startActivity(new Intent(mContext, OFFLineActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, MyAccountCenter.class));
                }
                ((LoginActivity) mContext).finish();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before a button is pressed, because the value is read only in onClick.
     */
    public void setIsPay(String ispay) {
        isPay = ispay;
    }
}
