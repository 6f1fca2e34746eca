/*
 * The constructor reads the seed in a fixed order: packages come first so that each feed's emotion
 * names can use its package, then the chosen lists, classify groups, classes, topics, pages with
 * their feeds (sorted newest first), users, departments and posts. Seed times are minutes before
 * now0. Feeds, comments and new users take ids from nextId, starting at 5001. signIn makes one
 * user per device from the new_user template and gives it a ticket that byTicket maps back until
 * expireTickets. The JSON builders stack: feedJson starts from pkgJson for tp 1 and counts likes
 * as the seed's base plus the users whose likedFeeds hold "tp:packageId".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend (see StubServer): the in-memory state, seeded from
 * seed.json, and the JSON shapes the app's parsers read. All access goes through StubServer, which
 * holds the lock.
 */
final class Store {

    static final class Pkg {
        int aid, w, emotions, shares;
        String n, st, i, c, co, cl;
        boolean a;
        List<String> tags = new ArrayList<>();

        String emotion(int k) {
            return "e" + aid + "_" + k + ".gif";
        }
    }

    /** A classify group, a normal class or a topic: a named list of packages. */
    static final class Group {
        long id;
        String name, subtitle, cover;
        List<String> tags = new ArrayList<>();
        List<Integer> packages = new ArrayList<>();
        List<Integer> covers = new ArrayList<>();
    }

    static final class Page {
        int id;
        String name, avatar, desc;
    }

    static final class Feed {
        long id, time;
        int pageId, tp, packageId, baseLikes;
        String desc;
        List<String> emotions = new ArrayList<>();
    }

    static final class User {
        long id;
        String name = "", avatar = "", deviceId, ticket, deviceToken;
        long homeSeen;
        Set<Integer> follows = new LinkedHashSet<>();
        Set<String> likedFeeds = new LinkedHashSet<>();
        List<Integer> starredPackages = new ArrayList<>();
        List<String> starredEmotions = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
    }

    static final class Msg {
        long senderId, postId, time;
        int type;
        String content = "";
        List<String> pics = new ArrayList<>();
        boolean read;
    }

    static final class Dept {
        long id;
        String title, desc, cover;
        boolean isAll;
    }

    static final class Post {
        long id, deptId, userId, time;
        int watch;
        String title = "", content = "";
        boolean top;
        List<String> images = new ArrayList<>();
        Set<Long> likers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long id, userId, time, responseId;
        int floor;
        String content = "";
        List<String> emotions = new ArrayList<>();
    }

    final long now0 = System.currentTimeMillis();
    int total;
    String skin;
    long recommendDay;
    List<String> hotWords = new ArrayList<>();
    JSONObject help;
    final Map<Integer, Pkg> packages = new LinkedHashMap<>();
    List<Integer> banner, chosen, recommend, special;
    final List<Group> classify = new ArrayList<>(), classes = new ArrayList<>(), topics = new ArrayList<>();
    final Map<Integer, Page> pages = new LinkedHashMap<>();
    final List<Feed> feeds = new ArrayList<>();
    JSONObject newUser;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byTicket = new HashMap<>();
    final Map<String, User> byDevice = new HashMap<>();
    final Map<Long, Dept> depts = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int statisticRows;
    long nextId = 5000;

