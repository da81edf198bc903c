package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Lottery area of the stand-in: the campaigns of the data file (times, look, prizes), the draws
 * left to each user, the draw itself (a prize picked from the campaign's prizes by their weights),
 * the winners, each user's prizes and the exchange codes of virtual prizes. A campaign of
 * targetType 1 gives draws to VIP users only.
 */
public class LotteryArea implements StubServer.Area {

    private static final String[] IMAGES = {"activityModelBackground", "activityBackground", "activityButton",
            "receiveButton", "myPrizeButton", "ruleButton", "myPrizeBackground", "receiveAlertBackground",
            "ruleAlterBackground", "errorAlertBackground", "permissionsAlert"};

    private StubServer server;
    private final Map<String, JSONObject> campaigns = new LinkedHashMap<>();
    private final Map<String, Integer> used = new LinkedHashMap<>();
    private final Random random = new Random();
    private int drawn;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (Object o : server.data("lottery").getJSONArray("campaigns")) {
            JSONObject campaign = (JSONObject) o;
            campaigns.put(campaign.getString("activityId"), campaign);
        }
        server.route("/activity/activity/getActivity", this::activity);
        server.route("/activity/publicLotteryLog/residueLotteryCount", this::drawsLeft);
        server.route("/activity/publicLotteryLog/lottery", this::draw);
        server.route("/activity/publicLotteryLog/winnerList", this::winners);
        server.route("/activity/publicLotteryLog/queryMyPrizeList", this::myPrizes);
        server.route("/activity/publicWaybill/showExchangeCode", this::exchangeCode);
    }

    private synchronized Object activity(StubServer.Call call) {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        if (campaign == null) {
            return StubServer.fail(1, "活动不存在");
        }
        JSONObject model = new JSONObject(true);
        model.putAll(campaign);
        model.remove("prizes");
        model.remove("winners");
        for (String image : IMAGES) {
            model.put(image, server.image(image + "_" + campaign.getString("activityId")));
        }
        return StubServer.ok(model);
    }

    private int left(JSONObject campaign, String userId) {
        boolean vipOnly = campaign.getIntValue("targetType") == 1;
        int allowed = vipOnly && (PayArea.current == null || !PayArea.current.isVip(userId)) ? 0 : campaign.getIntValue("lotteryCount");
        return Math.max(0, allowed - used.getOrDefault(campaign.getString("activityId") + "/" + userId, 0));
    }

    private synchronized Object drawsLeft(StubServer.Call call) {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        if (campaign == null) {
            return StubServer.fail(1, "活动不存在");
        }
        return StubServer.ok(left(campaign, call.get("userId")));
    }

    private static long millis(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
    }

    private synchronized Object draw(StubServer.Call call) throws ParseException {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        String userId = call.get("userId");
        if (campaign == null) {
            return StubServer.fail(1, "活动不存在");
        }
        long now = System.currentTimeMillis();
        if (now < millis(campaign.getString("activityStart")) || now > millis(campaign.getString("activityEnd"))) {
            return StubServer.fail(1, "不在活动时间内");
        }
        if (userId.isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        if (left(campaign, userId) <= 0) {
            return StubServer.fail(1, "抽奖次数已用尽");
        }
        JSONArray prizes = campaign.getJSONArray("prizes");
        int total = 0;
        for (Object o : prizes) {
            total += ((JSONObject) o).getIntValue("weight");
        }
        int pick = random.nextInt(total);
        int position = 0;
        while (pick >= prizes.getJSONObject(position).getIntValue("weight")) {
            pick -= prizes.getJSONObject(position).getIntValue("weight");
            position++;
        }
        JSONObject prize = prizes.getJSONObject(position);
        String activityId = campaign.getString("activityId");
        used.merge(activityId + "/" + userId, 1, Integer::sum);

        JSONObject result = new JSONObject(true);
        result.put("activityId", campaign.getIntValue("activityId"));
        result.put("position", position);
        result.put("prizeId", prize.getIntValue("prizeId"));
        result.put("prizeName", prize.getString("prizeName"));
        result.put("prizeType", prize.getIntValue("prizeType"));
        result.put("prizeUrl", server.image("prize_" + prize.getIntValue("prizeId")));
        if (!prize.containsKey("win") || prize.getBooleanValue("win")) {
            String code = String.format(Locale.ROOT, "W%s%04d", activityId, 100 + ++drawn);
            result.put("winningCode", code);
            JSONObject won = new JSONObject(true);
            won.put("userId", userId);
            won.put("prizeId", prize.getIntValue("prizeId"));
            won.put("prizeName", prize.getString("prizeName"));
            won.put("prizeType", prize.getIntValue("prizeType"));
            won.put("prizeUrl", result.getString("prizeUrl"));
            won.put("lotteryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)));
            won.put("winningCode", code);
            won.put("isDraw", 0);
            campaign.getJSONArray("winners").add(won);
        }
        return StubServer.ok(result);
    }

    /** The campaign's winners, each named by phone number (as the seeded ones are) where the user has one. */
    private synchronized Object winners(StubServer.Call call) {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        if (campaign == null) {
            return StubServer.fail(1, "活动不存在");
        }
        JSONArray shown = new JSONArray();
        for (Object o : campaign.getJSONArray("winners")) {
            JSONObject winner = new JSONObject(true);
            winner.putAll((JSONObject) o);
            String phone = UserArea.current == null ? "" : UserArea.current.phone(winner.getString("userId"));
            if (!phone.isEmpty()) {
                winner.put("userId", phone);
            }
            shown.add(winner);
        }
        return StubServer.ok(shown);
    }

    private synchronized Object myPrizes(StubServer.Call call) {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        if (campaign == null) {
            return StubServer.fail(1, "活动不存在");
        }
        JSONArray mine = new JSONArray();
        for (Object o : campaign.getJSONArray("winners")) {
            if (((JSONObject) o).getString("userId").equals(call.get("userId"))) {
                mine.add(o);
            }
        }
        return StubServer.ok(mine);
    }

    /** A virtual prize's exchange code, made once; the prize counts as received from then on. */
    private synchronized Object exchangeCode(StubServer.Call call) {
        JSONObject campaign = campaigns.get(call.get("activityId"));
        JSONObject won = null;
        for (Object o : campaign == null ? new JSONArray() : campaign.getJSONArray("winners")) {
            if (((JSONObject) o).getString("winningCode").equals(call.get("winningCode"))) {
                won = (JSONObject) o;
            }
        }
        if (won == null) {
            return StubServer.fail(1, "中奖码无效");
        }
        if (!won.containsKey("exchangeCode")) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            }
            won.put("exchangeCode", code.toString());
        }
        won.put("isDraw", 1);
        JSONObject model = new JSONObject(true);
        model.put("exchangeCode", won.getString("exchangeCode"));
        model.put("prizeUrl", server.image("prize_" + won.getIntValue("prizeId")));
        return StubServer.ok(model);
    }
}
