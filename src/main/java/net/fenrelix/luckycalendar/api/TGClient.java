/*
 * Sends ad events and finished reward videos to the app's API server as JSON POSTs. Both public
 * calls build a body and pass it to post, which adds the uid, resolves the host from preferences
 * (falling back to the api_host resource) and queues the request on one shared background thread,
 * so requests go out one at a time in call order. The callback gets the parsed JSON object or a
 * failure, posted to the main looper through Prometheus.sHandler.
 */
package net.fenrelix.luckycalendar.api;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.utils.AppContext;
import net.fenrelix.luckycalendar.utils.Prometheus;

/**
 * The app's API server. Each call is a JSON POST made off the main thread; its answer reaches the
 * callback on the main thread.
 */
public class TGClient {

    static final String TAG = "TGClient";

    /**
     * Preference key of the server address; the string resource api_host is the default.
     */
    public static final String KEY_API_HOST = "api_host";

    /**
     * A single worker: a slow request (10 s connect and 10 s read timeouts) delays the ones queued
     * behind it.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Reports one ad event. params is a map, or "" or null when there is none.
     */
    public static void trackAd(String placement, String type, String scene, String event, String platformId, Object params, IDataBack<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("placement", placement);
        body.addProperty("type", type);
        body.addProperty("scene", scene);
        body.addProperty("event", event);
        body.addProperty("platformId", platformId);
        // Gson turns a map into a JSON object; null becomes JSON null and "" a JSON string.
        body.add("params", new Gson().toJsonTree(params));
        post("ad/track", body, callback);
    }

    /**
     * Uploads a finished reward video. The answer may carry a risk warning (r_a, r_l, r_a_d).
     */
    public static void adDone(String scene, String type, String platformId, Object adsParams, IDataBack<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("scene", scene);
        body.addProperty("type", type);
        body.addProperty("platformId", platformId);
        body.add("params", new Gson().toJsonTree(adsParams));
        post("ad/done", body, callback);
    }

    private static void post(String path, JsonObject body, IDataBack<JsonObject> callback) {
        // Added in post, so callers never set it; without a user the value is the empty string
        // from DataHelper.getUid.
        body.addProperty("uid", DataHelper.getUid());
        // Read on each call, so a changed preference applies to the next request; path is appended
        // as is, so the stored host must end with a slash, e.g. host/ + ad/track gives
        // host/ad/track.
        String url = DataHelper.spUtils.getString(KEY_API_HOST, AppContext.get().getString(R.string.api_host)) + path;
        sExecutor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any status other than 200, other 2xx codes included, becomes a failure with that
                // code and no exception; the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(callback, null, code, connection.getResponseMessage());
                    return;
                }
                JsonObject response;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // A reply that is not a JSON object throws here and reaches the catch below as
                    // code -1.
                    response = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (callback != null) {
                    Prometheus.sHandler.post(() -> callback.onSuccess(response));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, url, e);
                // Connection, I/O and parse errors all end here with code -1 and the exception
                // attached.
                fail(callback, e, -1, e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Logs, then hands the failure to the main thread; with a null callback only the log remains.
     */
    private static void fail(IDataBack<JsonObject> callback, Throwable error, int code, String msg) {
        LogUtils.d(TAG, "fail: " + code + ", " + msg);
        if (callback != null) {
            Prometheus.sHandler.post(() -> callback.onFailure(error, code, msg));
        }
    }
}