    Store(JSONObject seed) throws JSONException {
        total = seed.optInt("total");
        skin = seed.optString("skin", "skin_default.png");
        recommendDay = seed.optLong("recommend_day", 1);
        hotWords = strings(seed.optJSONArray("hot_words"));
        help = seed.optJSONObject("help");
        JSONArray arr = seed.getJSONArray("packages");
        for (int k = 0; k < arr.length(); k++) {
            JSONObject o = arr.getJSONObject(k);
            Pkg p = new Pkg();
            p.aid = o.getInt("aid");
            p.n = o.getString("n");
            p.st = o.optString("st");
            p.i = o.optString("i");
            p.c = o.optString("c", "cover_" + p.aid + ".png");
            p.co = o.optString("co", p.c);
            p.cl = o.optString("cl");
            p.w = o.optInt("w");
            p.a = o.optBoolean("a");
            p.tags = strings(o.optJSONArray("tags"));
            p.emotions = o.optInt("emotions", 4);
            packages.put(p.aid, p);
        }
        JSONObject ch = seed.getJSONObject("chosen");
        banner = ints(ch.optJSONArray("banner"));
        chosen = ints(ch.optJSONArray("list"));
        recommend = ints(ch.optJSONArray("recommend"));
        special = ints(ch.optJSONArray("special"));
        for (JSONObject o : objects(seed.optJSONArray("classify"))) {
            Group g = group(o, "name");
            g.tags = strings(o.optJSONArray("tags"));
            classify.add(g);
        }
        for (JSONObject o : objects(seed.optJSONArray("classes"))) {
            Group g = group(o, "n");
            g.cover = o.optString("c");
            classes.add(g);
        }
        for (JSONObject o : objects(seed.optJSONArray("topics"))) {
            Group g = group(o, "title");
            g.subtitle = o.optString("subtitle");
            g.covers = ints(o.optJSONArray("cover"));
            g.packages = ints(o.optJSONArray("data"));
            topics.add(g);
        }
        for (JSONObject o : objects(seed.optJSONArray("pages"))) {
            Page pg = new Page();
            pg.id = o.getInt("id");
            pg.name = o.getString("name");
            pg.avatar = o.optString("avatar");
            pg.desc = o.optString("desc");
            pages.put(pg.id, pg);
            for (JSONObject fo : objects(o.optJSONArray("feeds"))) {
                Feed f = new Feed();
                f.id = ++nextId;
                f.pageId = pg.id;
                f.tp = fo.optInt("tp");
                f.packageId = fo.optInt("package");
                f.desc = fo.optString("desc");
                f.time = ago(fo.optLong("ago"));
                f.baseLikes = fo.optInt("likes");
                for (int e : ints(fo.optJSONArray("emotions"))) {
                    Pkg p = packages.get(f.packageId);
                    f.emotions.add(p == null ? "e" + f.packageId + "_" + e + ".gif" : p.emotion(e));
                }
                feeds.add(f);
            }
        }
        feeds.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
        newUser = seed.optJSONObject("new_user");
        if (newUser == null) newUser = new JSONObject();
        for (JSONObject o : objects(seed.optJSONArray("users"))) {
            User u = new User();
            u.id = o.getLong("id");
            u.name = o.optString("name");
            u.avatar = o.optString("avatar");
            users.put(u.id, u);
        }
        for (JSONObject o : objects(seed.optJSONArray("departments"))) {
            Dept d = new Dept();
            d.id = o.getLong("id");
            d.title = o.getString("title");
            d.desc = o.optString("desc");
            d.cover = o.optString("cover");
            d.isAll = o.optBoolean("is_all");
            depts.put(d.id, d);
        }
        for (JSONObject o : objects(seed.optJSONArray("posts"))) {
            Post p = new Post();
            p.id = o.getLong("id");
            p.deptId = o.getLong("dept");
            p.userId = o.getLong("user");
            p.title = o.optString("title");
            p.content = o.optString("content");
            p.images = strings(o.optJSONArray("images"));
            p.time = ago(o.optLong("ago"));
            p.top = o.optBoolean("top");
            for (int l : ints(o.optJSONArray("likes"))) p.likers.add((long) l);
            for (JSONObject co : objects(o.optJSONArray("comments"))) {
                Comment c = new Comment();
                c.id = ++nextId;
                c.userId = co.getLong("user");
                c.content = co.optString("content");
                c.emotions = strings(co.optJSONArray("emotions"));
                c.time = ago(co.optLong("ago"));
                c.floor = p.comments.size() + 1;
                p.comments.add(c);
            }
            posts.add(p);
        }
    }

    private Group group(JSONObject o, String nameKey) throws JSONException {
        Group g = new Group();
        g.id = o.getLong("id");
        g.name = o.optString(nameKey);
        g.packages = ints(o.optJSONArray("packages"));
        return g;
    }

    long ago(long minutes) {
        return now0 - minutes * 60_000L;
    }

    // ---------------------------------------------------------------- users and tickets

    User signIn(String deviceId) throws JSONException {
        User u = byDevice.get(deviceId);
        if (u == null) {
            u = new User();
            u.id = ++nextId;
            u.deviceId = deviceId;
            u.name = newUser.optString("name");
            u.avatar = newUser.optString("avatar");
            u.follows.addAll(ints(newUser.optJSONArray("follows")));
            for (JSONObject o : objects(newUser.optJSONArray("messages"))) {
                Msg m = new Msg();
                m.senderId = o.optLong("from");
                m.postId = o.optLong("post");
                m.type = o.optInt("type");
                m.content = o.optString("content");
                m.pics = strings(o.optJSONArray("pics"));
                m.time = System.currentTimeMillis() - o.optLong("ago") * 60_000L;
                u.messages.add(m);
            }
            u.messages.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
            users.put(u.id, u);
            byDevice.put(deviceId, u);
        }
        if (u.ticket == null) {
            u.ticket = "t-" + UUID.randomUUID().toString().replace("-", "");
            byTicket.put(u.ticket, u);
        }
        return u;
    }

    User byTicket(String ticket) {
        return ticket == null ? null : byTicket.get(ticket);
    }

