package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Categories, topics and search of the stand-in: a column's tab menu, a tab's contents and a
 * topic's contents, each cut into the page the request asks for, the search recommendations, and
 * the search by the initials that the on-screen keys type (each programme carries the initials of
 * its title), with the matching characters coloured in the name as the "searchcolor" path does.
 */
public class BrowseArea implements StubServer.Area {

    private StubServer server;
    private JSONObject data;
    private final Map<String, JSONObject> programs = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = server.data("browse");
        for (Object o : data.getJSONArray("programs")) {
            JSONObject program = (JSONObject) o;
            programs.put(program.getString("contentId"), program);
        }
        server.route("/cms/v35/content/columnList", this::columnList);
        server.route("/cms/v35/content/contentList", this::contentList);
        server.route("/cms/v35/content/special", this::special);
        server.route("/search-edge/rec", this::recommend);
        server.route("/search-edge/searchcolor", this::search);
    }

    /** The column that is, or holds as a tab, the requested column: its name and its tabs. */
    private Object columnList(StubServer.Call call) {
        String columnId = call.get("columnId");
        for (Object o : data.getJSONArray("columns")) {
            JSONObject column = (JSONObject) o;
            boolean found = columnId.equals(column.getString("columnId"));
            JSONArray tabs = new JSONArray();
            for (Object t : column.getJSONArray("tabs")) {
                JSONObject tab = (JSONObject) t;
                found |= columnId.equals(tab.getString("columnId"));
                JSONObject item = new JSONObject(true);
                item.put("columnId", tab.getString("columnId"));
                item.put("name", tab.getString("name"));
                tabs.add(item);
            }
            if (found) {
                JSONObject type = new JSONObject(true);
                type.put("name", column.getString("name"));
                type.put("list", tabs);
                return StubServer.ok(type);
            }
        }
        return StubServer.fail(1, "栏目不存在");
    }

    /** One page of a tab's contents, with the page count (totalNum) and the item count (totalRow). */
    private Object contentList(StubServer.Call call) {
        for (Object o : data.getJSONArray("columns")) {
            for (Object t : ((JSONObject) o).getJSONArray("tabs")) {
                JSONObject tab = (JSONObject) t;
                if (call.get("columnId").equals(tab.getString("columnId"))) {
                    List<JSONObject> items = new ArrayList<>();
                    for (Object id : tab.getJSONArray("contents")) {
                        items.add(item((String) id));
                    }
                    return StubServer.ok(page(call, items));
                }
            }
        }
        return StubServer.fail(1, "栏目不存在");
    }

    /** A topic's picture and one page of its contents, each with the action its click takes. */
    private Object special(StubServer.Call call) {
        for (Object o : data.getJSONArray("topics")) {
            JSONObject topic = (JSONObject) o;
            if (call.get("specialId").equals(topic.getString("specialId"))) {
                List<JSONObject> items = new ArrayList<>();
                for (Object c : topic.getJSONArray("contents")) {
                    JSONObject entry = (JSONObject) c;
                    JSONObject item = item(entry.getString("contentId"));
                    item.put("action", entry.getIntValue("action"));
                    items.add(item);
                }
                JSONObject info = page(call, items);
                info.put("pictureurl", server.image(topic.getString("picture")));
                return StubServer.ok(info);
            }
        }
        return StubServer.fail(1, "专题不存在");
    }

    private Object recommend(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (Object id : data.getJSONArray("recommend")) {
            list.add(result(programs.get((String) id), programs.get((String) id).getString("name")));
        }
        return StubServer.ok(list);
    }

    /**
     * The programmes whose initials hold the query, the matching characters coloured. Lives are
     * left out: the app opens every result as a programme's detail.
     */
    private Object search(StubServer.Call call) {
        String query = call.get("query").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (JSONObject program : programs.values()) {
            int at = program.getString("spell").indexOf(query);
            if (query.isEmpty() || at < 0 || "直播".equals(program.getString("programType"))) {
                continue;
            }
            String name = program.getString("name");
            list.add(result(program, name.substring(0, at) + "<font color=\"#FF8A00\">"
                    + name.substring(at, at + query.length()) + "</font>" + name.substring(at + query.length())));
        }
        return StubServer.ok(list);
    }

    private static JSONObject result(JSONObject program, String cName) {
        JSONObject bean = new JSONObject(true);
        bean.put("cName", cName);
        bean.put("contentId", program.getString("contentId"));
        bean.put("programType", program.getString("programType"));
        return bean;
    }

    private JSONObject item(String contentId) {
        JSONObject item = new JSONObject(true);
        item.putAll(programs.get(contentId));
        item.remove("spell");
        item.put("posterUrl", server.image("poster_" + contentId));
        return item;
    }

    /** The page of the request's pageNumber and pageSize (1 and 10 when absent). */
    private static JSONObject page(StubServer.Call call, List<JSONObject> items) {
        int size = Math.max(1, call.getInt("pageSize", 10));
        int number = Math.max(1, call.getInt("pageNumber", 1));
        int from = Math.min(items.size(), (number - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("contentList", items.subList(from, Math.min(items.size(), from + size)));
        page.put("totalNum", (items.size() + size - 1) / size);
        page.put("totalRow", items.size());
        page.put("pageNumber", number);
        return page;
    }
}
