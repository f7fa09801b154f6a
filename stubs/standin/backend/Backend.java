/**
 * Stand-in for the app's own backend server: its state (in memory) and one handler per ApiUrl path.
 * Field names follow the app's beans (com.prisato.game.bean). Users and tokens (SMS codes, invitation
 * codes), game types, orders (an order is a team with its chat group in the chat stand-in's
 * ChatServer: owner, members and their payments), evaluations and tags, complaints, feedback,
 * uploads, wallet (money config, recharge orders, balance, records, withdrawals) and share tasks.
 * <p>
 * resCode "0000" success, "1010" unknown or missing token, "2020" expired token; business errors
 * "4000" bad input, "4004" not found, "4030" not allowed now. Order state: "1" forming, "2" playing,
 * "3" ended, "4" marked unfinished, "0" closed. Order type "1": a certified player's team, members pay
 * the ticket when ready (90% back on quitting, the owner earns the tickets when the game ends); type
 * "2": a user's team with a reward, held from the owner's beans at creation and paid to each ready
 * member at the end. Wallet record types follow bean/TransactionType.kt.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Backend {
    /** Beans per yuan. */
    private static final int RATE = 10;
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("sms/code", "user/sms/login", "game/list", "wallet/money/config"));

    interface H {
        Object run(Q q) throws Fail;
    }

    static final class Q {
        String path;
        JsonObject b;
        byte[] raw;
        String contentType;
        User me;
    }

    static final class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Raw {
        final String contentType;
        final byte[] data;

        Raw(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class User {
        String id, phone, code, nickName, pic = "", biography = "", mainGameId = "", gender = "0", attestationType = "0", invitedBy = "";
        long beans;
        boolean loggedIn;
        final List<JsonObject> records = new ArrayList<>();
    }

    static final class Order {
        String id, groupId, ownerId, type, gameId, name, state = "1";
        int amount, ticket;
        long escrow;
        final List<JsonObject> configs = new ArrayList<>();
        /** member user id -> beans paid */
        final Map<String, Long> members = new LinkedHashMap<>();
    }

    static final class Task {
        final String id, type, name, remark;
        final int beans, goal;

        Task(String id, String type, String name, String remark, int beans, int goal) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.remark = remark;
            this.beans = beans;
            this.goal = goal;
        }
    }

    static final class Progress {
        String recordId;
        int shares;
        boolean acquired;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String baseUrl;
    private final Map<String, H> routes = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final JsonArray games = new JsonArray();
    private final JsonArray moneyConfig = new JsonArray();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** tag id -> {name, uses} */
    private final Map<String, Object[]> tags = new LinkedHashMap<>();
    private final Map<String, Raw> uploads = new HashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /** user id + "/" + task id -> progress */
    private final Map<String, Progress> progress = new HashMap<>();
    private final Map<String, List<JsonObject>> stored = new HashMap<>();
    private long seq;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        game("1", "王者荣耀");
        game("2", "和平精英");
        game("3", "英雄联盟手游");
        for (int money : new int[]{6, 30, 68, 128, 328, 648}) {
            moneyConfig.add(obj("money", money, "beans", money * RATE));
        }
        for (String name : new String[]{"技术好", "态度好", "有耐心", "很幽默"}) {
            tags.put(next(), new Object[]{name, 0});
        }
        task(new Task("1", "1", "分享好友", "分享邀请二维码给一位好友", 10, 1));
        task(new Task("2", "1", "分享达人", "累计分享3次", 30, 3));
        task(new Task("3", "2", "分享好友", "分享邀请二维码给一位好友", 10, 1));
        task(new Task("4", "2", "分享达人", "累计分享3次", 30, 3));
        routes.put("sms/code", this::smsCode);
        routes.put("user/sms/login", this::smsLogin);
        routes.put("user/invitation", this::invitation);
        routes.put("user/refresh/token", q -> obj("token", issue(q.me), "hxToken", uuid()));
        routes.put("user/info", this::userInfo);
        routes.put("user/update", this::userUpdate);
        routes.put("game/list", q -> games);
        routes.put("order/query", this::orderQuery);
        routes.put("order/own/save", this::orderSave);
        routes.put("order/own/update", this::orderUpdate);
        routes.put("order/own/created", q -> ownActive(q.me.id, s(q.b, "type")));
        routes.put("order/own/close", this::orderClose);
        routes.put("order/own/update/state", this::orderState);
        routes.put("order/detail", this::orderDetail);
        routes.put("order/user/info", this::memberInfo);
        routes.put("order/user/join", this::memberJoin);
        routes.put("order/user/quit", this::memberQuit);
        routes.put("order/user/update/state", this::memberAnswer);
        routes.put("evaluation/tag/list", this::tagList);
        routes.put("evaluation/tag/save", this::tagSave);
        routes.put("evaluation/save", this::evaluate);
        routes.put("complaint/save", this::complaint);
        routes.put("feedback/save", this::feedback);
        routes.put("chat/save", q -> store("chat", q.b));
        routes.put("file/save", this::upload);
        routes.put("wallet/money/config", q -> moneyConfig);
        routes.put("wallet/recharge", this::recharge);
        routes.put("wallet/user/detail", q -> obj("beans", String.valueOf(q.me.beans), "userId", q.me.id));
        routes.put("wallet/query", this::walletQuery);
        routes.put("wallet/extract", this::extract);
        routes.put("task/user/list", this::taskList);
        routes.put("task/receive/award", this::taskAward);
        routes.put("share/user/save", this::share);
    }

    private static String route(String path) {
        return path.startsWith("file/save/") ? "file/save" : path;
    }

    boolean knows(String path) {
        return routes.containsKey(route(path));
    }

    /** The JSON envelope answering path. */
    synchronized String call(String path, String token, JsonObject b, byte[] raw, String contentType) {
        JsonObject env = new JsonObject();
        try {
            H h = routes.get(route(path));
            check(h != null, "4004", "no such path: " + path);
            Q q = new Q();
            q.path = path;
            q.b = b == null ? new JsonObject() : b;
            q.raw = raw;
            q.contentType = contentType;
            if (!PUBLIC.contains(path)) {
                check(token != null && tokens.containsKey(token), "1010", "请先登录");
                check(!expired.contains(token), "2020", "登录已过期，请重新登录");
                q.me = users.get(tokens.get(token));
            }
            Object data = h.run(q);
            env.addProperty("resCode", "0000");
            env.addProperty("resMsg", "success");
            env.add("resData", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Fail f) {
            env.addProperty("resCode", f.code);
            env.addProperty("resMsg", f.getMessage());
            env.add("resData", JsonNull.INSTANCE);
        }
        return gson.toJson(env);
    }

    /** An uploaded file (file/{id}) or a share page (share/{invitation code}); null for anything else. */
    synchronized Raw raw(String path) {
        if (path.startsWith("file/") && !path.startsWith("file/save/")) {
            return uploads.get(path.substring(5));
        }
        User u = path.startsWith("share/") ? byCode(path.substring(6)) : null;
        return u == null ? null : new Raw("text/html; charset=utf-8", ("<html><body><h1>" + u.nickName
                + "</h1><p>邀请码 " + u.code + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- users

    private Object smsCode(Q q) throws Fail {
        String phone = phone(q.b);
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return obj("phone", phone);
    }

    private Object smsLogin(Q q) throws Fail {
        String phone = phone(q.b);
        String code = s(q.b, "code");
        check(!code.isEmpty() && code.equals(smsCodes.get(phone)), "4000", "验证码错误");
        smsCodes.remove(phone);
        User u = user(phone);
        String first = u.loggedIn ? "0" : "1";
        u.loggedIn = true;
        return obj("token", issue(u), "userId", u.id, "nickName", u.nickName, "phone", u.phone, "hxToken", uuid(),
                "pic", u.pic, "attestationType", u.attestationType, "firstLogin", first);
    }

    private Object invitation(Q q) throws Fail {
        User inviter = byCode(s(q.b, "invitationInfo"));
        check(inviter != null && inviter != q.me, "4004", "邀请码无效");
        check(q.me.invitedBy.isEmpty(), "4030", "已填写过邀请码");
        q.me.invitedBy = inviter.id;
        return store("invitation", obj("userId", q.me.id, "inviterId", inviter.id));
    }

    private Object userInfo(Q q) throws Fail {
        String id = s(q.b, "userId");
        User u = id.isEmpty() ? q.me : users.get(id);
        check(u != null, "4004", "用户不存在");
        JsonArray tagList = new JsonArray();
        for (String tagId : tagsOf(u.id)) {
            tagList.add(obj("tagName", tags.get(tagId)[0]));
        }
        JsonObject o = obj("compressFileUrl", url(u.pic), "evaluate", rate(u.id), "mainGame", gameName(u.mainGameId),
                "mainGameId", u.mainGameId, "biography", u.biography, "nickName", u.nickName, "originalFileUrl", url(u.pic),
                "pic", u.pic, "userId", u.id, "attestationType", u.attestationType, "tagList", tagList, "gender", u.gender);
        if (u == q.me) {
            o.addProperty("phone", u.phone);
        }
        return o;
    }

    private Object userUpdate(Q q) throws Fail {
        String nickName = s(q.b, "nickName");
        String pic = s(q.b, "pic");
        check(!nickName.isEmpty(), "4000", "请填写您的昵称");
        check(pic.isEmpty() || uploads.containsKey(pic), "4004", "头像文件不存在");
        q.me.nickName = nickName;
        q.me.pic = pic.isEmpty() ? q.me.pic : pic;
        q.me.biography = s(q.b, "biography");
        q.me.mainGameId = gameName(s(q.b, "mainGameId")).isEmpty() ? "" : s(q.b, "mainGameId");
        q.me.gender = s(q.b, "gender").isEmpty() ? q.me.gender : s(q.b, "gender");
        return null;
    }

    // ---- orders

    private Object orderQuery(Q q) {
        String gameId = s(q.b, "gameId");
        String like = s(q.b, "queryLike");
        String type = s(q.b, "type");
        List<Order> hits = new ArrayList<>();
        for (Order o : orders.values()) {
            if (active(o) && (type.isEmpty() || type.equals(o.type)) && (gameId.isEmpty() || gameId.equals(o.gameId))
                    && (like.isEmpty() || o.name.contains(like) || gameName(o.gameId).contains(like))) {
                hits.add(0, o);
            }
        }
        JsonArray data = new JsonArray();
        for (Object o : page(hits, q.b)) {
            data.add(orderJson((Order) o));
        }
        return obj("data", data, "total", (long) hits.size());
    }

    private Object orderSave(Q q) throws Fail {
        String type = s(q.b, "type");
        JsonObject game = game(s(q.b, "gameId"));
        check("1".equals(type) || "2".equals(type), "4000", "队伍类型错误");
        check("2".equals(type) || !"0".equals(q.me.attestationType), "4030", "认证陪玩后才能创建队伍");
        check(ownActive(q.me.id, type) == null, "4030", "您已有未结束的队伍");
        Order o = new Order();
        o.type = type;
        o.ownerId = q.me.id;
        for (JsonElement e : array(q.b, "configList")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject def = null;
            for (JsonElement d : game.getAsJsonArray("configList")) {
                def = s(d.getAsJsonObject(), "configId").equals(s(c, "configId")) ? d.getAsJsonObject() : def;
            }
            check(def != null, "4004", "游戏配置不存在");
            o.configs.add(obj("code", s(def, "code"), "configInfo", s(c, "configInfo"), "configName", s(def, "configName"),
                    "configId", s(def, "configId"), "id", next(), "name", s(def, "name")));
        }
        edit(q, o, game);
        o.id = next();
        o.groupId = String.valueOf(100000 + seq);
        orders.put(o.id, o);
        ChatServer.get().createGroup(o.groupId, o.name, "u" + q.me.id);
        return obj("orderId", o.id, "groupId", o.groupId);
    }

    private Object orderUpdate(Q q) throws Fail {
        Order o = own(q, s(q.b, "id"));
        check("1".equals(o.state), "4030", "游戏已开始，无法修改");
        JsonObject game = game(s(q.b, "gameId"));
        edit(q, o, game);
        for (JsonObject row : o.configs) {
            for (JsonElement e : array(q.b, "configList")) {
                if (s(e.getAsJsonObject(), "id").equals(s(row, "id"))) {
                    row.addProperty("configInfo", s(e.getAsJsonObject(), "configInfo"));
                }
            }
            for (JsonElement d : game.getAsJsonArray("configList")) {
                if (s(d.getAsJsonObject(), "code").equals(s(row, "code"))) {
                    row.addProperty("configId", s(d.getAsJsonObject(), "configId"));
                }
            }
        }
        refresh(o, q.me);
        return null;
    }

    /** Name, game, head count and ticket (or reward) of a new or edited order; a reward is held from the owner. */
    private void edit(Q q, Order o, JsonObject game) throws Fail {
        String name = s(q.b, "name");
        int amount = (int) num(q.b, "amount");
        int ticket = (int) num(q.b, "ticket");
        check(!name.isEmpty(), "4000", "请输入队伍名称");
        check(amount >= 2 && amount > o.members.size(), "4000", "人数不能少于" + Math.max(2, o.members.size() + 1));
        check(ticket >= 0, "4000", "门票不能为负数");
        long escrow = "2".equals(o.type) ? (long) ticket * (amount - 1) : 0;
        check(q.me.beans >= escrow - o.escrow, "4030", "乐豆不足");
        if (escrow != o.escrow) {
            pay(q.me, o.escrow - escrow, "2", name);
        }
        o.escrow = escrow;
        o.name = name;
        o.gameId = s(game, "id");
        o.amount = amount;
        o.ticket = ticket;
    }

    private Object orderClose(Q q) throws Fail {
        Order o = own(q, s(q.b, "orderId"));
        check(active(o), "4030", "队伍已结束");
        refund(o);
        o.state = "0";
        ChatServer.get().destroyGroup(o.groupId);
        return null;
    }

    private Object orderState(Q q) throws Fail {
        Order o = own(q, s(q.b, "orderId"));
        String state = s(q.b, "state");
        check(Arrays.asList("2", "3", "4").contains(state), "4000", "状态错误");
        check("2".equals(state) ? "1".equals(o.state) : "2".equals(o.state), "4030", "2".equals(state) ? "游戏已开始" : "游戏不在进行中");
        check(!"2".equals(state) || !o.members.isEmpty(), "4030", "队伍人数不够，无法开始游戏");
        if ("3".equals(state)) {
            long paid = 0;
            for (Map.Entry<String, Long> m : o.members.entrySet()) {
                if ("2".equals(o.type)) {
                    pay(users.get(m.getKey()), o.ticket, "6", o.name);
                    paid += o.ticket;
                } else {
                    paid += m.getValue();
                }
                m.setValue(0L);
            }
            pay(q.me, "2".equals(o.type) ? o.escrow - paid : paid, "2".equals(o.type) ? "2" : "4", o.name);
            o.escrow = 0;
        } else if ("4".equals(state)) {
            refund(o);
        }
        o.state = state;
        refresh(o, q.me);
        return null;
    }

    /** Gives back what members paid and what the owner's reward holds. */
    private void refund(Order o) {
        for (Map.Entry<String, Long> m : o.members.entrySet()) {
            pay(users.get(m.getKey()), m.getValue(), "2", o.name);
            m.setValue(0L);
        }
        pay(users.get(o.ownerId), o.escrow, "2", o.name);
        o.escrow = 0;
    }

    private Object orderDetail(Q q) throws Fail {
        Order o = byGroup(s(q.b, "groupId"));
        return obj("amount", o.amount, "id", o.id, "name", o.name, "state", o.state, "ticket", o.ticket, "type", o.type);
    }

    private Object memberInfo(Q q) throws Fail {
        Order o = byGroup(s(q.b, "groupId"));
        User u = users.get(s(q.b, "userId"));
        check(u != null, "4004", "用户不存在");
        boolean owner = u.id.equals(o.ownerId);
        return obj("compressFileUrl", url(u.pic), "homeowner", owner ? "1" : "0", "id", u.id, "nickName", u.nickName,
                "originalFileUrl", url(u.pic), "state", owner || o.members.containsKey(u.id) ? "1" : "0", "orderId", o.id);
    }

    /** Ready: becomes a member (a type "1" member pays the ticket). */
    private Object memberJoin(Q q) throws Fail {
        Order o = order(s(q.b, "orderId"));
        check(!o.ownerId.equals(q.me.id), "4030", "队长无需准备");
        check("1".equals(o.state), "4030", "游戏已开始");
        check(!o.members.containsKey(q.me.id), "4030", "您已准备");
        check(o.members.size() + 1 < o.amount, "4030", "队伍已满");
        long ticket = "1".equals(o.type) ? o.ticket : 0;
        check(q.me.beans >= ticket, "4030", "乐豆不足，请先充值");
        pay(q.me, -ticket, "2", o.name);
        o.members.put(q.me.id, ticket);
        ChatServer.get().addMember(o.groupId, "u" + q.me.id);
        refresh(o, q.me);
        return null;
    }

    /** Leaves before the start; 90% of a paid ticket comes back. */
    private Object memberQuit(Q q) throws Fail {
        Order o = order(s(q.b, "orderId"));
        check(o.members.containsKey(q.me.id), "4030", "您未准备");
        check("1".equals(o.state), "4030", "游戏已开始，无法退出");
        pay(q.me, o.members.remove(q.me.id) * 9 / 10, "2", o.name);
        ChatServer.get().removeMember(o.groupId, "u" + q.me.id);
        refresh(o, q.me);
        return null;
    }

    /** A member's answer after the game: "2" completed, "1" not completed. */
    private Object memberAnswer(Q q) throws Fail {
        Order o = order(s(q.b, "orderId"));
        String state = s(q.b, "state");
        check(o.members.containsKey(q.me.id), "4030", "您不在该队伍中");
        check("3".equals(o.state) || "4".equals(o.state), "4030", "游戏未结束");
        check("1".equals(state) || "2".equals(state), "4000", "状态错误");
        return store("confirm", obj("orderId", o.id, "userId", q.me.id, "state", state));
    }

    /** Members and halls reload on a "Refresh" CMD message in the order's group. */
    private void refresh(Order o, User from) {
        ChatServer.get().sendCmd(o.groupId, "u" + from.id, "Refresh");
    }

    private JsonObject orderJson(Order o) {
        User owner = users.get(o.ownerId);
        JsonArray userList = new JsonArray();
        userList.add(obj("compressFileURL", url(owner.pic), "id", owner.id, "homeowner", "1", "nickName", owner.nickName,
                "originalFileUrl", url(owner.pic), "state", "1"));
        for (String id : o.members.keySet()) {
            User u = users.get(id);
            userList.add(obj("compressFileURL", url(u.pic), "id", u.id, "homeowner", "0", "nickName", u.nickName,
                    "originalFileUrl", url(u.pic), "state", "1"));
        }
        JsonArray configs = new JsonArray();
        for (JsonObject c : o.configs) {
            configs.add(c);
        }
        JsonObject json = obj("amount", o.amount, "evaluate", rate(o.ownerId), "compressFileURL", url(owner.pic),
                "configList", configs, "currentAmount", o.members.size() + 1, "gameId", o.gameId, "gameName", gameName(o.gameId),
                "id", o.id, "groupId", o.groupId, "name", o.name, "originalFileUrl", url(owner.pic), "ticket", o.ticket,
                "userList", userList);
        json.addProperty("state", Integer.parseInt(o.state));
        return json;
    }

    private JsonObject ownActive(String userId, String type) {
        JsonObject found = null;
        for (Order o : orders.values()) {
            found = o.ownerId.equals(userId) && o.type.equals(type) && active(o) ? orderJson(o) : found;
        }
        return found;
    }

    private static boolean active(Order o) {
        return "1".equals(o.state) || "2".equals(o.state);
    }

    private Order order(String id) throws Fail {
        Order o = orders.get(id);
        check(o != null, "4004", "队伍不存在");
        return o;
    }

    private Order own(Q q, String id) throws Fail {
        Order o = order(id);
        check(o.ownerId.equals(q.me.id), "4030", "只有队长可以操作");
        return o;
    }

    private Order byGroup(String groupId) throws Fail {
        for (Order o : orders.values()) {
            if (o.groupId.equals(groupId)) {
                return o;
            }
        }
        throw new Fail("4004", "队伍不存在");
    }

    // ---- evaluations, complaints, feedback

    private Object tagList(Q q) throws Fail {
        order(s(q.b, "orderId"));
        List<String> ids = new ArrayList<>(tags.keySet());
        Collections.sort(ids, (a, c) -> (Integer) tags.get(c)[1] - (Integer) tags.get(a)[1]);
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(obj("id", id, "name", tags.get(id)[0]));
        }
        return list;
    }

    private Object tagSave(Q q) throws Fail {
        String name = s(q.b, "name");
        check(!name.isEmpty(), "4000", "请输入您的标签内容");
        for (Map.Entry<String, Object[]> t : tags.entrySet()) {
            if (name.equals(t.getValue()[0])) {
                return obj("id", t.getKey(), "name", name);
            }
        }
        String id = next();
        tags.put(id, new Object[]{name, 0});
        return obj("id", id, "name", name);
    }

    private Object evaluate(Q q) throws Fail {
        Order o = order(s(q.b, "orderId"));
        Object[] tag = tags.get(s(q.b, "tagId"));
        double score;
        try {
            score = Double.parseDouble(s(q.b, "score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        check(o.members.containsKey(q.me.id), "4030", "您不在该队伍中");
        check("3".equals(o.state) || "4".equals(o.state), "4030", "游戏未结束");
        check(score >= 1 && score <= 5, "4000", "请填写评分");
        check(tag != null, "4004", "标签不存在");
        for (JsonObject e : stored("evaluation")) {
            check(!(s(e, "orderId").equals(o.id) && s(e, "userId").equals(q.me.id)), "4030", "您已评价");
        }
        tag[1] = (Integer) tag[1] + 1;
        return store("evaluation", obj("orderId", o.id, "userId", q.me.id, "targetId", o.ownerId, "score", score,
                "tagId", s(q.b, "tagId"), "content", s(q.b, "content")));
    }

    /** Share of evaluations with 3 stars or more, e.g. "75%"; "" before any. */
    private String rate(String userId) {
        int all = 0;
        int good = 0;
        for (JsonObject e : stored("evaluation")) {
            if (s(e, "targetId").equals(userId)) {
                all++;
                good += e.get("score").getAsDouble() >= 3 ? 1 : 0;
            }
        }
        return all == 0 ? "" : good * 100 / all + "%";
    }

    /** Tag ids given to a user, most given first. */
    private List<String> tagsOf(String userId) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject e : stored("evaluation")) {
            if (s(e, "targetId").equals(userId)) {
                count.merge(s(e, "tagId"), 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(count.keySet());
        Collections.sort(ids, (a, c) -> count.get(c) - count.get(a));
        return ids;
    }

    private Object complaint(Q q) throws Fail {
        Order o = order(s(q.b, "orderId"));
        check(!s(q.b, "content").isEmpty(), "4000", "请输入您的投诉内容");
        return store("complaint", obj("orderId", o.id, "userId", q.me.id, "targetId", o.ownerId, "content", s(q.b, "content")));
    }

    private Object feedback(Q q) throws Fail {
        check(!s(q.b, "content").isEmpty(), "4000", "请输入反馈内容");
        return store("feedback", obj("userId", q.me.id, "content", s(q.b, "content"), "phone", s(q.b, "phone")));
    }

    // ---- uploads

    /** file/save/{type}: a multipart form's first part, or the raw body. */
    private Object upload(Q q) throws Fail {
        byte[] data = q.raw;
        String type = q.contentType == null ? "application/octet-stream" : q.contentType;
        int at = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && at >= 0) {
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "");
            int start = find(data, "--" + boundary, 0);
            int body = find(data, "\r\n\r\n", Math.max(start, 0));
            int end = find(data, "\r\n--" + boundary, body + 4);
            check(start >= 0 && body >= 0 && end >= 0, "4000", "文件格式错误");
            type = "application/octet-stream";
            for (String line : new String(data, start, body - start, StandardCharsets.ISO_8859_1).split("\r\n")) {
                type = line.toLowerCase(Locale.ROOT).startsWith("content-type:") ? line.substring(13).trim() : type;
            }
            data = Arrays.copyOfRange(data, body + 4, end);
        }
        check(data.length > 0, "4000", "文件为空");
        String id = next();
        uploads.put(id, new Raw(type, data));
        store("upload", obj("fileId", id, "userId", q.me.id, "type", q.path.substring(10), "size", data.length));
        return obj("compressUrl", url(id), "originalUrl", url(id), "fileId", id);
    }

    private static int find(byte[] data, String what, int from) {
        byte[] w = what.getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = from; i <= data.length - w.length; i++) {
            for (int j = 0; j < w.length; j++) {
                if (data[i + j] != w[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String url(String fileId) {
        return fileId.isEmpty() ? "" : baseUrl + "file/" + fileId;
    }

    // ---- wallet

    /** A WeChat pay order, left unpaid: no payment notice ever reaches this server. */
    private Object recharge(Q q) throws Fail {
        double money;
        try {
            money = Double.parseDouble(s(q.b, "money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        check(money > 0, "4000", "请输入正确的金额");
        String id = "R" + next();
        String nonce = uuid();
        String prepay = "wx" + uuid();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        store("recharge", obj("id", id, "userId", q.me.id, "money", s(q.b, "money"), "beans", Math.round(money * RATE),
                "payType", s(q.b, "payType"), "state", "unpaid"));
        // In WeChat Pay's app payment request, the sign covers appid, noncestr, package,
        // partnerid, prepayid and timestamp, sorted by key, with the merchant key appended. This
        // stub leaves appId and partnerId empty and signs only the other four fields, with no key.
        return obj("appId", "", "nonceStr", nonce, "packageValue", "Sign=WXPay", "partnerId", "", "payOrderId", id,
                "prepayId", prepay, "sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay + "&timestamp=" + time),
                "timeStamp", time, "orderStr", "");
    }

    private Object walletQuery(Q q) {
        List<JsonObject> all = new ArrayList<>(q.me.records);
        Collections.reverse(all);
        JsonArray data = new JsonArray();
        for (Object r : page(all, q.b)) {
            data.add((JsonObject) r);
        }
        return obj("data", data, "pageNumber", (long) intOr(q.b, "current", 1), "pageSize", (long) intOr(q.b, "size", 10),
                "total", (long) all.size());
    }

    private Object extract(Q q) throws Fail {
        long beans = num(q.b, "beans");
        check(beans > 0, "4000", "请填写您乐豆数量");
        check(beans <= q.me.beans, "4030", "提现数量不能超过乐豆数量");
        check(!s(q.b, "creditedAccount").isEmpty(), "4000", "请填写您的银行卡号码");
        pay(q.me, -beans, "3", "提现");
        return store("extract", obj("userId", q.me.id, "beans", beans, "creditedAccount", s(q.b, "creditedAccount"),
                "type", s(q.b, "type"), "state", "pending"));
    }

    /** Moves beans (a negative amount takes them) and writes the wallet record; nothing for 0. */
    private void pay(User u, long beans, String type, String title) {
        if (beans != 0) {
            u.beans += beans;
            u.records.add(obj("beans", (beans > 0 ? "+" : "") + beans, "createTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()), "title", title, "type", type));
        }
    }

    // ---- tasks

    private void task(Task t) {
        tasks.put(t.id, t);
    }

    private Object taskList(Q q) {
        JsonArray list = new JsonArray();
        for (Task t : tasks.values()) {
            Progress p = progress.get(q.me.id + "/" + t.id);
            if (s(q.b, "type").isEmpty() || s(q.b, "type").equals(t.type)) {
                list.add(obj("acquireState", p != null && p.acquired ? "1" : "0", "beans", t.beans,
                        "cumulativeAmount", p == null ? 0 : p.shares, "id", t.id, "name", t.name, "recordId", p == null ? "" : p.recordId,
                        "remark", t.remark, "state", p != null && p.shares >= t.goal ? "1" : "0", "type", t.type));
            }
        }
        return list;
    }

    /** Counts a share toward the task and answers the link to share (the user's invitation page). */
    private Object share(Q q) throws Fail {
        Task t = tasks.get(s(q.b, "taskId"));
        check(t != null, "4004", "任务不存在");
        Progress p = progress.get(q.me.id + "/" + t.id);
        if (p == null) {
            progress.put(q.me.id + "/" + t.id, p = new Progress());
            p.recordId = next();
        }
        p.shares++;
        store("share", obj("userId", q.me.id, "taskId", t.id, "recordId", p.recordId));
        return baseUrl + "share/" + q.me.code;
    }

    private Object taskAward(Q q) throws Fail {
        for (Task t : tasks.values()) {
            Progress p = progress.get(q.me.id + "/" + t.id);
            if (p != null && p.recordId.equals(s(q.b, "recordId"))) {
                check(p.shares >= t.goal, "4030", "任务未完成");
                check(!p.acquired, "4030", "奖励已领取");
                p.acquired = true;
                pay(q.me, t.beans, "0", t.name);
                return null;
            }
        }
        throw new Fail("4004", "任务记录不存在");
    }

    // ---- games

    private void game(String id, String name) {
        JsonArray configs = new JsonArray();
        configs.add(obj("code", "region", "configInfo", "", "configName", "大区", "configId", id + "1", "id", id + "1", "name", "大区"));
        configs.add(obj("code", "require", "configInfo", "", "configName", "入队要求", "configId", id + "2", "id", id + "2", "name", "入队要求"));
        games.add(obj("compressFileUrl", "", "id", id, "name", name, "originalFileUrl", "", "configList", configs));
    }

    private JsonObject game(String id) throws Fail {
        for (JsonElement g : games) {
            if (s(g.getAsJsonObject(), "id").equals(id)) {
                return g.getAsJsonObject();
            }
        }
        throw new Fail("4004", "请选择游戏类型");
    }

    private String gameName(String id) {
        try {
            return s(game(id), "name");
        } catch (Fail e) {
            return "";
        }
    }

    // ---- helpers

    private String phone(JsonObject b) throws Fail {
        String phone = s(b, "phone");
        check(phone.matches("\\d{11,}"), "4000", "手机号码格式有误");
        return phone;
    }

    /** The user of this phone, created on first use. */
    private User user(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        User u = new User();
        u.id = String.valueOf(10000 + users.size() + 1);
        u.phone = phone;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        do {
            u.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        } while (byCode(u.code) != null);
        users.put(u.id, u);
        return u;
    }

    private User byCode(String code) {
        for (User u : users.values()) {
            if (u.code.equals(code)) {
                return u;
            }
        }
        return null;
    }

    private String issue(User u) {
        String token = uuid();
        tokens.put(token, u.id);
        return token;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Object> page(List<?> all, JsonObject b) {
        int size = Math.max(1, intOr(b, "size", 10));
        int from = (Math.max(1, intOr(b, "current", 1)) - 1) * size;
        return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private JsonObject store(String kind, JsonObject item) {
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
        return null;
    }

    private static void check(boolean ok, String code, String msg) throws Fail {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private static String s(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static JsonArray array(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static long num(JsonObject b, String key) throws Fail {
        try {
            return Long.parseLong(s(b, key));
        } catch (NumberFormatException e) {
            throw new Fail("4000", key + " 应为整数");
        }
    }

    private static int intOr(JsonObject b, String key, int fallback) {
        try {
            return Integer.parseInt(s(b, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A JSON object of key/value pairs: JsonElements as they are, Long and Double as numbers, anything
     * else (Integer included) as a string, since the beans carry counts as text.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Long || v instanceof Double) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    // ---- test hooks (through BackendServer)

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String createUser(String phone) {
        User u = user(phone);
        u.loggedIn = true;
        return issue(u);
    }

    synchronized String userId(String token) {
        return tokens.get(token);
    }

    synchronized void expireToken(String token) {
        expired.add(token);
    }

    synchronized void setAttestation(String userId, String attestationType) {
        users.get(userId).attestationType = attestationType;
    }

    synchronized void setBeans(String userId, long beans) {
        users.get(userId).beans = beans;
    }

    synchronized long beans(String userId) {
        return users.get(userId).beans;
    }

    synchronized String invitationCode(String userId) {
        return users.get(userId).code;
    }

    synchronized List<JsonObject> stored(String kind) {
        List<JsonObject> list = stored.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
