/*
 * Stand-in for the game-market server (not the product's code): the app's endpoints of
 * ServiceEndPointMethod, LaunchPageService and NetService. Every answer is HTTP 200 JSON
 * {"resultCode":"000","message":..,"result":..}; an app-level error has another resultCode and a
 * message the app shows. State (accounts, profiles, verification codes, collections, comments,
 * scores, download/open history, searches, feedback, uploads) lives in memory while it runs.
 * A user is the request's userId when it names an account, else the request's deviceId.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MarketApi {

    static final String OK = "000";

    private final GameMarketServer server;
    private final Catalogue cat;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    /** phone -> (type -> code) of the verification codes sent. */
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    /** user key -> (appPkg -> time collected), newest last. */
    private final Map<String, LinkedHashMap<String, String>> collections = new HashMap<>();
    /** user key -> (appPkg -> download record), newest last. */
    private final Map<String, LinkedHashMap<String, JsonObject>> downloads = new HashMap<>();
    private final Map<String, List<JsonObject>> opens = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, List<String>> searches = new HashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> marketStarts = new ArrayList<>();
    private int nextUserId = 1;
    private int nextCommentId = 1;
    private int nextUpload = 1;

    MarketApi(GameMarketServer server) {
        this.server = server;
        this.cat = server.catalogue;
    }

    /** Answers one endpoint (path relative to the base URL); null for an unknown path. */
    synchronized JsonObject handle(String path, JsonObject req) {
        switch (path) {
            case "account/authcode": return authcode(req);
            case "account/regist": return register(req);
            case "account/login": return login(req);
            case "account/thirdPartyLogin": return thirdPartyLogin(req);
            case "account/userInfo": return userInfo(req);
            case "account/updateUser": return updateUser(req);
            case "account/changePassword": return changePassword(req);
            case "account/feedBack/": return feedBack(req);
            case "account/versionUpdate": return versionUpdate();
            case "newGame/allGameList": return allGameList(req);
            case "newGame/queryGameListByType": return queryGameListByType(req);
            case "newGame/similarGames": return similarGames(req);
            case "newGame/mayLikeGames": return mayLikeGames(req);
            case "newGame/search": return search(req);
            case "newGame/perSearchHis": return perSearchHis(req);
            case "newGame/getOmnibusGames": return ok(page(articles(), req));
            case "newGame/getHeaderImg": return okText(server.fileUrl("header.png"));
            case "newGame/getGameDetail":
            case "game3D/getGameDetail": return gameDetail(req);
            case "newGame/collectGame": return collect(req, true);
            case "newGame/unCollectGame": return collect(req, false);
            case "newGame/upGame": return upGame(req);
            case "newGame/getCommentInfo": return commentInfo(req);
            case "newGame/getCommentList": return commentList(req);
            case "newGame/comment": return comment(req);
            case "newGame/addDownloadHis": return addDownloadHis(req);
            case "newGame/delDownloadHis": return delDownloadHis(req);
            case "newGame/getMyDownloadHis": return oldDownloadHis(req);
            case "newGame/addOpenHis": return addOpenHis(req);
            case "game3D/getMyFavGames": return myFavGames(req);
            case "game3D/getMyDownloadHis": return myDownloadHis(req);
            case "game3D/getAllDownload3DGames": return allDownload3DGames(req);
            case "game/getAppAds": return appAds();
            case "game/gameConfig": return gameConfig(req);
            case "startPage": return okText(server.fileUrl("launch.png"));
            case "startMarket": return startMarket(req);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject authcode(JsonObject req) {
        String phone = str(req, "phone");
        String code = str(req, "code");
        String type = str(req, "type");
        if (phone.isEmpty() || code.isEmpty()) {
            return error("201", "Phone number and code are needed");
        }
        if ("1".equals(type) && userByPhone(phone) == null) {
            return error("202", "This phone number is not registered");
        }
        codes.computeIfAbsent(phone, k -> new HashMap<>()).put(type, code);
        return ok(null);
    }

    /** True and the code used up when a code of this type was sent to the phone. */
    private boolean takeCode(String phone, String type) {
        Map<String, String> sent = codes.get(phone);
        return sent != null && sent.remove(type) != null;
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        if (phone.isEmpty() || password.isEmpty()) {
            return error("203", "Phone number and password are needed");
        }
        if (userByPhone(phone) != null) {
            return error("204", "This phone number is already registered");
        }
        if (!takeCode(phone, "5")) {
            return error("205", "Send a verification code to this phone number first");
        }
        JsonObject user = newUser(0);
        user.addProperty("phone", phone);
        user.addProperty("nickName", "user" + phone.substring(Math.max(0, phone.length() - 4)));
        passwords.put(user.get("id").getAsInt(), password);
        return ok(user);
    }

    private JsonObject login(JsonObject req) {
        JsonObject user = userByPhone(str(req, "phone"));
        if (user == null) {
            return error("101", "This phone number is not registered");
        }
        if (!str(req, "password").equals(passwords.get(user.get("id").getAsInt()))) {
            return error("102", "Wrong password");
        }
        return ok(user);
    }

    private JsonObject thirdPartyLogin(JsonObject req) {
        String id = str(req, "thirdPartyId");
        int type = integer(req, "loginType", 0);
        if (id.isEmpty()) {
            return error("206", "No third-party account id");
        }
        for (JsonObject user : users.values()) {
            if (id.equals(str(user, "thirdPartyId")) && type == user.get("loginType").getAsInt()) {
                return ok(user);
            }
        }
        JsonObject user = newUser(type);
        user.addProperty("thirdPartyId", id);
        user.addProperty("nickName", str(req, "nickName"));
        user.addProperty("icon", str(req, "icon"));
        return ok(user);
    }

    private JsonObject userInfo(JsonObject req) {
        JsonObject user = users.get(integer(req, "userId", 0));
        return user == null ? error("103", "Please log in") : ok(user);
    }

    private JsonObject updateUser(JsonObject req) {
        int id = integer(req, "id", 0);
        JsonObject user = users.get(id > 0 ? id : integer(req, "userId", 0));
        if (user == null) {
            return error("103", "Please log in");
        }
        String phone = str(req, "phone");
        if (!phone.isEmpty() && !phone.equals(str(user, "phone"))) {
            JsonObject owner = userByPhone(phone);
            if (owner != null) {
                return error("204", "This phone number is already registered");
            }
            if (!takeCode(phone, "5")) {
                return error("205", "Send a verification code to this phone number first");
            }
            user.addProperty("phone", phone);
        }
        for (String key : new String[]{"nickName", "email", "note", "icon", "bgImg", "realName", "identityCardNo"}) {
            // The personal centre sends "" for what was not changed (an image not uploaded this visit).
            if (req.has(key) && !req.get(key).isJsonNull() && !req.get(key).getAsString().isEmpty()) {
                user.addProperty(key, req.get(key).getAsString());
            }
        }
        if (req.has("sex")) {
            user.addProperty("sex", integer(req, "sex", 0));
        }
        return ok(user);
    }

    private JsonObject changePassword(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        JsonObject user = userByPhone(phone);
        if (user == null) {
            return error("101", "This phone number is not registered");
        }
        if (password.isEmpty()) {
            return error("203", "A new password is needed");
        }
        int id = user.get("id").getAsInt();
        // The logged-in owner changes it directly; anyone else needs the code sent for "forget password".
        if (integer(req, "userId", 0) != id && !takeCode(phone, "1")) {
            return error("207", "Send a verification code to this phone number first");
        }
        passwords.put(id, password);
        return ok(null);
    }

    private JsonObject feedBack(JsonObject req) {
        String content = str(req, "content");
        JsonObject answer;
        if (content.trim().isEmpty()) {
            answer = error("208", "Please write your feedback");
            answer.addProperty("result", "208");
            return answer;
        }
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"email", "qq", "content", "type", "deviceId", "deviceNo"}) {
            entry.addProperty(key, str(req, key));
        }
        entry.addProperty("time", now());
        feedback.add(entry);
        answer = ok(null);
        answer.addProperty("message", "Thank you for your feedback");
        answer.addProperty("result", OK);
        return answer;
    }

    private JsonObject versionUpdate() {
        JsonObject v = cat.seed.getAsJsonObject("version").deepCopy();
        v.addProperty("apkUrl", server.fileUrl("gamemarket.apk"));
        v.addProperty("apkMd5", cat.marketApkMd5);
        v.addProperty("apkSize", cat.marketApkSize);
        return ok(v);
    }

    private JsonObject newUser(int loginType) {
        JsonObject user = new JsonObject();
        int id = nextUserId++;
        user.addProperty("id", id);
        user.addProperty("thirdPartyId", "");
        user.addProperty("level", 1);
        user.addProperty("note", "");
        user.addProperty("icon", "");
        user.addProperty("nickName", "");
        user.addProperty("email", "");
        user.addProperty("phone", "");
        user.addProperty("sex", 0);
        user.addProperty("city", "");
        user.addProperty("fansNum", 0);
        user.addProperty("isWriter", 0);
        user.addProperty("bgImg", "");
        user.addProperty("loginType", loginType);
        user.addProperty("realName", "");
        user.addProperty("identityCardNo", "");
        users.put(id, user);
        return user;
    }

    private JsonObject userByPhone(String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (phone.equals(str(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    /** "u<id>" for a known account, else "d<deviceId>". */
    private String userKey(JsonObject req) {
        int id = integer(req, "userId", 0);
        return users.containsKey(id) ? "u" + id : "d" + str(req, "deviceId");
    }

    // ---------------------------------------------------------------- catalogue lists

    private JsonObject allGameList(JsonObject req) {
        String key = userKey(req);
        JsonArray result = new JsonArray();
        for (Map.Entry<Integer, String> type : cat.types.entrySet()) {
            JsonObject simple = new JsonObject();
            simple.addProperty("type", type.getKey());
            simple.addProperty("typeName", type.getValue());
            JsonArray list = new JsonArray();
            for (Catalogue.Game g : cat.games.values()) {
                if (g.types.contains(type.getKey())) {
                    list.add(gameInfo(g, key));
                }
            }
            simple.add("list", list);
            result.add(simple);
        }
        return ok(page(result, req));
    }

    private JsonObject queryGameListByType(JsonObject req) {
        int type = integer(req, "gameType", 0);
        if (!cat.types.containsKey(type)) {
            return error("301", "No such game type");
        }
        List<Catalogue.Game> list = new ArrayList<>();
        for (Catalogue.Game g : cat.games.values()) {
            if (g.types.contains(type)) {
                list.add(g);
            }
        }
        return ok(page(gameInfos(list, userKey(req)), req));
    }

    /** Games sharing a type with the given one, most shared types first, then by score. */
    private JsonObject similarGames(JsonObject req) {
        Catalogue.Game game = cat.games.get(str(req, "appPkg"));
        if (game == null) {
            return error("302", "No such game");
        }
        List<Catalogue.Game> list = new ArrayList<>();
        for (Catalogue.Game g : cat.games.values()) {
            if (g != game && shared(g, game) > 0) {
                list.add(g);
            }
        }
        list.sort((a, b) -> shared(a, game) != shared(b, game) ? shared(b, game) - shared(a, game)
                : Double.compare(score(b), score(a)));
        return ok(page(gameInfos(list, userKey(req)), req));
    }

    /** Games the user has neither this one nor collected, games of the user's collected types first, then by score. */
    private JsonObject mayLikeGames(JsonObject req) {
        String key = userKey(req);
        Map<String, String> mine = collections.getOrDefault(key, new LinkedHashMap<>());
        List<Integer> liked = new ArrayList<>();
        for (String pkg : mine.keySet()) {
            if (cat.games.containsKey(pkg)) {
                liked.addAll(cat.games.get(pkg).types);
            }
        }
        List<Catalogue.Game> list = new ArrayList<>();
        for (Catalogue.Game g : cat.games.values()) {
            if (!g.pkg.equals(str(req, "appPkg")) && !mine.containsKey(g.pkg)) {
                list.add(g);
            }
        }
        list.sort((a, b) -> {
            int la = countIn(a.types, liked), lb = countIn(b.types, liked);
            return la != lb ? lb - la : Double.compare(score(b), score(a));
        });
        return ok(page(gameInfos(list, key), req));
    }

    private static int countIn(List<Integer> types, List<Integer> liked) {
        int n = 0;
        for (int t : types) {
            n += Collections.frequency(liked, t);
        }
        return n;
    }

    private static int shared(Catalogue.Game a, Catalogue.Game b) {
        int n = 0;
        for (int t : a.types) {
            if (b.types.contains(t)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject search(JsonObject req) {
        String name = str(req, "appName").trim();
        String key = userKey(req);
        JsonArray result = new JsonArray();
        if (name.isEmpty()) {
            return ok(result);
        }
        List<String> mine = searches.computeIfAbsent(key, k -> new ArrayList<>());
        mine.remove(name);
        mine.add(0, name);
        searchCounts.merge(name, 1, Integer::sum);
        int id = 1;
        for (Catalogue.Game g : cat.games.values()) {
            if (g.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                JsonObject s = new JsonObject();
                s.addProperty("id", id++);
                s.addProperty("userId", integer(req, "userId", 0));
                s.addProperty("appName", g.name);
                s.addProperty("appPkg", g.pkg);
                result.add(s);
            }
        }
        return ok(result);
    }

    /** hotHis: the ten most searched words; perHis: the user's last ten searches, newest first. */
    private JsonObject perSearchHis(JsonObject req) {
        List<Map.Entry<String, Integer>> hot = new ArrayList<>(searchCounts.entrySet());
        hot.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray hotHis = new JsonArray();
        for (int i = 0; i < hot.size() && i < 10; i++) {
            hotHis.add(hot.get(i).getKey());
        }
        JsonArray perHis = new JsonArray();
        List<String> mine = searches.getOrDefault(userKey(req), new ArrayList<>());
        for (int i = 0; i < mine.size() && i < 10; i++) {
            perHis.add(mine.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("hotHis", hotHis);
        result.add("perHis", perHis);
        return ok(result);
    }

    private JsonArray articles() {
        JsonArray result = new JsonArray();
        for (JsonObject a : cat.articles) {
            Catalogue.Game g = cat.games.get(a.get("appPkg").getAsString());
            JsonObject r = new JsonObject();
            int id = a.get("id").getAsInt();
            r.addProperty("id", id);
            r.addProperty("appName", g.name);
            r.addProperty("appPkg", g.pkg);
            r.addProperty("score", String.format(Locale.ROOT, "%.1f", score(g)));
            r.addProperty("referrer", a.get("referrer").getAsString());
            r.addProperty("recommend", a.get("recommend").getAsString());
            r.addProperty("commentCount", comments.getOrDefault(g.pkg, Collections.emptyList()).size());
            r.addProperty("appIconUrl", server.fileUrl("icon_" + g.pkg + ".png"));
            JsonObject image = new JsonObject();
            image.addProperty("imgType", a.get("portrait").getAsBoolean() ? 6 : 1);
            image.addProperty("imgUrl", server.fileUrl("article_" + id + ".png"));
            r.add("imageUrl", image);
            result.add(r);
        }
        return result;
    }

    private JsonObject appAds() {
        JsonObject ads = cat.seed.getAsJsonObject("appAds");
        JsonObject result = new JsonObject();
        for (String key : new String[]{"isCenter", "isMiddle", "upDistance", "downDistance", "leftDistance",
                "rightDistance", "isDefault", "duration"}) {
            result.addProperty(key, ads.get(key).getAsInt());
        }
        result.addProperty("butImg", server.fileUrl("guide_button.png"));
        JsonArray list = new JsonArray();
        JsonArray pages = ads.getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            list.add(keyValue(server.fileUrl("guide_" + i + ".png"), pages.get(i).getAsInt()));
        }
        result.add("list", list);
        return ok(result);
    }

    private JsonObject gameConfig(JsonObject req) {
        JsonObject config = cat.seed.getAsJsonObject("glesConfig");
        String channel = str(req, "channel");
        return ok(config.has(channel) ? config.get(channel) : config.get("default"));
    }

    /** The default 3D config list, one line each, as GlesConfigLoader downloads it. */
    byte[] glesFile() {
        StringBuilder text = new StringBuilder();
        for (JsonElement line : cat.seed.getAsJsonObject("glesConfig").getAsJsonArray("default")) {
            text.append(line.getAsString()).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject startMarket(JsonObject req) {
        JsonObject start = new JsonObject();
        start.addProperty("deviceId", str(req, "deviceId"));
        start.addProperty("deviceNo", str(req, "deviceNo"));
        start.addProperty("time", now());
        marketStarts.add(start);
        return ok(null);
    }

    // ---------------------------------------------------------------- one game

    private JsonObject gameDetail(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        String key = userKey(req);
        JsonObject d = new JsonObject();
        JsonObject top = new JsonObject();
        int video = g.integer("topVideo");
        top.addProperty("imgType", video != 0 ? video : g.portrait ? 0 : 1);
        top.addProperty("imgUrl", server.fileUrl(video != 0 ? "video_" + g.pkg + ".mp4" : "top_" + g.pkg + ".png"));
        d.add("gameTopImg", top);
        d.addProperty("appImageUrl", server.fileUrl("top_" + g.pkg + ".png"));
        d.addProperty("apkMd5", g.apkMd5);
        d.addProperty("apkUrl", server.fileUrl(g.pkg + ".apk"));
        d.addProperty("appVideoCover", server.fileUrl("cover_" + g.pkg + ".png"));
        for (String k : new String[]{"appContent", "appIntro", "newFeatures", "releaseTime", "effect3D", "appVerName"}) {
            d.addProperty(k, g.str(k));
        }
        d.addProperty("appIconUrl", server.fileUrl("icon_" + g.pkg + ".png"));
        d.addProperty("appName", g.name);
        d.addProperty("appPkg", g.pkg);
        d.addProperty("appSize", g.apkSize);
        d.addProperty("appVerCode", g.integer("appVerCode"));
        List<JsonObject> gameComments = comments.getOrDefault(g.pkg, Collections.emptyList());
        d.addProperty("commentCount", gameComments.size());
        d.addProperty("downloadCount", g.downloads);
        d.addProperty("isAcross", g.integer("isAcross"));
        d.addProperty("isCollect", isCollected(key, g.pkg) ? 1 : 0);
        d.addProperty("isDownload", downloads.getOrDefault(key, new LinkedHashMap<>()).containsKey(g.pkg) ? 1 : 0);
        int mine = 0;
        for (JsonObject c : gameComments) {
            mine += key.equals(c.has("userId") ? "u" + str(c, "userId") : "d" + str(c, "deviceId")) ? 1 : 0;
        }
        d.addProperty("myCommentCount", mine);
        d.addProperty("score", score(g));
        d.addProperty("type3D", g.integer("type3D"));
        d.addProperty("tag", g.integer("tag"));
        d.addProperty("linkUrl", server.fileUrl(g.pkg + ".apk"));
        JsonArray images = new JsonArray();
        JsonArray imgTypes = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            String url = server.fileUrl("shot_" + g.pkg + "_" + i + ".png");
            images.add(url);
            imgTypes.add(keyValue(url, g.portrait ? 6 : 1));
        }
        d.add("imageInfoList", images);
        d.add("imgTypes", imgTypes);
        d.add("gameTypeList", gameTypes(g, false));
        return ok(d);
    }

    private JsonObject collect(JsonObject req, boolean on) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        LinkedHashMap<String, String> mine = collections.computeIfAbsent(userKey(req), k -> new LinkedHashMap<>());
        if (on) {
            mine.remove(g.pkg);
            mine.put(g.pkg, now());
        } else if (mine.remove(g.pkg) == null) {
            return error("303", "This game is not in your collection");
        }
        return ok(null);
    }

    private JsonObject upGame(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        JsonObject answer = ok(null);
        answer.addProperty("result", ++g.likes);
        return answer;
    }

    private JsonObject commentInfo(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        List<JsonObject> list = comments.getOrDefault(g.pkg, Collections.emptyList());
        int[] stars = new int[6];
        for (JsonObject c : list) {
            stars[c.get("score").getAsInt()]++;
        }
        JsonObject head = new JsonObject();
        head.addProperty("id", new ArrayList<>(cat.games.keySet()).indexOf(g.pkg) + 1);
        head.addProperty("appPkg", g.pkg);
        head.addProperty("score", score(g));
        for (int s = 1; s <= 5; s++) {
            head.addProperty("num" + s + "Start", list.isEmpty() ? 0f : (float) stars[s] / list.size());
        }
        head.addProperty("commentCount", list.size());
        return ok(head);
    }

    private JsonObject commentList(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        JsonArray result = new JsonArray();
        List<JsonObject> list = comments.getOrDefault(g.pkg, Collections.emptyList());
        for (int i = list.size() - 1; i >= 0; i--) {
            result.add(list.get(i));
        }
        return ok(page(result, req));
    }

    private JsonObject comment(JsonObject req) {
        JsonObject user = users.get(integer(req, "userId", 0));
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        int score = integer(req, "score", 0);
        if (score < 1 || score > 5) {
            return error("304", "Give the game one to five stars");
        }
        String content = str(req, "content");
        if (content.trim().isEmpty()) {
            return error("305", "Please write a comment");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.addProperty("deviceId", str(req, "deviceId"));
        c.addProperty("deviceNo", str(req, "deviceNo"));
        if (user != null) { // a guest's comment has no user
            c.addProperty("userId", String.valueOf(user.get("id").getAsInt()));
            c.addProperty("nickName", str(user, "nickName"));
            c.addProperty("icon", str(user, "icon"));
        }
        c.addProperty("time", now());
        c.addProperty("content", content);
        c.addProperty("score", score);
        c.addProperty("appPkg", g.pkg);
        comments.computeIfAbsent(g.pkg, k -> new ArrayList<>()).add(c);
        return ok(null);
    }

    // ---------------------------------------------------------------- history

    private JsonObject addDownloadHis(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        LinkedHashMap<String, JsonObject> mine = downloads.computeIfAbsent(userKey(req), k -> new LinkedHashMap<>());
        JsonObject record = new JsonObject();
        record.addProperty("beginTime", str(req, "beginTime"));
        record.addProperty("endTime", str(req, "endTime"));
        record.addProperty("optTime", now());
        mine.remove(g.pkg);
        mine.put(g.pkg, record);
        g.downloads++;
        return ok(null);
    }

    private JsonObject delDownloadHis(JsonObject req) {
        LinkedHashMap<String, JsonObject> mine = downloads.get(userKey(req));
        if (mine == null || mine.remove(str(req, "appPkg")) == null) {
            return error("306", "This game is not in your download history");
        }
        return ok(null);
    }

    private JsonObject addOpenHis(JsonObject req) {
        Catalogue.Game g = cat.games.get(str(req, "appPkg"));
        if (g == null) {
            return error("302", "No such game");
        }
        JsonObject open = new JsonObject();
        open.addProperty("appPkg", g.pkg);
        open.addProperty("time", now());
        opens.computeIfAbsent(userKey(req), k -> new ArrayList<>()).add(open);
        return ok(null);
    }

    private JsonObject myFavGames(JsonObject req) {
        String key = userKey(req);
        List<Map.Entry<String, String>> mine = new ArrayList<>(collections.getOrDefault(key, new LinkedHashMap<>()).entrySet());
        Collections.reverse(mine);
        JsonArray result = new JsonArray();
        for (Map.Entry<String, String> e : mine) {
            result.add(favItem(cat.games.get(e.getKey()), key, e.getValue(), 0));
        }
        return ok(page(result, req));
    }

    private JsonObject myDownloadHis(JsonObject req) {
        String key = userKey(req);
        List<Map.Entry<String, JsonObject>> mine = new ArrayList<>(downloads.getOrDefault(key, new LinkedHashMap<>()).entrySet());
        Collections.reverse(mine);
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonObject> e : mine) {
            result.add(favItem(cat.games.get(e.getKey()), key, e.getValue().get("optTime").getAsString(), 0));
        }
        return ok(page(result, req));
    }

    /** The old download-history list (no caller in the app): DownloadGame items. */
    private JsonObject oldDownloadHis(JsonObject req) {
        String key = userKey(req);
        JsonArray result = new JsonArray();
        for (String pkg : downloads.getOrDefault(key, new LinkedHashMap<>()).keySet()) {
            Catalogue.Game g = cat.games.get(pkg);
            JsonObject d = gameInfo(g, key);
            d.remove("gameType");
            List<String> names = new ArrayList<>();
            for (int t : g.types) {
                names.add(cat.types.get(t));
            }
            d.addProperty("gameTypeList", String.join(",", names));
            result.add(d);
        }
        return ok(page(result, req));
    }

    /** The catalogue games among the installed packages; isNew 1 where the catalogue has a newer version. */
    private JsonObject allDownload3DGames(JsonObject req) {
        String key = userKey(req);
        JsonArray result = new JsonArray();
        JsonElement installed = req.get("game3DList");
        if (installed != null && installed.isJsonArray()) {
            for (JsonElement e : installed.getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject();
                Catalogue.Game g = cat.games.get(str(app, "appPkg"));
                if (g != null) {
                    int isNew = g.integer("appVerCode") > integer(app, "appVerCode", 0) ? 1 : 0;
                    JsonObject record = downloads.getOrDefault(key, new LinkedHashMap<>()).get(g.pkg);
                    result.add(favItem(g, key, record == null ? "" : record.get("optTime").getAsString(), isNew));
                }
            }
        }
        return ok(result);
    }

    private JsonObject favItem(Catalogue.Game g, String key, String optTime, int isNew) {
        JsonObject b = new JsonObject();
        b.addProperty("isCollect", isCollected(key, g.pkg));
        b.addProperty("apkMd5", g.apkMd5);
        b.addProperty("apkUrl", server.fileUrl(g.pkg + ".apk"));
        b.addProperty("appIconUrl", server.fileUrl("icon_" + g.pkg + ".png"));
        b.addProperty("appName", g.name);
        b.addProperty("appPkg", g.pkg);
        b.addProperty("appSize", g.apkSize);
        b.addProperty("appVerCode", g.integer("appVerCode"));
        b.addProperty("appVerName", g.str("appVerName"));
        b.addProperty("optTime", optTime);
        b.addProperty("score", score(g));
        b.add("gameType", gameTypes(g, true));
        b.addProperty("isNew", isNew);
        JsonObject item = new JsonObject();
        item.add("game3D", b);
        return item;
    }

    // ---------------------------------------------------------------- upload

    /** multipart/form-data: each part with a file name is kept and answered by its URL. */
    synchronized JsonObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error("401", "No file sent");
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = "up_" + nextUpload++ + "_" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            cat.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(server.fileUrl(name));
        }
        return urls.size() == 0 ? error("401", "No file sent") : ok(urls);
    }

    // ---------------------------------------------------------------- shapes

    private JsonObject gameInfo(Catalogue.Game g, String key) {
        JsonObject i = new JsonObject();
        i.addProperty("apkMd5", g.apkMd5);
        i.addProperty("apkUrl", server.fileUrl(g.pkg + ".apk"));
        i.addProperty("releaseTime", g.str("releaseTime"));
        i.addProperty("appSize", g.apkSize);
        i.addProperty("appVerCode", g.integer("appVerCode"));
        i.addProperty("appVerName", g.str("appVerName"));
        i.addProperty("score", (float) score(g));
        i.addProperty("appPkg", g.pkg);
        i.addProperty("appName", g.name);
        i.addProperty("appIconUrl", server.fileUrl("icon_" + g.pkg + ".png"));
        i.addProperty("tag", g.integer("tag"));
        i.addProperty("isCollect", isCollected(key, g.pkg) ? 1 : 0);
        i.add("gameType", gameTypes(g, false));
        return i;
    }

    private JsonArray gameInfos(List<Catalogue.Game> games, String key) {
        JsonArray list = new JsonArray();
        for (Catalogue.Game g : games) {
            list.add(gameInfo(g, key));
        }
        return list;
    }

    private JsonArray gameTypes(Catalogue.Game g, boolean withId) {
        JsonArray list = new JsonArray();
        for (int t : g.types) {
            JsonObject type = new JsonObject();
            if (withId) {
                type.addProperty("id", t);
            }
            type.addProperty("type", t);
            type.addProperty("typeName", cat.types.get(t));
            list.add(type);
        }
        return list;
    }

    private static JsonObject keyValue(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("myKey", key);
        o.addProperty("myValue", value);
        return o;
    }

    /** The mean of the comments' stars, or the seed's score while nobody has commented. */
    private double score(Catalogue.Game g) {
        List<JsonObject> list = comments.get(g.pkg);
        if (list == null || list.isEmpty()) {
            return g.seed.get("score").getAsDouble();
        }
        double sum = 0;
        for (JsonObject c : list) {
            sum += c.get("score").getAsInt();
        }
        return Math.round(sum / list.size() * 10) / 10.0;
    }

    private boolean isCollected(String key, String pkg) {
        Map<String, String> mine = collections.get(key);
        return mine != null && mine.containsKey(pkg);
    }

    /** One page: pageNo counts from 1 (0 is taken as 1, so 0/10000 is "everything"); pageSize defaults to 10. */
    static JsonArray page(JsonArray all, JsonObject req) {
        int no = Math.max(1, integer(req, "pageNo", 1));
        int size = integer(req, "pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        JsonArray out = new JsonArray();
        long from = (long) (no - 1) * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", OK);
        o.addProperty("message", "ok");
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    static JsonObject okText(String result) {
        return ok(new com.google.gson.JsonPrimitive(result));
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int integer(JsonObject o, String key, int fallback) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
