package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Detail and play area of the stand-in: programme detail (base, programs, state, recommendations),
 * the CDN play addresses, live events, favourites and watch history, the pay and activation
 * addresses and the play reports. Titles and lives come from stubs/data/detail.json; favourites,
 * history, reports and rights are in-memory state; film tickets are the records area's. Rights:
 * free titles and free episodes play; members' titles play for a member (the pay area's); a paid
 * title plays after a film ticket is used on it, once paid (the pay area's test call) or a test's own
 * call ({@link #entitle}).
 */
public class DetailArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static DetailArea current;

    private static final String[] FORMATS = {"265", "264", "1080"};

    private StubServer server;
    private final Map<String, JSONObject> titles = new LinkedHashMap<>();
    private final Map<String, JSONObject> lives = new LinkedHashMap<>();
    private final Map<String, JSONArray> collections = new LinkedHashMap<>();
    private final Map<String, JSONArray> histories = new LinkedHashMap<>();
    private final Set<String> rights = new LinkedHashSet<>();
    /** The 4K companion drives bound to an account: serial number to user. */
    private final Map<String, String> drives = new LinkedHashMap<>();
    public final JSONArray reports = new JSONArray();
    private long startTime;

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        startTime = System.currentTimeMillis();
        JSONObject data = server.data("detail");
        for (Object o : data.getJSONArray("titles")) {
            JSONObject title = (JSONObject) o;
            titles.put(title.getString("contentId"), title);
        }
        for (Object o : data.getJSONArray("lives")) {
            JSONObject live = (JSONObject) o;
            lives.put(live.getString("contentId"), live);
        }
        // A title that the browse data lists without a detail of its own gets one from its browse entry, free to play.
        for (Object o : server.data("browse").getJSONArray("programs")) {
            JSONObject program = (JSONObject) o;
            String id = program.getString("contentId");
            if (!titles.containsKey(id) && !lives.containsKey(id)) {
                JSONObject title = new JSONObject(true);
                title.put("contentId", id);
                title.put("seriesCode", "SB" + id);
                title.put("seriesTitle", program.getString("name"));
                title.put("programType", program.getString("programType"));
                title.put("score", program.getString("score"));
                title.put("volumnCount", program.getIntValue("volumnCount"));
                title.put("volumnCountUpdate", program.getIntValue("currentNum"));
                // the texts that detail.json's titles carry: year, country and type from the browse entry, a variety's current issue, the rest empty
                for (String key : new String[]{"releaseYear", "originalCountry", "movieType", "duration", "actorDisplay",
                        "writerDisplay", "seriesDesc", "ticketTips", "payShowOldPrice", "payShowNowPrice", "payShowDep"}) {
                    title.put(key, program.containsKey(key) ? program.getString(key) : "");
                }
                title.put("varietyime", "综艺".equals(program.getString("programType")) ? program.getString("currentNum") : "");
                title.put("pay", "free");
                title.put("noStream", new JSONArray());
                title.put("recommend", new JSONArray());
                titles.put(id, title);
            }
        }
        server.route("/cms/v35/content/detailbase", this::detailBase);
        server.route("/cms/v35/content/detailProgram", this::detailProgram);
        server.route("/cms/v35/content/detailState", this::detailState);
        server.route("/cms/v35/content/detailRecommendList", this::recommendList);
        server.route("/cms/v35/content/simpleDetail", this::simpleDetail);
        server.route("/cms/v35/content/detail", this::detail);
        server.route("/cms/v35/app/cdn/cdnmulturl", this::cdn);
        server.route("/cms/v35/app/cdn/cdnurl", this::cdn);
        server.route("/cms/v35/app/cdn/flowerurl", this::flower);
        server.route("/cms/v35/content/liveDetail", this::liveDetail);
        server.route("/cms/v35/app/getToken", this::token);
        server.route("/cms/v35/user/collect/addCollection", this::addCollection);
        server.route("/cms/v35/user/collect/cancelCollection", this::cancelCollection);
        server.route("/cms/v35/user/collect/addHistory", this::addHistory);
        server.route("/cms/v35/user/collect/mergeHistory", call -> merge(call, histories));
        server.route("/cms/v35/user/collect/mergeCollection", call -> merge(call, collections));
        server.route("/cms/v35/user/payAndActiveAddress", this::payAndActiveAddress);
        server.route("/cms/pay/useTicket", this::useTicket);
        server.route("/statistic/report", this::report);
        server.route("/statistic/playtime", this::report);
        server.route("/statistic/playerror", this::report);
        server.route("/cms/v35/user/checkAuth", this::checkAuth);
        server.route("/cms/v35/user/checkBinding", this::checkBinding);
        server.route("/cms/v35/user/binding", this::binding);
        server.route("/uap/user/thunderAuth", this::thunderAuth);
    }

    // ---------------------------------------------------------------- state read by tests and other areas

    /** The user's favourites, newest first: contentId, imgUrl, bottomTitle. */
    public synchronized JSONArray collections(String userId) {
        return collections.computeIfAbsent(userId, k -> new JSONArray());
    }

    /** The user's watch history, newest first: contentId, name, imgUrl, percent, current, programCode... */
    public synchronized JSONArray history(String userId) {
        return histories.computeIfAbsent(userId, k -> new JSONArray());
    }

    /** A title of the catalogue (type, episode count...), null when it is offline (not in the catalogue). */
    public synchronized JSONObject titleOf(String contentId) {
        return titles.get(contentId);
    }

    /** The title of a series code (a single title's order names it so), null when none; the titles are fixed at registration. */
    public JSONObject titleOfSeries(String seriesCode) {
        for (JSONObject title : titles.values()) {
            if (title.getString("seriesCode").equals(seriesCode)) {
                return title;
            }
        }
        return null;
    }

    /** The episodes of a title as the older records read them: code, id (from 1) and review state. */
    public synchronized JSONArray episodes(JSONObject title) {
        JSONArray episodes = new JSONArray();
        for (Object o : programs(title, "")) {
            JSONObject episode = new JSONObject(true);
            episode.put("programCode", ((JSONObject) o).getString("programCode"));
            episode.put("programId", episodes.size() + 1);
            episode.put("checkStatus", ((JSONObject) o).getIntValue("checkStatus"));
            episodes.add(episode);
        }
        return episodes;
    }

    /** Test use only: gives the user the right to a paid title or live. */
    public synchronized void entitle(String userId, String contentId) {
        rights.add(userId + "/" + contentId);
    }

    private static boolean vip(String userId) {
        return PayArea.current != null && PayArea.current.isVip(userId);
    }

    /**
     * A free title (pay "free") or free live (priceType 0); a members' title (pay "vip", priceType
     * 2 or 3) for a member of the pay area; or a right the user holds.
     */
    private synchronized boolean entitled(String userId, JSONObject title) {
        boolean live = !title.containsKey("pay");
        boolean free = live ? title.getIntValue("priceType") == 0 : "free".equals(title.getString("pay"));
        boolean members = live ? title.getIntValue("priceType") >= 2 : "vip".equals(title.getString("pay"));
        return free || !userId.isEmpty() && (members && vip(userId) || rights.contains(userId + "/" + title.getString("contentId")));
    }

    // ---------------------------------------------------------------- programme detail

    private JSONObject title(StubServer.Call call) {
        return titles.get(call.get("contentId"));
    }

    private Object detailBase(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        JSONObject base = new JSONObject(true);
        for (String key : new String[]{"seriesTitle", "seriesCode", "programType", "volumnCount", "volumnCountUpdate", "varietyime",
                "score", "releaseYear", "originalCountry", "movieType", "duration", "actorDisplay", "writerDisplay", "compere",
                "seriesDesc", "ticketTips", "payShowOldPrice", "payShowNowPrice", "payShowDep"}) {
            if (title.containsKey(key)) {
                base.put(key, title.get(key));
            }
        }
        base.put("posterUrl2", server.image(title.getString("contentId") + "_bg"));
        base.put("downloadAddress", new JSONArray().fluentAdd(new JSONObject().fluentPut("downloadAddress", download(title.getString("contentId")))));
        return StubServer.ok(base);
    }

    /** The title's episodes: 01..n, the first freeEpisodes of them free, with the user's watched percent. */
    private JSONArray programs(JSONObject title, String userId) {
        int count = Math.max(title.getIntValue("volumnCount"), title.getIntValue("volumnCountUpdate"));
        JSONArray programs = new JSONArray();
        for (int i = 1; i <= count; i++) {
            String exhibition = (i < 10 ? "0" : "") + i;
            JSONObject program = new JSONObject(true);
            program.put("programCode", title.getString("contentId") + "P" + exhibition);
            program.put("vName", title.getString("seriesTitle") + " 第" + i + ("电视剧".equals(title.getString("programType")) ? "集" : "期"));
            program.put("exhibition", exhibition);
            program.put("isFree", "free".equals(title.getString("pay")) || i <= title.getIntValue("freeEpisodes"));
            program.put("checkStatus", 1);
            program.put("percent", 0f);
            program.put("posterUrl", server.image(title.getString("contentId") + "_" + exhibition));
            for (Object o : history(userId)) {
                JSONObject seen = (JSONObject) o;
                if (program.getString("programCode").equals(seen.getString("programCode"))) {
                    program.put("percent", seen.getFloatValue("percent"));
                }
            }
            programs.add(program);
        }
        return programs;
    }

    private Object detailProgram(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        JSONObject info = new JSONObject(true);
        info.put("seriesTitle", title.getString("seriesTitle"));
        info.put("seriesCode", title.getString("seriesCode"));
        info.put("programType", title.getString("programType"));
        info.put("mainPoster", server.image(title.getString("contentId")));
        info.put("skyworthPic", server.image(title.getString("contentId") + "_still"));
        info.put("freeAuth", "free".equals(title.getString("pay")));
        info.put("programs", programs(title, call.get("userId")));
        return StubServer.ok(info);
    }

    /**
     * The older detail pages' whole detail in one answer: texts, people, the user's right and
     * favourite, the episodes with the user's percent, the title's product (a single title's
     * price and days are read from its price texts, hours counted as days) and its download playlist (type 2, as detailbase's).
     */
    private synchronized Object detail(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        String userId = call.get("userId");
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"seriesTitle", "seriesCode", "programType", "releaseYear", "score", "originalCountry",
                "movieType", "seriesDesc", "compere", "volumnCount", "volumnCountUpdate"}) {
            info.put(key, title.get(key));
        }
        info.put("director", title.get("writerDisplay"));
        info.put("actors", title.get("actorDisplay"));
        info.put("tips", title.get("ticketTips"));
        info.put("mainPoster", server.image(title.getString("contentId")));
        info.put("exhibitionType", exhibitionType(title));
        info.put("isAuth", entitled(userId, title));
        info.put("downLoadMember", vip(userId));
        boolean favorite = false;
        for (Object o : collections(userId)) {
            favorite |= title.getString("contentId").equals(((JSONObject) o).getString("contentId"));
        }
        info.put("isFavorite", favorite);
        JSONArray programs = programs(title, userId);
        for (int i = 0; i < programs.size(); i++) {
            programs.getJSONObject(i).put("programId", i + 1);
            programs.getJSONObject(i).put("duration", title.getString("duration"));
        }
        info.put("programs", programs);
        JSONArray products = new JSONArray();
        if ("single".equals(title.getString("pay"))) {
            String price = title.getString("payShowNowPrice").replaceAll("[^0-9.]", "");
            products.add(new JSONObject(true).fluentPut("id", Integer.parseInt(title.getString("contentId").replaceAll("\\D", "")))
                    .fluentPut("priceType", "1").fluentPut("price", price.isEmpty() ? null : Double.valueOf(price)).fluentPut("durationDays", Integer.parseInt("0" + title.getString("payShowDep").replaceAll("\\D", "")) / (title.getString("payShowDep").contains("小时") ? 24 : 1)));
        }
        info.put("products", products);
        info.put("offlineStatus", 1);
        info.put("downloadAddress", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("type", "2").fluentPut("downloadAddress", download(title.getString("contentId")))));
        return StubServer.ok(info);
    }

    /** How the older pages count a title's parts: 1 episodes (series), 2 issues (variety), 3 issues by year (others). */
    private static int exhibitionType(JSONObject title) {
        String type = title.getString("programType");
        return "电视剧".equals(type) ? 1 : "综艺".equals(type) ? 2 : 3;
    }

    /**
     * The older players' short detail: title, type, year and the episodes with the user's watched
     * percent (empty for an episode not watched: the player starts at the first that has one).
     */
    private Object simpleDetail(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"seriesTitle", "seriesCode", "programType", "releaseYear", "varietyime"}) {
            info.put(key, title.get(key));
        }
        info.put("exhibitionType", exhibitionType(title));
        JSONArray programs = programs(title, call.get("userId"));
        for (int i = 0; i < programs.size(); i++) {
            JSONObject program = programs.getJSONObject(i);
            program.put("programId", i + 1);
            program.put("percent", program.getFloatValue("percent") > 0 ? program.getString("percent") : "");
        }
        info.put("programs", programs);
        return StubServer.ok(info);
    }

    private synchronized Object detailState(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        String userId = call.get("userId");
        String pay = title.getString("pay");
        JSONObject state = new JSONObject(true);
        state.put("productId", "PD" + title.getString("contentId"));
        state.put("productState", "free".equals(pay) ? 1 : "single".equals(pay) ? 2 : 3);
        state.put("isAuth", entitled(userId, title));
        state.put("isMember", vip(userId));
        state.put("isDownLoadMember", vip(userId));
        state.put("ifMovie", "电影".equals(title.getString("programType")));
        state.put("useTicket", title.getBooleanValue("useTicket"));
        boolean favorite = false;
        for (Object o : collections(userId)) {
            favorite |= title.getString("contentId").equals(((JSONObject) o).getString("contentId"));
        }
        state.put("isFavorite", favorite);
        state.put("currentNum", 1);
        state.put("currentPercent", 0f);
        for (Object o : history(userId)) {
            JSONObject seen = (JSONObject) o;
            if (title.getString("contentId").equals(seen.getString("contentId"))) {
                state.put("currentNum", seen.getIntValue("current") + 1);
                state.put("currentPercent", seen.getFloatValue("percent"));
                break;
            }
        }
        return StubServer.ok(state);
    }

    private Object recommendList(StubServer.Call call) {
        JSONObject title = title(call);
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        JSONArray list = new JSONArray();
        for (Object id : title.getJSONArray("recommend")) {
            JSONObject other = titles.get(id);
            JSONObject item = new JSONObject(true);
            item.put("contentId", other.getString("contentId"));
            item.put("name", other.getString("seriesTitle"));
            item.put("posterUrl", server.image(other.getString("contentId")));
            item.put("score", other.getString("score"));
            item.put("programType", other.getString("programType"));
            item.put("volumnCount", other.getIntValue("volumnCount"));
            item.put("currentNum", other.getIntValue("volumnCountUpdate"));
            list.add(item);
        }
        JSONObject info = new JSONObject(true);
        info.put("recommendList", list);
        return StubServer.ok(info);
    }

    /** The title's download: a small HLS playlist at /files/ whose two segments are named relative to it. */
    private String download(String contentId) {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < 2; i++) {
            server.file(contentId + "_dl" + i + ".ts", new byte[188 * (i + 2)]);
            playlist.append("#EXTINF:10.0,\n").append(contentId).append("_dl").append(i).append(".ts\n");
        }
        return server.file(contentId + "_dl.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The offline-play check of a downloaded episode (programCode): code 0 with isDownLoadMember
     * (a member of the pay area) and auth (the user may watch its title); 2 for an unknown episode.
     */
    private Object checkAuth(StubServer.Call call) {
        String userId = call.get("userId");
        for (JSONObject title : titles.values()) {
            if (call.get("programCode").startsWith(title.getString("contentId") + "P")) {
                JSONObject data = new JSONObject(true);
                data.put("isDownLoadMember", vip(userId));
                data.put("auth", entitled(userId, title));
                return StubServer.ok(data);
            }
        }
        return StubServer.fail(2, "该节目已下线");
    }

    /** The Xunlei joint membership of the cast screen: a licence check of the partner, always refused. */
    private Object thunderAuth(StubServer.Call call) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", "成功");
        o.put("data", new JSONObject().fluentPut("isThunderMember", false));
        return o;
    }

    /** A play address: a small HLS playlist at /files/, one segment of it. */
    private String stream(String name) {
        String segment = server.file(name + ".ts", new byte[188]);
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + segment + "\n#EXT-X-ENDLIST\n";
        return server.file(name + ".m3u8", playlist.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The play addresses of one episode: 0 with the three formats when the user may watch it (an
     * episode in the title's noStream list has none), 3 with preview addresses for a paid title
     * with a preview, 1 without the right, 2 for an unknown episode.
     */
    private Object cdn(StubServer.Call call) {
        JSONObject title = title(call);
        String programCode = call.get("programCode");
        JSONObject program = null;
        if (title != null) {
            for (Object o : programs(title, call.get("userId"))) {
                if (programCode.equals(((JSONObject) o).getString("programCode"))) {
                    program = (JSONObject) o;
                }
            }
        }
        if (program == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        String userId = call.get("userId");
        if (program.getBooleanValue("isFree") || entitled(userId, title)) {
            JSONArray urls = new JSONArray();
            if (!title.getJSONArray("noStream").contains(program.getString("exhibition"))) {
                for (String format : FORMATS) {
                    JSONObject node = new JSONObject(true);
                    node.put("code", format);
                    node.put("playUrl", stream(programCode + "_" + format));
                    urls.add(node);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("urls", urls);
            return StubServer.ok(data);
        }
        if (title.getBooleanValue("preview")) {
            JSONObject data = new JSONObject(true);
            for (String format : FORMATS) {
                data.put("previewUrl" + format, stream(programCode + "_preview_" + format));
            }
            JSONObject answer = StubServer.ok(data);
            answer.put("code", 3);
            answer.put("msg", "试看");
            return answer;
        }
        return StubServer.fail(1, "无权限观看");
    }

    /**
     * The DRM service token of a downloaded episode (the older offline player's): a token naming
     * the episode and its content type; the DRM runtime (a stand-in) then refuses the licence.
     */
    private Object token(StubServer.Call call) {
        String programCode = call.get("programCode");
        JSONObject title = titles.get(programCode.replaceAll("P\\d+$", ""));
        if (title == null || !programCode.matches(".*P\\d+")) {
            return StubServer.fail(2, "该节目已下线");
        }
        String type = "1".equals(call.get("type")) ? "PDCF" : "HLS";
        return StubServer.ok(new JSONObject(true).fluentPut("tokenXml", "<ServiceToken content=\"" + programCode + "\" type=\"" + type + "\"/>"));
    }

    /** A trailer's (片花) play address, free to all: its code names it; none without a code. */
    private Object flower(StubServer.Call call) {
        String code = call.get("programCode");
        if (code.isEmpty()) {
            return StubServer.fail(1, "地址为空");
        }
        JSONObject node = new JSONObject(true).fluentPut("code", "265").fluentPut("playUrl", stream(code + "_flower"));
        return StubServer.ok(new JSONObject(true).fluentPut("urls", new JSONArray().fluentAdd(node)));
    }

    // ---------------------------------------------------------------- live events

    private Object liveDetail(StubServer.Call call) {
        JSONObject live = lives.get(call.get("contentId"));
        if (live == null) {
            return StubServer.fail(2, "该直播已下线");
        }
        String id = live.getString("contentId");
        long now = System.currentTimeMillis();
        long start = startTime + live.getLongValue("startMinutes") * 60_000L;
        long end = start + live.getLongValue("lengthMinutes") * 60_000L;
        int state = now < start ? 1 : now < end ? 2 : live.getBooleanValue("replay") ? 4 : 3;
        int priceType = live.getIntValue("priceType");

        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"contentId", "seriesCode", "seriesTitle", "priceType", "buyable", "price", "announcePrice",
                "useTicket", "ticketTips", "payShowOldPrice", "payShowNowPrice", "payShowDep"}) {
            info.put(key, live.get(key));
        }
        info.put("isAuth", entitled(call.get("userId"), live));
        info.put("state", state);
        info.put("liveStartTime", start);
        info.put("serverTime", now);
        info.put("bgUrl", server.image(id + "_bg"));
        JSONArray previews = new JSONArray();
        for (Object o : live.getJSONArray("previews")) {
            JSONObject clip = (JSONObject) o;
            JSONObject preview = new JSONObject(true);
            preview.put("name", clip.getString("name"));
            preview.put("seriesCode", live.getString("seriesCode"));
            preview.put("pictureurl1", server.image(id + "_" + clip.getString("code")));
            preview.put("onlineAddress", stream(id + "_" + clip.getString("code") + "_265"));
            preview.put("onlineAddress264", stream(id + "_" + clip.getString("code") + "_264"));
            previews.add(preview);
        }
        info.put("previews", previews);
        JSONArray liveUrls = new JSONArray();
        JSONArray playbackUrls = new JSONArray();
        for (String format : new String[]{"265", "1080"}) {
            liveUrls.add(new JSONObject().fluentPut("liveUrl", stream(id + "_live_" + format)));
            if (live.getBooleanValue("replay")) {
                playbackUrls.add(new JSONObject().fluentPut("livebackUrl", stream(id + "_back_" + format)));
            }
        }
        info.put("liveUrls", liveUrls);
        info.put("playbackUrls", playbackUrls);
        JSONArray products = new JSONArray();
        if (priceType == 1 || priceType == 3) {
            products.add(new JSONObject(true).fluentPut("id", live.getIntValue("productId")).fluentPut("priceType", "1"));
        }
        info.put("products", products);
        return StubServer.ok(info);
    }

    // ---------------------------------------------------------------- favourites, history, pay addresses, reports

    private synchronized Object addCollection(StubServer.Call call) {
        JSONObject title = title(call);
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        if (title == null) {
            return StubServer.fail(2, "该节目已下线");
        }
        JSONArray list = collections(call.get("userId"));
        list.removeIf(o -> title.getString("contentId").equals(((JSONObject) o).getString("contentId")));
        JSONObject item = new JSONObject(true);
        item.put("contentId", title.getString("contentId"));
        item.put("imgUrl", server.image(title.getString("contentId")));
        item.put("bottomTitle", title.getString("seriesTitle"));
        list.add(0, item);
        return StubServer.ok("");
    }

    private synchronized Object cancelCollection(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        // An empty contentId deletes all favourites (the records screen's "delete all").
        boolean removed = collections(call.get("userId")).removeIf(o -> call.get("contentId").isEmpty() || call.get("contentId").equals(((JSONObject) o).getString("contentId")));
        return removed || call.get("contentId").isEmpty() ? StubServer.ok("") : StubServer.fail(1, "未收藏该节目");
    }

    private synchronized Object addHistory(StubServer.Call call) {
        JSONObject title = title(call);
        if (call.get("userId").isEmpty() || title == null) {
            return StubServer.fail(1, "记录失败");
        }
        int current = 0;
        String programCode = call.get("programCode");
        // the older players name the episode by its programId (its number from 1)
        for (Object o : programs(title, "")) {
            int number = Integer.parseInt(((JSONObject) o).getString("exhibition"));
            if (programCode.equals(((JSONObject) o).getString("programCode")) || call.get("programId").equals(String.valueOf(number))) {
                current = number - 1;
                programCode = ((JSONObject) o).getString("programCode");
            }
        }
        JSONArray list = history(call.get("userId"));
        list.removeIf(o -> title.getString("contentId").equals(((JSONObject) o).getString("contentId")));
        JSONObject item = new JSONObject(true);
        item.put("contentId", title.getString("contentId"));
        item.put("name", title.getString("seriesTitle"));
        item.put("imgUrl", server.image(title.getString("contentId")));
        item.put("programType", title.getString("programType"));
        item.put("volumnCount", title.getIntValue("volumnCount"));
        item.put("programCode", programCode);
        item.put("current", current);
        item.put("percent", call.get("percent"));
        item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list.add(0, item);
        return StubServer.ok("");
    }

    /**
     * The older login's merge: what the device (its guid) holds goes to the user's list, after the
     * user's own, without a second copy of a title.
     */
    private synchronized Object merge(StubServer.Call call, Map<String, JSONArray> lists) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONArray mine = lists.computeIfAbsent(call.get("userId"), k -> new JSONArray());
        JSONArray device = lists.remove(call.get("guid"));
        for (Object o : device == null ? new JSONArray() : device) {
            String id = ((JSONObject) o).getString("contentId");
            if (mine.stream().noneMatch(m -> id.equals(((JSONObject) m).getString("contentId")))) {
                mine.add(o);
            }
        }
        return StubServer.ok("");
    }

    /** A 4K companion drive's binding mark: 3 bound to this user, 4 the user's is another drive, 5 bound to another account, 6 not bound. */
    private synchronized Object checkBinding(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        String owner = drives.get(call.get("serialNumber"));
        return StubServer.ok(userId.equals(owner) ? 3 : owner != null ? 5 : drives.containsValue(userId) ? 4 : 6);
    }

    /** Binds an unbound drive to a user who has none yet. */
    private synchronized Object binding(StubServer.Call call) {
        String userId = call.get("userId");
        String serial = call.get("serialNumber");
        if (userId.isEmpty() || serial.isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        if (drives.containsKey(serial)) {
            return userId.equals(drives.get(serial)) ? StubServer.ok("") : StubServer.fail(5, "此4K伴侣已绑定其他帐号");
        }
        if (drives.containsValue(userId)) {
            return StubServer.fail(4, "帐号已绑定其他4K伴侣");
        }
        drives.put(serial, userId);
        return StubServer.ok("");
    }

    /** The single-purchase order page (the pay area's order page) and the activation page of a title. */
    private Object payAndActiveAddress(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONObject urls = new JSONObject(true);
        urls.put("orderUrl", server.base + "/h5/vipOrder?pid=" + call.get("seriesCode") + "&guid=" + call.get("guid") + "&userId=" + userId);
        urls.put("activeUrl", server.base + "/h5/active?order=" + userId + "-" + call.get("seriesCode"));
        return StubServer.ok(urls);
    }

    /** One of the user's film tickets (the records area's) gives the right to the title or live. */
    private synchronized Object useTicket(StubServer.Call call) {
        String userId = call.get("userId");
        JSONObject title = titles.containsKey(call.get("contentId")) ? titles.get(call.get("contentId")) : lives.get(call.get("contentId"));
        if (userId.isEmpty() || title == null || !title.getBooleanValue("useTicket")) {
            return StubServer.fail(1, "该节目不支持观影券");
        }
        if (RecordsArea.current == null || !RecordsArea.current.useTicket(userId)) {
            return StubServer.fail(1, "没有可用的观影券");
        }
        rights.add(userId + "/" + title.getString("contentId"));
        return StubServer.ok("");
    }

    private synchronized Object report(StubServer.Call call) {
        JSONObject report = new JSONObject(true);
        report.put("path", call.path);
        report.putAll(call.params);
        reports.add(report);
        return StubServer.ok("");
    }
}
