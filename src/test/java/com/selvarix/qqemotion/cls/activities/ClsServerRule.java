/*
 * A JUnit rule that, before each test, loads the standard seed, adds the classes 305 and 306, the
 * packages 109 to 112 and the topic 403, writes the result to a temporary file and starts the stub
 * server on it. After the test it stops the server and deletes the file.
 */
package com.selvarix.qqemotion.cls.activities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The replacement backend on the standard seed plus a class without packages (305 空分类), a class
 * of 12 packages (306 全都要, with 109 to 112 表情109...) and a special group whose first cover is
 * not among its packages (403 封面之外).
 */
public class ClsServerRule extends ExternalResource {

    private StubServer server;
    private File seed;

    @Override
    protected void before() throws Throwable {
        // The seed path is relative, so the tests must run from the directory that holds
        // stubs/server.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
        data.getJSONArray("classes").put(new JSONObject()
                .put("id", 305).put("n", "空分类").put("c", "cls_305.png").put("packages", new JSONArray()));
        // Packages 109 to 112 are added first so that class 306 can list twelve ids from 101 to
        // 112.
        for (int aid = 109; aid <= 112; aid++) {
            data.getJSONArray("packages").put(new JSONObject().put("aid", aid).put("n", "表情" + aid));
        }
        data.getJSONArray("classes").put(new JSONObject().put("id", 306).put("n", "全都要").put("c", "cls_306.png")
                .put("packages", new JSONArray("[101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112]")));
        // The first cover, 108, lies outside the data list [101, 102], the case the list test's
        // fallback to index 0 relies on.
        data.getJSONArray("topics").put(new JSONObject()
                .put("id", 403).put("title", "封面之外").put("subtitle", "封面不在其中")
                .put("cover", new JSONArray("[108, 101, 102]")).put("data", new JSONArray("[101, 102]")));
        // The seed is written to a new temporary file for each test, so no test sees another
        // test's additions.
        seed = File.createTempFile("cls-seed", ".json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(seed.toPath()).useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
        seed.delete();
    }
}
