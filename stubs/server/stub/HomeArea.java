package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The start and home area of the stand-in: gray mode, the app config with its update check (the
 * client's version against the latest one; below minVersion the update is forced; an unknown
 * channel is refused), the start-up (login switch, the next splash file, device check), the home
 * rows by page, the ad and activity plans of the channel, the ad reports and statistics uploads (kept in {@link #reports}),
 * the player check, and the device-authentication server, which always refuses. Everything starts
 * from stubs/data/home.json; a test may change {@link #data} before the app asks.
 */
public class HomeArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static HomeArea current;

    public StubServer server;
    public JSONObject data;
    public final List<StubServer.Call> reports = new ArrayList<>();
    public int authRequests;

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("home");
        server.route("/cms/v35/content/queryGray", this::gray);
        server.route("/appconfig-server/app/config", this::config);
        server.route("/cms/v35/app/startUp", this::startUp);
        server.route("/cms/v35/content/mainThird", this::mainThird);
        server.route("/4k-boot/advert/sysAPP/materialList", call -> plans(call, "adverts"));
        server.route("/4k-boot/activity/sysAPP/materialList", call -> plans(call, "activities"));
        server.route("/statistic/advert", this::report);
        server.route("/stat/upload", this::report);
        server.route("/uterm/comcaUserAmsRegister", this::deviceAuth);
    }

    private Object gray(StubServer.Call call) {
        JSONObject gray = data.getJSONObject("gray");
        String background = gray.getString("background");
        JSONObject answer = new JSONObject(true);
        answer.put("grayStatus", gray.getIntValue("grayStatus"));
        answer.put("imgUrl", background.isEmpty() ? "" : server.image(background));
        return StubServer.ok(answer);
    }

    /** Versions compare part by part as numbers: 3.10.0 is newer than 3.9.2. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Object config(StubServer.Call call) {
        JSONObject config = data.getJSONObject("config");
        if (!config.getJSONArray("channels").contains(call.get("channel"))) {
            return StubServer.fail(1001, "渠道" + call.get("channel") + "未开通");
        }
        String version = call.get("version");
        // 0: up to date (the start goes on, the user centre says it is the latest version).
        int updateType = 0;
        if (compare(version, config.getString("version")) < 0) {
            updateType = compare(version, config.getString("minVersion")) < 0 ? 2 : 1;
        }
        JSONObject answer = new JSONObject(true);
        // The update address serves a file holding only the text "apk " and the version number,
        // not an installable package as a real update server would send, so an update started from
        // this answer cannot install.
        answer.put("url", server.file(config.getString("apkName"), ("apk " + config.getString("version")).getBytes()));
        answer.put("updateType", updateType);
        answer.put("description", config.getString("description"));
        answer.put("version", config.getString("version"));
        return StubServer.ok(answer);
    }

    private Object startUp(StubServer.Call call) {
        JSONObject start = data.getJSONObject("startUp");
        String splash = start.getString("splash");
        JSONObject answer = new JSONObject(true);
        answer.put("operation", start.getIntValue("operation"));
        answer.put("fileUrl", splash.isEmpty() ? "" : server.image("splash_" + splash));
        answer.put("fileName", splash);
        answer.put("fileType", start.getIntValue("fileType"));
        answer.put("checkState", start.getIntValue("checkState"));
        return StubServer.ok(answer);
    }

    /** The rows of the page asked for (size rows a page, 10 by default); posters and icons are images of this server. */
    private Object mainThird(StubServer.Call call) {
        JSONArray rows = data.getJSONArray("rows");
        int size = call.getInt("size", 10), page = call.getInt("page", 1);
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONArray cells = new JSONArray();
            for (Object o : row.getJSONArray("cells")) {
                JSONObject cell = (JSONObject) ((JSONObject) o).clone();
                String id = cell.containsKey("contentId") ? cell.getString("contentId") : cell.getString("columnId");
                cell.put("poster", server.image("poster_" + (id == null ? cell.getString("activityId") : id)));
                cells.add(cell);
            }
            JSONObject out = new JSONObject(true);
            out.put("templateId", row.getIntValue("templateId"));
            out.put("icon", row.getString("icon").isEmpty() ? "" : server.image(row.getString("icon")));
            out.put("cellData", cells);
            answer.add(out);
        }
        return StubServer.ok(answer);
    }

    /** The plans of the channel that asks; each material's address becomes an image of this server, memo goes as text. */
    private Object plans(StubServer.Call call, String kind) {
        JSONObject source = data.getJSONObject(kind);
        JSONArray records = new JSONArray();
        for (Object o : source.getJSONArray("records")) {
            JSONObject plan = (JSONObject) o;
            if (!plan.getString("spId").equals(call.get("spId"))) {
                continue;
            }
            JSONObject memo = new JSONObject(true);
            for (String key : plan.getJSONObject("memo").keySet()) {
                Object material = plan.getJSONObject("memo").get(key);
                if (material instanceof JSONObject) {
                    JSONObject m = (JSONObject) ((JSONObject) material).clone();
                    m.put("address", server.image(m.getString("address")));
                    memo.put(key, m.toJSONString());
                } else {
                    memo.put(key, material);
                }
            }
            JSONObject record = (JSONObject) plan.clone();
            record.put("memo", memo.toJSONString());
            records.add(record);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("ver", 1);
        answer.put("showTime", source.getIntValue("showTime"));
        answer.put("records", records);
        return StubServer.ad(answer);
    }

    private synchronized Object report(StubServer.Call call) {
        reports.add(call);
        return StubServer.ok("");
    }

    /** The device-authentication server: it can't check the SDK's signature, so it refuses every device. */
    private synchronized Object deviceAuth(StubServer.Call call) {
        authRequests++;
        JSONObject answer = new JSONObject(true);
        answer.put("code", 4002);
        answer.put("msg", "签名失败");
        return answer;
    }
}
