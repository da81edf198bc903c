package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * User area of the stand-in: logins (QR code, phone and password, phone and SMS code), logout,
 * the activation-code address, the about data, the player check after the agreement and the
 * agreement pages. Accounts start from stubs/data/user.json; a phone that scans a QR code or logs
 * in by SMS code without an account gets one. A QR login completes only when a phone confirms the
 * code ({@link #scan}, or the path /h5/qrLogin/confirm as a phone would call it): the server then
 * pushes "login" with the user id and a new ticket to the device that asked for the code. Phone
 * numbers and passwords arrive as the app's cipher stand-ins leave them (plain). The SMS code is
 * not sent anywhere: {@link #smsCode} tells it, as the phone would show it.
 */
public class UserArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static UserArea current;

    private final Random random = new Random();
    private StubServer server;
    private JSONObject data;
    private final Map<String, JSONObject> usersByPhone = new LinkedHashMap<>();
    private final Map<String, String> tickets = new LinkedHashMap<>();
    private final Map<String, String> qrDevices = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int sequence;

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("user");
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            usersByPhone.put(user.getString("phone"), user);
        }
        server.route("/uap/url/save", this::qrSave);
        server.route("/h5/qrLogin/confirm", call -> scan(call.get("t"), call.get("phone")));
        server.route("/uap/user/login", this::passwordLogin);
        server.route("/uap/user/checkcode", this::checkCode);
        server.route("/uap/verCodeSuper/login", this::codeLogin);
        server.route("/uap/user/logout", this::logout);
        server.route("/cms/v35/user/activeAddress", this::activeAddress);
        server.route("/cms/v35/app/aboutus", this::aboutUs);
        server.route("/statistic/checkplayer", this::checkPlayer);
        for (String path : data.getJSONObject("pages").keySet()) {
            server.route(path, call -> data.getJSONObject("pages").getString(path));
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** The user of this phone, made when there is none. */
    private JSONObject user(String phone) {
        return usersByPhone.computeIfAbsent(phone, p -> {
            JSONObject user = new JSONObject(true);
            user.put("userId", "u" + (2001 + sequence++));
            user.put("phone", p);
            return user;
        });
    }

    /** A new ticket for the user (the one before stops counting), in the login answer's form. */
    private JSONObject login(JSONObject user) {
        String ticket = token();
        tickets.put(user.getString("userId"), ticket);
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("ticket", ticket);
        return info;
    }

    /** True while the user's ticket is the one of the last login. */
    public synchronized boolean loggedIn(String userId, String ticket) {
        return ticket != null && ticket.equals(tickets.get(userId));
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized Object qrSave(StubServer.Call call) {
        if (call.get("guid").isEmpty()) {
            return StubServer.fail(1, "缺少设备号");
        }
        String token = token();
        qrDevices.put(token, call.get("guid"));
        JSONObject qr = new JSONObject(true);
        qr.put("qr", data.getString("qrPage") + token);
        return StubServer.ok(qr);
    }

    /**
     * A phone confirms the QR code of this token: the device that showed it gets the "login" push.
     * A code is used once; a malformed number leaves it unused.
     */
    public synchronized JSONObject scan(String token, String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            return StubServer.fail(2, "手机号码格式错误");
        }
        String guid = qrDevices.remove(token);
        if (guid == null) {
            return StubServer.fail(1, "二维码已失效");
        }
        server.push(guid, "login", StubServer.ok(login(user(phone))).toJSONString());
        return StubServer.ok("");
    }

    private synchronized Object passwordLogin(StubServer.Call call) {
        JSONObject user = usersByPhone.get(call.get("phone"));
        if (user == null) {
            return StubServer.fail(1, "未注册");
        }
        if (!call.get("pwd").equals(user.getString("password"))) {
            return StubServer.fail(2, "密码错误");
        }
        return StubServer.ok(login(user));
    }

    private synchronized Object checkCode(StubServer.Call call) {
        String phone = call.get("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return StubServer.fail(1, "手机号码格式错误");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return StubServer.ok("");
    }

    private synchronized Object codeLogin(StubServer.Call call) {
        String phone = call.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(call.get("checkcode"))) {
            return StubServer.fail(1, "验证码错误");
        }
        smsCodes.remove(phone);
        return StubServer.ok(login(user(phone)));
    }

    /** The user's ticket stops counting (logged out already or not). */
    private synchronized Object logout(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        tickets.remove(call.get("userId"));
        return StubServer.ok("");
    }

    /** The phone of a user, "" when the user is not known. */
    public synchronized String phone(String userId) {
        for (JSONObject user : usersByPhone.values()) {
            if (user.getString("userId").equals(userId)) {
                return user.getString("phone");
            }
        }
        return "";
    }

    /** A new address of the activation page. */
    public synchronized String activeUrl() {
        return data.getString("activePage") + token();
    }

    /** The page whose QR code leads to buying an activation code; order names the request. */
    private synchronized Object activeAddress(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        JSONObject address = new JSONObject(true);
        address.put("activeUrl", activeUrl());
        return StubServer.ok(address);
    }

    private Object aboutUs(StubServer.Call call) {
        JSONObject about = new JSONObject(true);
        about.putAll(data.getJSONObject("aboutUs"));
        about.put("url", server.image("about_us"));
        return StubServer.ok(about);
    }

    /** The player state known for the device's model (deviceInfo names it as model:'...'). */
    private Object checkPlayer(StubServer.Call call) {
        Matcher model = Pattern.compile("model:'([^']*)'").matcher(call.get("deviceInfo"));
        JSONObject states = data.getJSONObject("playerStates");
        JSONObject state = new JSONObject(true);
        state.put("state", model.find() && states.containsKey(model.group(1))
                ? states.getIntValue(model.group(1)) : data.getIntValue("unknownPlayerState"));
        return StubServer.ok(state);
    }
}
