package com.gd.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static com.gd.backend.Backend.post;

/**
 * The plugin library's servers (com.lorriria): its SDK host https://api.game-sdk.example, with
 * pack/init (ConfigMgr.packInit), pack/queryPackageConfig (FlowBundle), pack/reportError
 * (Reporter) and upload/image (the basic plugin's uploadImage), and its files on
 * https://cdn.example: the React Native bundle (RnBundlePush), a loading page (loadingPage) and
 * the uploaded images.
 * <p>
 * Requests are JSON bodies, and the upload a multipart form; {@link #params} turns both into the
 * request's parameters (JSON members, nested ones as JSON text; form fields, a file field as its
 * file name and, under "NAME.content", its content). Answers are {status:"success", data} or
 * {status:"fail", msg}. Uploaded files are kept as the text they arrived as (exact for text
 * content) and served back at the url the upload answers.
 */
final class Modo {

    static final String HOST = "api.game-sdk.example";
    static final String BUNDLE_PATH = "/rn/index.android.bundle";
    static final String LOADING_PAGE_PATH = "/page/loading.html";

    /** Files served on cdn.example, by path. */
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static int nextUpload = 1;

    private Modo() {
    }

    static void routes() {
        FILES.put(BUNDLE_PATH, "__d(function(){/* React Native bundle of the game */});\n"
                .getBytes(StandardCharsets.UTF_8));
        FILES.put(LOADING_PAGE_PATH, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Loading</title>"
                + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8));
        post(HOST, "/pack/init", Modo::packInit);
        post(HOST, "/pack/queryPackageConfig", Modo::queryPackageConfig);
        post(HOST, "/pack/reportError", p -> p.containsKey("msg") ? success(null) : fail("no msg"));
        post(HOST, "/upload/image", Modo::uploadImage);
    }

    /** The file at this path of cdn.example, or null. */
    static byte[] file(String host, String path) {
        return host.equals(Backend.CDN) ? FILES.get(path) : null;
    }

    /** Parameters of a JSON body ("{...}") or of a multipart form body ("--BOUNDARY..."). */
    static Map<String, String> params(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            JSONObject json = JSON.parseObject(body);
            for (String key : json.keySet()) {
                params.put(key, json.getString(key));
            }
            return params;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(Pattern.quote(boundary))) {
            int blank = part.indexOf("\r\n\r\n");
            if (blank < 0) {
                continue;
            }
            String head = part.substring(0, blank);
            String content = part.substring(blank + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName == null) {
                params.put(name, content);
            } else {
                params.put(name, fileName);
                params.put(name + ".content", content);
            }
        }
        return params;
    }

    private static String attribute(String head, String attribute) {
        int at = head.indexOf(" " + attribute + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + attribute.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /**
     * ConfigMgr's pack init: the configs the library keeps (each object under data is stored as
     * the type named by its key without "Config"); the request must name the app's package.
     */
    private static JSONObject packInit(Map<String, String> p) {
        if (p.get("packageName") == null || p.get("packageName").isEmpty()) {
            return fail("packageName missing");
        }
        return success(JSON.parseObject("{initConfig:{cdnList:['https://" + HOST + "/'],path:'pack/init',tryCount:2},"
                + "envConfig:{mode:'release'},egretConfig:{supportVersion:'5.3.0'},"
                + "reportErrorConfig:{cdnList:['https://" + HOST + "/'],path:'pack/reportError',tryCount:1}}"));
    }

    /**
     * FlowBundle's package config: the game's environment, the address to ask next time, and the
     * React Native bundle to update to at once.
     */
    private static JSONObject queryPackageConfig(Map<String, String> p) {
        if (p.get("packageName") == null || p.get("packageName").isEmpty()) {
            return fail("packageName missing");
        }
        return success(JSON.parseObject("{gameConfig:{env:'release'},"
                + "initConfig:{cdnList:['https://" + HOST + "/'],path:'pack/queryPackageConfig'},"
                + "zipConfig:{updateMode:'immediate',cdnList:['https://" + Backend.CDN + "/'],"
                + "path:'" + BUNDLE_PATH.substring(1) + "',tryCount:2}}"));
    }

    /** An image upload (multipart field "file"): kept and served at the url answered. */
    private static JSONObject uploadImage(Map<String, String> p) {
        if (p.get("file") == null || p.get("file.content") == null) {
            return fail("no file");
        }
        String path = "/upload/" + nextUpload++ + "/" + p.get("file");
        FILES.put(path, p.get("file.content").getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject();
        data.put("url", "https://" + Backend.CDN + path);
        return success(data);
    }

    private static JSONObject success(JSONObject data) {
        JSONObject json = new JSONObject();
        json.put("status", "success");
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static JSONObject fail(String msg) {
        JSONObject json = new JSONObject();
        json.put("status", "fail");
        json.put("msg", msg);
        return json;
    }
}
