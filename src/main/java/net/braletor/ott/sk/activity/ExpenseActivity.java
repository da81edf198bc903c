/*
 * Shows the user's consumption records in a list. initViews binds the views, sets the background
 * (a downloaded image when AppConfig.MAIN_BG_URL is set, otherwise a bundled drawable), shows a
 * loading dialog and posts the user id to the record service. handleExpenseResponse parses the
 * JSON data into ExpenseModel items, and showExpenses either fills the list or shows the empty
 * hint. A network check runs right after the request is queued and, when offline, replaces the
 * content with an error panel. The item-selected listener reaches the adapter and arrow through
 * the static accessors to track selection and flip the scroll arrow.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import app.adapter.ExpenseAdapter;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.ExpenseModel;
import net.braletor.ott.sk.model.ResultModel;

public class ExpenseActivity extends BaseActivity {

    private LinearLayout        llExpense;
    private LinearLayout        llTitle;
    private RelativeLayout      rlExpense;
    private ListView            lvExpense;
    private ImageView           ivArrow;
    private ExpenseAdapter      adapter;
    private LinearLayout        llDataError;
    private ImageView           ivExceptionPic;
    private TextView            tvNoTip;
    private TextView            tvNoHistoryHint;
    /**
     * Created in initViews before requestExpenses, which shows it. Both checkNetwork and
     * handleExpenseResponse dismiss it, each only if it is still showing.
     */
    private Dialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expense;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View main_bg_view = findViewById(R.id.main_bg_view);
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            main_bg_view.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(main_bg_view).execute(AppConfig.MAIN_BG_URL);
        }
        rlExpense = (RelativeLayout) findViewById(R.id.expense_rl);
        llTitle = (LinearLayout) findViewById(R.id.expense_ll_title);
        llExpense = (LinearLayout) findViewById(R.id.expense_ll);
        lvExpense = (ListView) findViewById(R.id.lv_expense);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        llDataError = (LinearLayout) findViewById(R.id.iv_data_error);
        ivExceptionPic = (ImageView) findViewById(R.id.exception_pic);
        tvNoTip = (TextView) findViewById(R.id.tv_no_tip);
        tvNoHistoryHint = (TextView) findViewById(R.id.tv_nohistory_hint);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        requestExpenses();
        // Runs after the dialog has been shown, so that when offline it can dismiss the dialog and
        // swap in the error panel.
        checkNetwork();
    }

    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            llExpense.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            // Resource id 0 clears the container's background so the error panel stands alone.
            rlExpense.setBackgroundResource(0);
            llDataError.setVisibility(View.VISIBLE);
            ivExceptionPic.setImageResource(R.drawable.no_net);
            tvNoTip.setText(getString(R.string.net_error));
        }
    }

    /**
     * Shows the loading dialog and queues a POST that carries only the user id. The reply is
     * handed to handleExpenseResponse.
     */
    private void requestExpenses() {
        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        PostStringRequest historyRecordRequest =new PostStringRequest("https://content.service.example/cms/v35/user/record", params,
                response -> handleExpenseResponse(response));
        App.VRequestQueue.add(historyRecordRequest);
    }

    private void handleExpenseResponse(String response) {
        ResultModel model = new ResultModel(response);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Code 0 means success, and any other code shows the server's message as a toast. A
        // successful reply with an empty data string gets a no-record toast instead of the list.
        if (model.getCode() == 0) {
            if (!model.getData().isEmpty()) {
                // The data string is a JSON array, and fastjson maps each element onto an
                // ExpenseModel.
                List<ExpenseModel> expenses = JSON.parseArray(model.getData(), ExpenseModel.class);
                showExpenses(expenses);
            } else {
                loadingDialog.dismiss();
                Toast.makeText(activity, R.string.no_consumption_record, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showToast(model.getMsg());
        }
    }

    /**
     * Builds a new adapter over the given list and shows the list, or hides the list and shows the
     * no-history hint when the list is empty.
     */
    private void showExpenses(final List<ExpenseModel> expenses) {
        if (!expenses.isEmpty()) {
            llExpense.setVisibility(View.VISIBLE);
            tvNoHistoryHint.setVisibility(View.GONE);
            adapter = new ExpenseAdapter(this, expenses);
            lvExpense.setAdapter(adapter);
            lvExpense.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Keeps the adapter's highlighted row in step with the row that has selection.
                    getAdapter(ExpenseActivity.this).setSelectedPosition(position);
                    // More than seven records scroll: point the arrow up at the last item, down at the first
                    if (expenses.size() - 1 == position && expenses.size() > 7) {
                        getArrowImage(ExpenseActivity.this).setBackgroundResource(R.drawable.arraw_up);
                    }
                    // Example: with 10 records, selecting position 9 switches the arrow to the up
                    // image, and selecting position 0 switches it back and makes it visible. With
                    // 7 or fewer records neither branch runs.
                    if (expenses.size() > 7 && position == 0) {
                        getArrowImage(ExpenseActivity.this).setBackgroundResource(R.drawable.expense_arrow);
                        getArrowImage(ExpenseActivity.this).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            llExpense.setVisibility(View.GONE);
            tvNoHistoryHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors give the anonymous listener in showExpenses the arrow view and current
     * adapter of a given instance.
     */
    public static ImageView getArrowImage(ExpenseActivity expenseActivity) {
        return expenseActivity.ivArrow;
    }

    public static ExpenseAdapter getAdapter(ExpenseActivity expenseActivity) {
        return expenseActivity.adapter;
    }

}
