/*
 * Sends JSON requests to the backend and hands the parsed models back on the main thread. Each
 * public method picks the HTTP verb and the model class and passes the callback's three methods to
 * request. request turns the body into a JSON tree on the caller's thread, then on a pooled worker
 * it builds the URL with resolve and withQuery, sends, and reads the status and body. A 2xx body
 * then goes through parse, and any other through message.
 */
package api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import callback.ApiCallback;
import callback.ConfigCallback;
import callback.LoginCallback;
import callback.ScheduleCallback;
import model.ApiError;
import model.ApiMessage;
import model.AppConfig;
import model.ChangePasswordRequest;
import model.LoginRequest;
import model.Schedule;
import model.SettingsRequest;
import model.TokenRequest;
import model.UserInfo;

/**
 * The app's HTTP client. Each call sends its request as JSON to the URL given, on a background
 * thread, and parses the answer into the callback's model list (an array gives one model an
 * element, an object one model). An answer outside 2xx goes to onErrorResponse with the server's
 * message and the HTTP status; a failure to connect or to read goes to onError. Callbacks run on
 * the main thread. useCaches is handed to the connection.
 */
public class ApiClient {
    /** The backend's base address that the app's URLs start with. */
    public static final String DEFAULT_BASE_URL = "http://streaming.example:9061";
    /** The system property that, when set, replaces DEFAULT_BASE_URL, e.g. http://localhost:9061. */
    public static final String BASE_URL_PROPERTY = "backend.url";

    /**
     * Gson instances are thread-safe, so one serves the caller's thread and every worker.
     */
    private final Gson gson = new Gson();
    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests don't queue
     * behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** The URL with the backend's base address replaced by the one that BASE_URL_PROPERTY sets. */
    public static String resolve(String url) {
        // Example: DEFAULT_BASE_URL + "/login" with the property set becomes the property's value
        // + "/login"; with no property, or a URL not starting with DEFAULT_BASE_URL, the URL comes
        // back unchanged.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || !url.startsWith(DEFAULT_BASE_URL)) {
            return url;
        }
        return base + url.substring(DEFAULT_BASE_URL.length());
    }

    public void getSettings(Context context, ConfigCallback callback, SettingsRequest request, String url, boolean useCaches) {
        // As a GET, the settings request's fields go into the query string through withQuery, and
        // no body is written.
        request("GET", url, request, useCaches, AppConfig.class,
                callback::onSuccess, callback::onErrorResponse, callback::onError);
    }

    public void login(Context context, LoginCallback callback, LoginRequest request, String url, boolean useCaches) {
        request("POST", url, request, useCaches, UserInfo.class,
                callback::onSuccess, callback::onErrorResponse, callback::onError);
    }

    public void changePassword(Context context, ApiCallback callback, ChangePasswordRequest request, String url, boolean useCaches) {
        request("POST", url, request, useCaches, ApiMessage.class,
                callback::onSuccess, callback::onErrorResponse, callback::onError);
    }

    public void checkToken(Context context, ApiCallback callback, TokenRequest request, String url, boolean useCaches) {
        request("POST", url, request, useCaches, ApiMessage.class,
                callback::onSuccess, callback::onErrorResponse, callback::onError);
    }

    public void getSchedule(Context context, ScheduleCallback callback, TokenRequest request, String url, boolean useCaches) {
        request("POST", url, request, useCaches, Schedule.class,
                callback::onSuccess, callback::onErrorResponse, callback::onError);
    }

    private <T> void request(String method, String url, Object body, boolean useCaches, Class<T> model,
                             Consumer<List<T>> onSuccess, Consumer<ApiError> onErrorResponse,
                             Consumer<Exception> onError) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // This runs before the task is queued, so a body that is not a JSON object throws to the
        // caller here and reaches no callback.
        JsonObject json = gson.toJsonTree(body).getAsJsonObject();
        executor.execute(() -> {
            try {
                String answer;
                int code;
                // Opened outside the inner try, so a malformed URL or a failed open skips
                // disconnect and goes straight to onError.
                HttpURLConnection connection = (HttpURLConnection) new URL(withQuery(method, resolve(url), json)).openConnection();
                try {
                    connection.setRequestMethod(method);
                    connection.setUseCaches(useCaches);
                    connection.setRequestProperty("Accept", "application/json");
                    // Only a POST writes a body; a GET carries its fields in the query instead.
                    if (method.equals("POST")) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // Closing the stream finishes the body before the response is read.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(gson.toJson(json).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Blocks until the server answers; an I/O failure here ends in onError.
                    code = connection.getResponseCode();
                    // Statuses of 400 and up carry their body on the error stream, which may be
                    // null; read turns null into an empty string.
                    answer = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                } finally {
                    // In finally so the connection is released whether reading succeeded or threw.
                    connection.disconnect();
                }
                // Parsing happens on the worker, so a malformed 2xx body throws into the catch
                // below and ends in onError, not onSuccess.
                if (code >= 200 && code < 300) {
                    List<T> results = parse(answer, model);
                    mainThread.post(() -> onSuccess.accept(results));
                } else {
                    // Example: a 401 with {"message":"Bad token"} gives ApiError("Bad token",
                    // 401); a plain-text 500 body becomes the message as it stands.
                    ApiError error = new ApiError(message(answer), code);
                    mainThread.post(() -> onErrorResponse.accept(error));
                }
            } catch (Exception e) {
                // Catches everything thrown on the worker, parsing included, so a failed request
                // still reaches a callback on the main thread.
                mainThread.post(() -> onError.accept(e));
            }
        });
    }

    /** A GET carries the request's non-empty fields as query parameters. */
    private static String withQuery(String method, String url, JsonObject json) {
        // Non-GET requests keep the URL unchanged because their fields travel in the body.
        if (!method.equals("GET")) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            // Gson leaves null fields out of the tree by default, so they never reach this loop; a
            // nested object or array here throws, and the worker's catch sends that to onError.
            String value = field.getValue().getAsString();
            // Example: {"token":"abc","filter":""} as a GET adds only token=abc to the query.
            if (!value.isEmpty()) {
                builder.appendQueryParameter(field.getKey(), value);
            }
        }
        return builder.build().toString();
    }

    private <T> List<T> parse(String answer, Class<T> model) {
        JsonElement element = JsonParser.parseString(answer);
        // A non-array answer, an object or a primitive, becomes a list of one model.
        if (!element.isJsonArray()) {
            // singletonList is immutable, so a single result can't be added to.
            return Collections.singletonList(gson.fromJson(element, model));
        }
        List<T> results = new ArrayList<>();
        // Each array element maps to one model, in the array's order.
        for (JsonElement item : element.getAsJsonArray()) {
            results.add(gson.fromJson(item, model));
        }
        return results;
    }

    /** The "message" of a JSON error answer, or the answer itself. */
    private static String message(String answer) {
        try {
            JsonElement element = JsonParser.parseString(answer);
            // Only an object with a "message" field yields that field; an array, a number or an
            // object without it falls through to the raw text.
            if (element.isJsonObject() && element.getAsJsonObject().has("message")) {
                return element.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: the text is the message
        }
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            // A missing error stream reads as an empty body, and message then passes it through as
            // the error text.
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads up to 4096 bytes at a time until the stream ends, and decodes only once at the
            // end, so a multi-byte UTF-8 character split across two chunks stays whole.
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
    }
}