    /** Drops every ticket, so the next request that needs a login gets "login first". */
    void expireTickets() {
        for (User u : byTicket.values()) u.ticket = null;
        byTicket.clear();
    }

    // ---------------------------------------------------------------- lookups

    List<Pkg> pkgs(List<Integer> ids) {
        List<Pkg> out = new ArrayList<>();
        for (int id : ids) {
            Pkg p = packages.get(id);
            if (p != null) out.add(p);
        }
        return out;
    }

    Group anyGroup(long id) {
        for (List<Group> list : List.of(classes, classify, topics)) {
            for (Group g : list) if (g.id == id) return g;
        }
        return null;
    }

    Post post(long id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    String userName(long id) {
        User u = users.get(id);
        return u == null ? "" : u.name;
    }

    int feedLikes(Feed f) {
        int n = f.baseLikes;
        for (User u : users.values()) if (u.likedFeeds.contains(f.tp + ":" + f.packageId)) n++;
        return n;
    }

    /** Pages that carry a package in their feeds: the package's "related" pages. */
    List<Page> pagesOf(int aid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Feed f : feeds) if (f.packageId == aid) ids.add(f.pageId);
        List<Page> out = new ArrayList<>();
        for (int id : ids) out.add(pages.get(id));
        return out;
    }

    // ---------------------------------------------------------------- JSON shapes

