/*
 * Shows the user's film vouchers and the films they can be used for. initViews registers on the
 * event bus, shows the loading dialog, sets the background and then queues two independent POSTs:
 * one for the user's vouchers and one for the film list of the spId from AppConfig. Each reply is
 * parsed by fastjson. Vouchers go to the one or two ticket cards in showTickets, and films go to a
 * horizontal RecyclerView whose focus callback updates the current-position counter. A Label event
 * re-queries the vouchers, and the bus registration is undone in onDestroy.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.adapter.TicketAdapter;
import app.event.Label;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.TicketFilmModel;
import net.braletor.ott.sk.model.TicketModel;
import net.braletor.ott.sk.view.ItemFilmTicket;
import net.braletor.ott.sk.view.SearchRecyclerView;

public class FilmTicketActivity extends BaseActivity {

    /**
     * Two fixed card views; showTickets fills at most these two.
     */
    private ItemFilmTicket          ticketOne;
    private ItemFilmTicket          ticketTwo;
    private TextView                tvCurrent;
    private TextView                tvTotal;
    private SearchRecyclerView      rvTickets;
    private LinearLayout            llTickets;
    private ImageView               ivEmpty;
    private TextView                tvTips;
    private TextView                tvEmpty;
    /**
     * Set from the film-list reply, and read by both the adapter and the total counter.
     */
    private List<TicketFilmModel>   filmList;
    private Dialog                  loadingDialog;
    private List<TicketModel>       ticketList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_film_ticket;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Both requests share this dialog. The first successful reply dismisses it, while a reply
        // with a non-zero code leaves it showing.
        loadingDialog.show();
        View main_bg_view = findViewById(R.id.main_bg_view);
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            main_bg_view.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(main_bg_view).execute(AppConfig.MAIN_BG_URL);
        }
        ticketOne = (ItemFilmTicket) findViewById(R.id.film_ticket1);
        ticketTwo = (ItemFilmTicket) findViewById(R.id.film_ticket2);
        tvCurrent = (TextView) findViewById(R.id.film_ticket_tv_current);
        tvTotal = (TextView) findViewById(R.id.film_ticket_tv_total);
        rvTickets = (SearchRecyclerView) findViewById(R.id.film_ticket_rv);
        llTickets = (LinearLayout) findViewById(R.id.film_ticket_ll);
        ivEmpty = (ImageView) findViewById(R.id.film_ticket_img_empty);
        tvTips = (TextView) findViewById(R.id.film_ticket_tv_tips);
        tvEmpty = (TextView) findViewById(R.id.film_ticket_tv_empty);
        // Horizontal and not reversed, so films appear in list order with position 0 first.
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvTickets.setLayoutManager(manager);
        // The two requests run independently, and their replies may arrive in either order.
        requestTicketList();
        requestFilmList();
    }


    private void requestTicketList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        PostStringRequest ticketListRequest = new PostStringRequest("https://points.service.example/integral-system/shadowVolume/list", params,
                response -> handleTicketListResponse(response));
        App.VRequestQueue.add(ticketListRequest);
    }

    private void requestFilmList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("spId", AppConfig.SPID);
        PostStringRequest filmListRequest = new PostStringRequest("https://points.service.example/integral-system/shadowVolume/filmList", params,
                response -> handleFilmListResponse(response));
        App.VRequestQueue.add(filmListRequest);
    }

    private void handleFilmListResponse(String response) {
        Log.d("FilmTicketActivity", "onResponse: " + response);
        ResultModel model = new ResultModel(response);
        if (model.getCode() == 0) {
            filmList = JSON.parseArray(model.getData(), TicketFilmModel.class);
            // A null or empty list hides the film row and the counters and shows the empty image.
            if (null == filmList || filmList.isEmpty()) {
                ivEmpty.setVisibility(View.VISIBLE);
                rvTickets.setVisibility(View.GONE);
                llTickets.setVisibility(View.GONE);
            } else {
                showFilmList();
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    private void handleTicketListResponse(String response) {
        Log.d("FilmTicketActivity", "ResultTicketList   " + response);
        ResultModel model = new ResultModel(response);
        if (model.getCode() == 0) {
            ticketList = JSON.parseArray(model.getData(), TicketModel.class);
            // A null parse result is replaced by an empty list, so showTickets takes its
            // zero-count branch.
            showTickets(null == ticketList ? new ArrayList<TicketModel>() : ticketList);
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Hides the empty text and both cards first, then shows them by count. Example: two vouchers
     * show the second card, fall through to show the first card and set the exceed tip. More than
     * two matches no case, so both cards stay hidden and the tip is left as it was.
     */
    private void showTickets(List<TicketModel> tickets) {
        tvEmpty.setVisibility(View.GONE);
        ticketOne.setVisibility(View.GONE);
        ticketTwo.setVisibility(View.GONE);
        switch (tickets.size()) {
            case 0:
                tvTips.setText(R.string.member_have);
                tvEmpty.setVisibility(View.VISIBLE);
                break;
            case 2:
                ticketTwo.setVisibility(View.VISIBLE);
                ticketTwo.setData(tickets.get(1));
                // falls through to show the first ticket as well
            case 1:
                ticketOne.setVisibility(View.VISIBLE);
                ticketOne.setData(tickets.get(0));
                tvTips.setText(R.string.exceed_atone_make);
                break;
        }
    }

    private void showFilmList() {
        ivEmpty.setVisibility(View.GONE);
        rvTickets.setVisibility(View.VISIBLE);
        llTickets.setVisibility(View.VISIBLE);
        TicketAdapter adapter = new TicketAdapter(activity, filmList);
        rvTickets.setAdapter(adapter);
        // Example: five films give "/5". The current index is written separately by updateIndex as
        // focus moves.
        tvTotal.setText("/" + filmList.size());
        adapter.setFocusListener((view, position, isFocus) -> updateIndex(view, position, isFocus));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any non-null Label posted on the default bus re-queries the vouchers, so the cards reflect
     * the latest list.
     */
    @Subscribe
    public void onEventMainThread(Label label) {
        if (null == label) {
            return;
        }
        requestTicketList();
    }

    /**
     * Only a gain of focus updates the counter. Position is zero-based, so position 0 shows "1".
     */
    private void updateIndex(View view, int position, boolean isFocus) {
        if (isFocus) {
            tvCurrent.setText((position + 1) + "");
        }
    }

}
