package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's backend, which can't be had. A small JDK HTTP server on a loopback port
 * that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort): the app keeps its own
 * URLs (http://mobile.app.example/..., https:// ones arrive rewritten to http), requests arrive in
 * absolute form and are routed by path. State lives in memory, seeded from stubs/server/seed.json.
 * Every JSON answer carries "rt"; errors are {"rt":false,"message":...}; an endpoint marked L
 * needs the "ticket" header from /sign_in and answers {"rt":false,"message":"login first"}
 * without a valid one. Paging: 10 a page, "page" counts from 0, "last_id" returns the items after
 * that id.
 *
 * <pre>
 * path (any host)                      what it does                                    app caller
 * /sign_in          device_id          ticket {rt,t}; same user per device              d.net.AccountServiceImpl.login
 * images: host pic.*, images.example, storage.* (GET), or a .gif/.png/.jpg path:
 *                                      an uploaded file, else a generated placeholder   FinalBitmap users, FileDownloader
 * /chosen/home                         banner (+co), special topics, list               HomeCategory.chosen, ChosenHomeLoader
 * /rank/home                           all packages by watch count                      HomeCategory.rank
 * /chosen/recommend                    {day, list}                                      HandPickInfoService.updateRecommend
 * /chosen/list/{afterAid}              next packages after that aid                     ChosenFragment.requestChosenList
 * /package/{aid}/                      package + e[{u,uc}] + page_list + i              PackageDetailAdapter, StarService, HandPickInfoService
 * /package/watch     ids               watch count +1 each                              WatchNumUploader
 * /package/share     pid               share count +1                                   WatchNumUploader
 * /android/v02/bbs/watch  ids          forum post watch +1 each                         WatchNumUploader
 * /package_count                       {total}                                          TotalCountRequest
 * /skin                                {url} of the current skin image                  SkinDownloadTask
 * /help_collect                        {qq,new_chat,old_chat} image names               Qq/WeChatHelpLoadTask
 * /search/hot_word                     {list[{name}]}                                   HotWordsFetcher
 * /search/key_word                     {list[{name}]} names, tags and hot words         SuggestionUpdater
 * /search/package    name,page         name/tag search {total,list,page_list}           SearchServiceImpl.searchPackagesByPage
 * /cls/home                            classify_list, normal_list, rank_list            ClassifyLoader.fetchClassifyData
 * /cls/normal/special_group            {special[topic]}                                 ClsListLoader
 * /cls/normal/{id}/  page              packages {de,list}; without page the whole class PackageApiImpl.loadClassifyPage (class detail)
 * /cls/classify_tag_detail cid,page    a classify group's packages {de,total,list}      PackageApiImpl.loadTagDetail
 * /page/home       L                   follow_count, recommend, feed_list               ConcernStore/ConcernManager, SplashActivity
 * /page/           L                   suggestions {p_list} (pages not followed)        SuggestStore, SplashActivity
 * /page/feeds      L last_id           older feeds of followed pages                    FeedLoadTask
 * /page/follows, /page/unfollows  L    {follow_list} / {unfollow_list}                  Follows/UnfollowsLoadTask
 * /page/follow     L ids (a,b,c)       follow                                           Follow/BatchFollow/FollowAndRefreshTask
 * /page/follow_cancel L pid            unfollow                                         CancelFollowTask
 * /page/special/{id}/home  L           page header + first feeds (UserFeeds)            SpecialHomeRequest
 * /page/special/{id}/feed  L last_id   more feeds of that page                          SpecialFeedRequest
 * /page/package/{aid}/like|unlike L tp like toggle of the feeds of that package/tp      LikePackageTask
 * /web/package/{aid}, /page/web/{id}/share   small HTML share pages                     DetailClickListener, ShareClickListener
 * /bbs/home        L                   user_info, cls_lists, hot_lists                  BbsRepositoryImpl.fetchHome
 * /bbs/classify/{dept} L page          top_posts (page 0), post_list                    forum InitialLoadTask, LoadMoreTask
 * /bbs/post        L classify_id,title,content,urls   new post                          SubmitPostTask
 * /bbs/post/{id}   L                   owner_info, post_info(+user_like), comment_list  PostDetailLoader.fetchPostDetail
 * /bbs/post/{id}/comment L GET last_id,only_host: comments; POST response_id,content,urls: new comment
 *                                                                                       PostDetailLoader.fetchComments, SubmitCommentTask
 * /bbs/post/{id}/like  L               like toggle                                      LikeService
 * /user/post       L page              my posts                                         PostListLoader
 * /user/message    L page              my messages (marks them read)                    MessageListLoader
 * /user/message_num L                  {mess_num unread, is_read: newer follow feeds}   MessageCountTask
 * /user/name       L name              nickname, 2-16 chars, unique                     ModifyNameTask
 * /user/avatar     L avatar_url        avatar = an uploaded file_path                   UploadService
 * /mobile/image/upload L file "image"  {file_path} that then serves as an image         UploadService.uploadFile
 * /collect/        L                   {emotion_list, package_list}                     StarService.syncData
 * /collect/package[/remove] L package_id, /collect/emotion[/remove] L emotion_url       StarService commit*
 * /collect/action    data (JSON array) statistics rows accepted and counted             statistics UploadTask
 * /obtain_umeng_info L device_token    stores the push token                            UmengInfoRequest
 * </pre>
 */
public final class StubServer {
    private static final int SIZE = 10;
    private static final String LOGIN_FIRST = "{\"rt\":false,\"message\":\"login first\"}";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private StubServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on an ephemeral loopback port with the state seeded from the file. */
    public static StubServer start(Path seed) throws IOException {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            return new StubServer(new Store(new JSONObject(text)));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seed + ": " + e.getMessage(), e);
        }
    }

    /** Starts with stubs/server/seed.json, relative to the working directory (the project root). */
    public static StubServer start() throws IOException {
        return start(Paths.get("stubs", "server", "seed.json"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's http.proxyHost/http.proxyPort at this server; returns this. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** Stops the server; clears the proxy properties if they still point at it. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Forgets every issued ticket, so the app must sign in again (for the re-login path). */
    public void expireTickets() {
        synchronized (store) {
            store.expireTickets();
        }
    }

    /** Statistics rows accepted by /collect/action so far. */
    public int statisticRows() {
        synchronized (store) {
            return store.statisticRows;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = args.length > 0 ? start(Paths.get(args[0])) : start();
        System.out.println("stubserver listening on 127.0.0.1:" + s.port());
        System.out.println(s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (store) {
                out = route(r);
            }
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = Images.contentType(body);
            } else if (out instanceof Html) {
                body = ((Html) out).text.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (out == null) {
                status = 404;
                body = fail("没有这个接口").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"rt\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("rt", true);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("rt", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isImageRequest(Req r) {
        String h = r.host;
        String key = Images.keyOf(r.path).toLowerCase(Locale.ROOT);
        boolean imageName = key.endsWith(".gif") || key.endsWith(".png") || key.endsWith(".jpg") || key.endsWith(".jpeg");
        return h.startsWith("pic.") || h.equals("images.example") || h.endsWith(".images.example")
                || (h.startsWith("storage.") && !"POST".equals(r.method)) || (imageName && !r.path.startsWith("/mobile/"));
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- routing

    private Object route(Req r) throws JSONException {
        String p = r.path;
        if (isImageRequest(r)) {
            String key = Images.keyOf(p);
            byte[] up = store.uploads.get(key);
            return up != null ? up : Images.placeholder(key);
        }
        String[] seg = p.substring(1).split("/");
        Store.User u = store.byTicket(r.ticket);

        switch (p) {
            case "/sign_in": {
                String device = r.get("device_id");
                if (device == null || device.isEmpty()) return fail("缺少 device_id");
                return ok().put("t", store.signIn(device).ticket);
            }
            case "/chosen/home": {
                JSONArray banner = store.pkgArray(store.pkgs(store.banner));
                JSONArray special = new JSONArray();
                for (Store.Group g : store.topics) if (store.special.contains((int) g.id)) special.put(store.topicJson(g));
                return ok().put("banner", banner).put("special", special).put("list", store.pkgArray(store.pkgs(store.chosen)));
            }
            case "/rank/home":
                return ok().put("list", store.pkgArray(rank()));
            case "/chosen/recommend":
                return ok().put("day", store.recommendDay).put("list", store.pkgArray(store.pkgs(store.recommend)));
            case "/package/watch":
            case "/android/v02/bbs/watch":
                return watch(r, p.startsWith("/package"));
            case "/package/share": {
                Store.Pkg pk = store.packages.get((int) r.getLong("pid", -1));
                if (pk == null) return fail("表情包不存在");
                pk.shares++;
                return ok().put("share_count", pk.shares);
            }
            case "/package_count":
                return ok().put("total", Math.max(store.total, store.packages.size()));
            case "/skin":
                return ok().put("url", store.skin);
            case "/help_collect": {
                JSONObject o = ok();
                for (String k : new String[]{"qq", "new_chat", "old_chat"}) {
                    o.put(k, store.help == null || store.help.optJSONArray(k) == null ? new JSONArray() : store.help.getJSONArray(k));
                }
                return o;
            }
            case "/search/hot_word":
                return ok().put("list", names(store.hotWords));
            case "/search/key_word": {
                List<String> words = new ArrayList<>();
                for (Store.Pkg pk : store.packages.values()) {
                    addWord(words, pk.n);
                    for (String t : pk.tags) addWord(words, t);
                }
                for (String w : store.hotWords) addWord(words, w);
                return ok().put("list", names(words));
            }
            case "/search/package":
                return searchPackages(r, u);
            case "/cls/home":
                return clsHome();
            case "/cls/normal/special_group": {
                JSONArray special = new JSONArray();
                for (Store.Group g : store.topics) special.put(store.topicJson(g));
                return ok().put("special", special);
            }
            case "/cls/classify_tag_detail": {
                Store.Group g = null;
                for (Store.Group c : store.classify) if (c.id == r.getLong("cid", -1)) g = c;
                if (g == null) return fail("分类不存在");
                return pkgPage(g.name, store.pkgs(g.packages), (int) r.getLong("page", 0));
            }
            case "/collect/action":
                return statistics(r);
            default:
                break;
        }
        if (seg.length == 3 && p.startsWith("/chosen/list/")) {
            long after = num(seg[2]);
            List<Store.Pkg> order = store.pkgs(store.chosen);
            for (Store.Pkg pk : store.packages.values()) if (!order.contains(pk)) order.add(pk);
            return ok().put("list", store.pkgArray(Store.after(order, after, pk -> pk.aid, SIZE)));
        }
        if (seg.length == 2 && seg[0].equals("package")) {
            Store.Pkg pk = store.packages.get((int) num(seg[1]));
            return pk == null ? fail("表情包不存在") : store.pkgDetail(pk, u);
        }
        if (seg.length == 3 && p.startsWith("/cls/normal/")) {
            Store.Group g = store.anyGroup(num(seg[2]));
            if (g == null) return fail("专题不存在");
            List<Store.Pkg> all = store.pkgs(g.packages);
            // The class detail asks without a page: the whole class.
            if (r.get("page") == null) return ok().put("de", g.name).put("total", all.size()).put("list", store.pkgArray(all));
            return pkgPage(g.name, all, (int) r.getLong("page", 0));
        }
        if (seg.length == 3 && p.startsWith("/web/package/")) {
            Store.Pkg pk = store.packages.get((int) num(seg[2]));
            return pk == null ? null : new Html("<html><body><h1>" + pk.n + "</h1><p>" + pk.i + "</p></body></html>");
        }
        if (seg.length == 4 && p.startsWith("/page/web/") && seg[3].equals("share")) {
            Store.Page pg = store.pages.get((int) num(seg[2]));
            return pg == null ? null : new Html("<html><body><h1>" + pg.name + "</h1><p>" + pg.desc + "</p></body></html>");
        }
        boolean needsLogin = p.equals("/page") || p.startsWith("/page/") || p.startsWith("/bbs/") || p.equals("/bbs/post")
                || p.startsWith("/user/") || p.startsWith("/collect") || p.equals("/mobile/image/upload") || p.equals("/obtain_umeng_info");
        if (!needsLogin) return null;
        if (u == null) return new JSONObject(LOGIN_FIRST);
        if (p.equals("/page") || p.startsWith("/page/")) return follow(r, u, seg);
        if (p.startsWith("/bbs/")) return forum(r, u, seg);
        if (p.startsWith("/user/")) return user(r, u);
        if (p.startsWith("/collect")) return collect(r, u);
        if (p.equals("/mobile/image/upload")) return upload(r);
        String token = r.get("device_token");
        if (token == null || token.isEmpty()) return fail("缺少 device_token");
        u.deviceToken = token;
        return ok();
    }

    // ---------------------------------------------------------------- packages and search

    private List<Store.Pkg> rank() {
        List<Store.Pkg> all = new ArrayList<>(store.packages.values());
        all.sort(Comparator.comparingInt((Store.Pkg pk) -> pk.w).reversed());
        return all;
    }

    private JSONObject watch(Req r, boolean packages) throws JSONException {
        String ids = r.get("ids");
        if (ids == null || ids.isEmpty()) return fail("缺少 ids");
        int counted = 0;
        for (String s : ids.split(",")) {
            long id = num(s.trim());
            if (packages && store.packages.containsKey((int) id)) {
                store.packages.get((int) id).w++;
                counted++;
            } else if (!packages && store.post(id) != null) {
                store.post(id).watch++;
                counted++;
            }
        }
        return counted == 0 ? fail("没有可识别的 id") : ok().put("count", counted);
    }

    private static void addWord(List<String> words, String w) {
        if (w != null && !w.isEmpty() && !words.contains(w)) words.add(w);
    }

    private static JSONArray names(List<String> words) throws JSONException {
        JSONArray a = new JSONArray();
        for (String w : words) a.put(new JSONObject().put("name", w));
        return a;
    }

    private JSONObject searchPackages(Req r, Store.User u) throws JSONException {
        String q = r.get("name");
        if (q == null || q.isEmpty()) return fail("请输入要搜索的内容");
        String ql = q.toLowerCase(Locale.ROOT);
        List<Store.Pkg> hits = new ArrayList<>();
        for (Store.Pkg pk : store.packages.values()) {
            boolean match = pk.n.toLowerCase(Locale.ROOT).contains(ql);
            for (String t : pk.tags) match |= t.toLowerCase(Locale.ROOT).contains(ql);
            if (match) hits.add(pk);
        }
        List<Store.Page> related = new ArrayList<>();
        for (Store.Page pg : store.pages.values()) {
            boolean match = pg.name.toLowerCase(Locale.ROOT).contains(ql);
            for (Store.Pkg pk : hits) match |= store.pagesOf(pk.aid).contains(pg);
            if (match) related.add(pg);
        }
        JSONArray list = new JSONArray();
        for (Store.Pkg pk : Store.page(hits, (int) r.getLong("page", 0), SIZE)) list.put(store.searchPkg(pk, u));
        return ok().put("total", hits.size()).put("list", list).put("page_list", store.pageArray(related, u));
    }

    private JSONObject pkgPage(String title, List<Store.Pkg> all, int page) throws JSONException {
        return ok().put("de", title).put("total", all.size()).put("list", store.pkgArray(Store.page(all, page, SIZE)));
    }

    private JSONObject clsHome() throws JSONException {
        JSONArray classify = new JSONArray();
        for (Store.Group g : store.classify) {
            JSONArray covers = new JSONArray();
            for (Store.Pkg pk : store.pkgs(g.packages)) if (covers.length() < 3) covers.put(pk.c);
            classify.put(new JSONObject().put("id", g.id).put("name", g.name).put("tags", new JSONArray(g.tags)).put("covers", covers));
        }
        JSONArray normal = new JSONArray();
        for (Store.Group g : store.classes) {
            normal.put(new JSONObject().put("id", g.id).put("c", g.cover).put("n", g.name).put("ic", g.packages.size()));
        }
        List<Store.Pkg> rank = rank();
        return ok().put("classify_list", classify).put("normal_list", normal)
                .put("rank_list", store.pkgArray(rank.subList(0, Math.min(3, rank.size()))));
    }

    private JSONObject statistics(Req r) throws JSONException {
        String data = r.get("data");
        if (data == null || data.isEmpty()) return fail("缺少 data");
        JSONArray rows;
        try {
            rows = new JSONArray(data);
        } catch (JSONException e) {
            return fail("data 不是 JSON 数组");
        }
        for (int k = 0; k < rows.length(); k++) {
            if (rows.optJSONObject(k) == null || rows.getJSONObject(k).optString("action").isEmpty()) {
                return fail("第 " + k + " 行缺少 action");
            }
        }
        store.statisticRows += rows.length();
        return ok().put("count", rows.length());
    }

    // ---------------------------------------------------------------- follow pages and feeds

    private List<Store.Feed> followedFeeds(Store.User u) {
        List<Store.Feed> out = new ArrayList<>();
        for (Store.Feed f : store.feeds) if (u.follows.contains(f.pageId)) out.add(f);
        return out;
    }

    private List<Store.Page> pagesBy(Store.User u, boolean followed) {
        List<Store.Page> out = new ArrayList<>();
        for (Store.Page pg : store.pages.values()) if (u.follows.contains(pg.id) == followed) out.add(pg);
        return out;
    }

    private JSONObject follow(Req r, Store.User u, String[] seg) throws JSONException {
        String p = r.path;
        switch (p) {
            case "/page":
                return ok().put("p_list", store.pageArray(pagesBy(u, false), u));
            case "/page/home": {
                u.homeSeen = System.currentTimeMillis();
                JSONObject o = ok().put("follow_count", u.follows.size());
                List<Store.Page> rest = pagesBy(u, false);
                if (!rest.isEmpty()) {
                    Store.Page pg = rest.get(0);
                    o.put("recommend", new JSONObject().put("id", pg.id).put("avatar", pg.avatar).put("name", pg.name).put("desc", pg.desc));
                }
                return o.put("feed_list", store.feedArray(Store.after(followedFeeds(u), 0, f -> f.id, SIZE), u));
            }
            case "/page/feeds":
                return ok().put("feed_list", store.feedArray(Store.after(followedFeeds(u), r.getLong("last_id", 0), f -> f.id, SIZE), u));
            case "/page/follows":
                return ok().put("follow_list", store.pageArray(pagesBy(u, true), u));
            case "/page/unfollows":
                return ok().put("unfollow_list", store.pageArray(pagesBy(u, false), u));
            case "/page/follow": {
                String ids = r.get("ids");
                if (ids == null || ids.isEmpty()) return fail("缺少 ids");
                List<Integer> add = new ArrayList<>();
                for (String s : ids.split(",")) {
                    int id = (int) num(s.trim());
                    if (!store.pages.containsKey(id)) return fail("表情页不存在：" + s);
                    add.add(id);
                }
                u.follows.addAll(add);
                return ok().put("follow_count", u.follows.size());
            }
            case "/page/follow_cancel": {
                int id = (int) r.getLong("pid", -1);
                if (!store.pages.containsKey(id)) return fail("表情页不存在");
                u.follows.remove(id);
                return ok().put("follow_count", u.follows.size());
            }
            default:
                break;
        }
        if (seg.length == 4 && seg[1].equals("special")) {
            Store.Page pg = store.pages.get((int) num(seg[2]));
            if (pg == null) return fail("表情页不存在");
            List<Store.Feed> feeds = new ArrayList<>();
            for (Store.Feed f : store.feeds) if (f.pageId == pg.id) feeds.add(f);
            if (seg[3].equals("home")) {
                return store.pageJson(pg, u).put("rt", true).put("feed_count", feeds.size())
                        .put("feed_list", store.feedArray(Store.after(feeds, 0, f -> f.id, SIZE), u));
            }
            if (seg[3].equals("feed")) {
                return ok().put("feed_list", store.feedArray(Store.after(feeds, r.getLong("last_id", 0), f -> f.id, SIZE), u));
            }
        }
        if (seg.length == 4 && seg[1].equals("package") && (seg[3].equals("like") || seg[3].equals("unlike"))) {
            int aid = (int) num(seg[2]);
            int tp = (int) r.getLong("tp", -1);
            boolean known = false;
            for (Store.Feed f : store.feeds) known |= f.packageId == aid && f.tp == tp;
            if (!known) return fail("动态不存在");
            String key = tp + ":" + aid;
            if (seg[3].equals("like")) u.likedFeeds.add(key);
            else u.likedFeeds.remove(key);
            return ok().put("is_like", u.likedFeeds.contains(key));
        }
        return null;
    }

    // ---------------------------------------------------------------- forum

    private List<Store.Post> newest(List<Store.Post> list) {
        List<Store.Post> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((Store.Post x) -> x.time).reversed());
        return out;
    }

    private JSONObject forum(Req r, Store.User u, String[] seg) throws JSONException {
        String p = r.path;
        if (p.equals("/bbs/home")) {
            int mine = 0;
            for (Store.Post x : store.posts) if (x.userId == u.id) mine++;
            JSONObject info = new JSONObject().put("id", u.id).put("name", u.name).put("avatar", u.avatar)
                    .put("post_num", mine).put("mess_num", unread(u));
            JSONArray depts = new JSONArray();
            for (Store.Dept d : store.depts.values()) depts.put(store.deptJson(d));
            List<Store.Post> hot = newest(store.posts);
            hot.sort(Comparator.comparingInt((Store.Post x) -> x.likers.size() + x.comments.size()).reversed());
            return ok().put("user_info", info).put("cls_lists", depts).put("hot_lists", store.postArray(Store.page(hot, 0, 5), u));
        }
        if (seg.length == 3 && seg[1].equals("classify")) {
            Store.Dept d = store.depts.get(num(seg[2]));
            if (d == null) return fail("版块不存在");
            int page = (int) r.getLong("page", 0);
            List<Store.Post> top = new ArrayList<>(), rest = new ArrayList<>();
            for (Store.Post x : newest(store.posts)) {
                if (d.isAll || x.deptId == d.id) (x.top ? top : rest).add(x);
            }
            return ok().put("top_posts", store.postArray(page == 0 ? top : new ArrayList<>(), u))
                    .put("post_list", store.postArray(Store.page(rest, page, SIZE), u));
        }
        if (p.equals("/bbs/post")) return newPost(r, u);
        if (seg.length >= 3 && seg[1].equals("post")) {
            Store.Post post = store.post(num(seg[2]));
            if (post == null) return fail("帖子不存在");
            if (seg.length == 3) {
                post.watch++;
                JSONObject info = store.postJson(post, u);
                JSONArray likers = new JSONArray();
                for (long id : post.likers) likers.put(store.userName(id));
                info.put("user_like", likers);
                return ok().put("owner_info", store.userBrief(post.userId)).put("post_info", info)
                        .put("comment_list", comments(post.comments, 0, false, post));
            }
            if (seg[3].equals("like")) {
                if (!post.likers.remove(u.id)) {
                    post.likers.add(u.id);
                }
                return ok().put("is_like", post.likers.contains(u.id)).put("like_num", post.likers.size());
            }
            if (seg[3].equals("comment")) {
                boolean add = "POST".equals(r.method) || r.get("content") != null || r.get("urls") != null;
                if (!add) {
                    return ok().put("comment_list", comments(post.comments, r.getLong("last_id", 0),
                            "true".equals(r.get("only_host")), post));
                }
                return newComment(r, u, post);
            }
        }
        return null;
    }

    private JSONArray comments(List<Store.Comment> all, long lastId, boolean onlyHost, Store.Post post) throws JSONException {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : all) if (!onlyHost || c.userId == post.userId) list.add(c);
        JSONArray a = new JSONArray();
        for (Store.Comment c : Store.after(list, lastId, c -> c.id, 20)) a.put(store.commentJson(c));
        return a;
    }

    private static List<String> urls(Req r) {
        List<String> out = new ArrayList<>();
        String s = r.get("urls");
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private JSONObject newPost(Req r, Store.User u) throws JSONException {
        Store.Dept d = store.depts.get(r.getLong("classify_id", -1));
        if (d == null || d.isAll) return fail("请选择版块");
        String content = r.get("content") == null ? "" : r.get("content");
        List<String> images = urls(r);
        if (content.isEmpty() && images.isEmpty()) return fail("内容不能为空");
        Store.Post post = new Store.Post();
        post.id = ++store.nextId;
        post.deptId = d.id;
        post.userId = u.id;
        post.title = r.get("title") == null ? "" : r.get("title");
        post.content = content;
        post.images = images;
        post.time = System.currentTimeMillis();
        store.posts.add(post);
        return ok().put("id", post.id).put("post_info", store.postJson(post, u));
    }

    private JSONObject newComment(Req r, Store.User u, Store.Post post) throws JSONException {
        String content = r.get("content") == null ? "" : r.get("content");
        List<String> emotions = urls(r);
        if (content.isEmpty() && emotions.isEmpty()) return fail("内容不能为空");
        Store.Comment c = new Store.Comment();
        c.id = ++store.nextId;
        c.userId = u.id;
        c.content = content;
        c.emotions = emotions;
        c.time = System.currentTimeMillis();
        c.floor = post.comments.size() + 1;
        c.responseId = r.getLong("response_id", 0);
        post.comments.add(c);
        store.notify(post.userId, u.id, post, 1, content, emotions);
        if (c.responseId != post.userId) store.notify(c.responseId, u.id, post, 1, content, emotions);
        return ok().put("id", c.id).put("floor", c.floor);
    }

    private static int unread(Store.User u) {
        int n = 0;
        for (Store.Msg m : u.messages) if (!m.read) n++;
        return n;
    }

    private JSONObject user(Req r, Store.User u) throws JSONException {
        switch (r.path) {
            case "/user/post": {
                List<Store.Post> mine = new ArrayList<>();
                for (Store.Post x : newest(store.posts)) if (x.userId == u.id) mine.add(x);
                return ok().put("post_list", store.postArray(Store.page(mine, (int) r.getLong("page", 0), SIZE), u));
            }
            case "/user/message": {
                JSONArray a = new JSONArray();
                for (Store.Msg m : Store.page(u.messages, (int) r.getLong("page", 0), SIZE)) a.put(store.msgJson(m));
                for (Store.Msg m : u.messages) m.read = true;
                return ok().put("message_list", a);
            }
            case "/user/message_num": {
                boolean fresh = false;
                for (Store.Feed f : followedFeeds(u)) fresh |= f.time > u.homeSeen;
                return ok().put("mess_num", unread(u)).put("is_read", fresh);
            }
            case "/user/name": {
                String name = r.get("name");
                int len = name == null ? 0 : name.codePointCount(0, name.length());
                if (len < 2 || len > 16) return fail("昵称为2-16个字符");
                for (Store.User other : store.users.values()) {
                    if (other != u && name.equals(other.name)) return fail("昵称已被占用");
                }
                u.name = name;
                return ok().put("name", name);
            }
            case "/user/avatar": {
                String url = r.get("avatar_url");
                if (url == null || url.isEmpty()) return fail("缺少 avatar_url");
                u.avatar = url;
                return ok().put("avatar", url);
            }
            default:
                return null;
        }
    }

    private JSONObject upload(Req r) throws JSONException {
        Req.FilePart f = r.files.get("image");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (f == null || f.data.length == 0) return fail("没有图片文件");
        String ext = Images.contentType(f.data).equals("image/gif") ? ".gif" : f.fileName.toLowerCase(Locale.ROOT).endsWith(".jpg") ? ".jpg" : ".png";
        String path = "upload_" + (++store.nextId) + ext;
        store.uploads.put(path, f.data);
        return ok().put("file_path", path);
    }

    // ---------------------------------------------------------------- collects (favourites)

    private JSONObject collect(Req r, Store.User u) throws JSONException {
        switch (r.path) {
            case "/collect": {
                JSONArray packs = new JSONArray();
                for (Store.Pkg pk : store.pkgs(u.starredPackages)) packs.put(store.collectPkg(pk));
                return ok().put("emotion_list", new JSONArray(u.starredEmotions)).put("package_list", packs);
            }
            case "/collect/package":
            case "/collect/package/remove": {
                int id = (int) r.getLong("package_id", -1);
                if (!store.packages.containsKey(id)) return fail("表情包不存在");
                u.starredPackages.remove((Integer) id);
                if (!r.path.endsWith("/remove")) u.starredPackages.add(id);
                return ok();
            }
            case "/collect/emotion":
            case "/collect/emotion/remove": {
                String url = r.get("emotion_url");
                if (url == null || url.isEmpty()) return fail("缺少 emotion_url");
                u.starredEmotions.remove(url);
                if (!r.path.endsWith("/remove")) u.starredEmotions.add(url);
                return ok();
            }
            default:
                return null;
        }
    }
}