    /** HePackageDao.PackageInfo.getFromJson and HandPickInfoService.fillPackageInfo. */
    JSONObject pkgJson(Pkg p) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("aid", p.aid);
        o.put("n", p.n);
        o.put("st", p.st);
        o.put("c", p.c);
        o.put("co", p.co);
        o.put("w", p.w);
        o.put("a", p.a);
        o.put("i", p.i);
        o.put("cl", p.cl);
        o.put("tags", new JSONArray(p.tags));
        o.put("len", p.emotions);
        return o;
    }

    JSONArray pkgArray(List<Pkg> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (Pkg p : list) a.put(pkgJson(p));
        return a;
    }

    /** Package detail: PackageInfoCallback (rt, e, page_list, i), StarService (e), getFromJson. */
    JSONObject pkgDetail(Pkg p, User u) throws JSONException {
        JSONObject o = pkgJson(p);
        o.put("rt", true);
        JSONArray e = new JSONArray();
        for (int k = 1; k <= p.emotions; k++) {
            JSONObject em = new JSONObject();
            em.put("id", p.aid * 100 + k);
            em.put("u", p.emotion(k));
            em.put("uc", p.emotion(k) + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg");
            e.put(em);
        }
        o.put("e", e);
        o.put("page_list", pageArray(pagesOf(p.aid), u));
        return o;
    }

    /** SearchServiceImpl.parsePackages. */
    JSONObject searchPkg(Pkg p, User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", p.aid);
        o.put("c", p.c);
        o.put("name", p.n);
        o.put("w", p.w);
        o.put("num", p.emotions);
        o.put("attribute", p.a);
        o.put("page_list", pageArray(pagesOf(p.aid), u));
        return o;
    }

    /** StarService.syncPackages. */
    JSONObject collectPkg(Pkg p) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", p.aid);
        o.put("a", p.a);
        o.put("c", p.c);
        o.put("w", p.w);
        o.put("t", p.n);
        return o;
    }

    /** A follow page: FollowFeedPage.parseRecommend, ConcernItem/SuggestUser, EmotionItem (page_list). */
    JSONObject pageJson(Page pg, User u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", pg.id);
        o.put("name", pg.name);
        o.put("avatar", pg.avatar);
        o.put("desc", pg.desc);
        o.put("is_followed", u != null && u.follows.contains(pg.id));
        return o;
    }

    JSONArray pageArray(List<Page> list, User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (Page pg : list) a.put(pageJson(pg, u));
        return a;
    }

    /** FeedItem and FeedModel. */
    JSONObject feedJson(Feed f, User u) throws JSONException {
        Page pg = pages.get(f.pageId);
        Pkg p = packages.get(f.packageId);
        JSONObject o = (f.tp == 1 && p != null) ? pkgJson(p) : new JSONObject();
        o.put("id", f.id);
        o.put("page_id", f.pageId);
        o.put("page_avatar", pg.avatar);
        o.put("page_name", pg.name);
        o.put("package_id", f.packageId);
        o.put("desc", f.desc);
        o.put("timestamp", f.time);
        o.put("like_count", feedLikes(f));
        o.put("is_like", u != null && u.likedFeeds.contains(f.tp + ":" + f.packageId));
        o.put("tp", f.tp);
        if (f.tp == 0) o.put("emotion_list", new JSONArray(f.emotions));
        return o;
    }

    JSONArray feedArray(List<Feed> list, User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (Feed f : list) a.put(feedJson(f, u));
        return a;
    }

    /** Topic(JSONObject): chosen home "special" and cls/normal/special_group. */
    JSONObject topicJson(Group g) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", g.id);
        o.put("title", g.name);
        o.put("subtitle", g.subtitle);
        o.put("cover_items", pkgArray(pkgs(g.covers)));
        o.put("data_items", pkgArray(pkgs(g.packages)));
        return o;
    }

    JSONObject userBrief(long id) throws JSONException {
        User u = users.get(id);
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", u == null ? "" : u.name);
        o.put("avatar", u == null ? "" : u.avatar);
        return o;
    }

    /** ForumTopic(JSONObject). */
    JSONObject deptJson(Dept d) throws JSONException {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int today = 0;
        for (Post p : posts) if ((d.isAll || p.deptId == d.id) && p.time >= midnight) today++;
        JSONObject o = new JSONObject();
        o.put("id", d.id);
        o.put("title", d.title);
        o.put("today_num", today);
        o.put("desc", d.desc);
        o.put("cover", d.cover);
        o.put("is_all", d.isAll);
        return o;
    }

    /** BbsPost2: the server's forum post (keys chosen here; BbsPost2 reads the same). */
    JSONObject postJson(Post p, User u) throws JSONException {
        Dept d = depts.get(p.deptId);
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("cls_id", p.deptId);
        o.put("cls_name", d == null ? "" : d.title);
        o.put("title", p.title);
        o.put("content", p.content);
        o.put("publish_time", p.time);
        o.put("comment_num", p.comments.size());
        o.put("like_num", p.likers.size());
        o.put("watch_num", p.watch);
        o.put("is_like", u != null && p.likers.contains(u.id));
        o.put("is_top", p.top);
        o.put("images", new JSONArray(p.images));
        o.put("owner_info", userBrief(p.userId));
        return o;
    }

    JSONArray postArray(List<Post> list, User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (Post p : list) a.put(postJson(p, u));
        return a;
    }

    /** PostComment(JSONObject). */
    JSONObject commentJson(Comment c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("commenter_info", userBrief(c.userId));
        o.put("publish_time", c.time);
        o.put("floor", c.floor);
        o.put("emotions", new JSONArray(c.emotions));
        o.put("content", c.content);
        o.put("response_id", c.responseId);
        return o;
    }

    /** MessageListLoader. */
    JSONObject msgJson(Msg m) throws JSONException {
        User s = users.get(m.senderId);
        Post p = post(m.postId);
        Dept d = p == null ? null : depts.get(p.deptId);
        JSONObject o = new JSONObject();
        o.put("sender_id", m.senderId);
        o.put("sender_name", s == null ? "" : s.name);
        o.put("sender_avatar", s == null ? "" : s.avatar);
        o.put("publish_time", m.time);
        o.put("post_id", m.postId);
        o.put("cls_name", d == null ? "" : d.title);
        o.put("post_title", p == null ? "" : p.title);
        o.put("message_type", m.type);
        o.put("comment_content", m.content);
        for (int k = 0; k < 4; k++) o.put("comment_pic" + (k + 1), k < m.pics.size() ? m.pics.get(k) : "");
        return o;
    }

    void notify(long toUser, long fromUser, Post p, int type, String content, List<String> pics) {
        User to = users.get(toUser);
        if (to == null || toUser == fromUser || to.deviceId == null) return;
        Msg m = new Msg();
        m.senderId = fromUser;
        m.postId = p.id;
        m.type = type;
        m.content = content == null ? "" : content;
        m.pics = pics;
        m.time = System.currentTimeMillis();
        to.messages.add(0, m);
    }

    // ---------------------------------------------------------------- helpers

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The items after the one whose id is lastId (all of them from the start when lastId is 0 or unknown). */
    static <T> List<T> after(List<T> list, long lastId, java.util.function.ToLongFunction<T> id, int size) {
        int start = 0;
        if (lastId > 0) {
            for (int k = 0; k < list.size(); k++) {
                if (id.applyAsLong(list.get(k)) == lastId) {
                    start = k + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + size)));
    }

    static List<String> strings(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<>();
        if (a != null) for (int k = 0; k < a.length(); k++) out.add(a.getString(k));
        return out;
    }

    static List<Integer> ints(JSONArray a) throws JSONException {
        List<Integer> out = new ArrayList<>();
        if (a != null) for (int k = 0; k < a.length(); k++) out.add(a.getInt(k));
        return out;
    }

    static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int k = 0; k < a.length(); k++) out.add(a.getJSONObject(k));
        return out;
    }
}
