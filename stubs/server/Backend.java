/*
 * Keeps users in memory by id and answers REST calls through handle, which parses the body as a
 * JSON object and dispatches on the method and path joined by a space. Login checks the name and
 * password, gives the user a fresh random token and then tells the login listener. Check-token,
 * change-password and schedule look the user up by userId and token, so a later login's new token
 * makes the old one fail: 400 for check-token, 401 for the others. Missing or JSON-null fields
 * read as empty strings. Every public method is synchronized on the instance, and user and
 * schedule-item ids share one counter that reset does not rewind.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the streaming backend's data and REST API (behind http://streaming.example:9061):
 * in-memory users, their schedules and the app's settings. BackendServer serves it over HTTP.
 * Each login gives the user a new token; the calls of a logged-in user must carry the current one.
 */
public class Backend {

    /** A REST answer: the HTTP status and the JSON body. */
    public static final class Answer {
        public final int status;
        public final String json;

        Answer(int status, JsonElement json) {
            this.status = status;
            this.json = json.toString();
        }
    }

    /** A stored user. */
    public static final class User {
        public final String id;
        public final String userName;
        public final String name;
        public String password;
        public String token;
        public final List<JsonObject> schedule = new ArrayList<>();

        User(String id, String userName, String password, String name) {
            this.id = id;
            this.userName = userName;
            this.password = password;
            this.name = name;
        }
    }

    /** Told when a user logs in, so that the user's other sessions can check their token. */
    public interface LoginListener {
        void onLogin(User user);
    }

    private static final String SESSION_EXPIRED = "Session expired, please login again";

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private int appVersion;
    private int nextId;
    private LoginListener loginListener = user -> { };

    public Backend() {
        reset();
    }

    /** Back to the seed data: two users with their schedules, and the app version 1. */
    public synchronized void reset() {
        usersById.clear();
        appVersion = 1;
        User demo = addUser("demo", "demo123", "Demo User");
        addSchedule(demo, "Morning live class", "2026-12-16 09:00", "7001001001", "live1", "teacher", false);
        addSchedule(demo, "Evening audio session", "2026-12-16 18:00", "7001001002", "live2", "", true);
        addUser("viewer", "viewer123", "Viewer");
    }

    public synchronized User addUser(String userName, String password, String name) {
        User user = new User("u" + (++nextId), userName, password, name);
        usersById.put(user.id, user);
        return user;
    }

    /** Adds an item to the user's schedule and answers its id. */
    public synchronized String addSchedule(User user, String title, String startTime, String meetingId,
                                           String meetingPassword, String hostName, boolean isAudio) {
        JsonObject item = new JsonObject();
        item.addProperty("_id", "s" + (++nextId));
        item.addProperty("title", title);
        item.addProperty("startTime", startTime);
        item.addProperty("meetingId", meetingId);
        item.addProperty("meetingPassword", meetingPassword);
        item.addProperty("userId", hostName);
        item.addProperty("isAudio", isAudio);
        user.schedule.add(item);
        return item.get("_id").getAsString();
    }

    public synchronized User findUser(String userName) {
        for (User user : usersById.values()) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** The version code of the newest app; above the installed one, the app asks to update. */
    public synchronized void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public synchronized void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /** The user that the credentials name, when the token is the user's current one. */
    public synchronized User authenticate(String userId, String token) {
        User user = usersById.get(userId);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    public synchronized Answer handle(String method, String path, String body) {
        JsonObject request = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (method + " " + path) {
            case "POST /api/loginm":
                return login(text(request, "userName"), text(request, "password"));
            case "GET /api/setting/mobile":
                JsonObject config = new JsonObject();
                config.addProperty("sdkKey", "stub-sdk-key");
                config.addProperty("sdkSecret", "stub-sdk-secret");
                config.addProperty("website", "https://example.com/live");
                config.addProperty("pVersion", appVersion);
                return new Answer(200, config);
            case "POST /api/check-tokenm":
                return sessionOf(request) == null
                        ? message(400, "You are logged in on another device")
                        : message(200, "Token is valid");
            case "POST /api/change-passwordm":
                return changePassword(sessionOf(request), text(request, "oldPassword"), text(request, "newPassword"));
            case "POST /api/schedulem":
                return schedule(sessionOf(request));
            default:
                return message(404, "Not found: " + method + " " + path);
        }
    }

    private User sessionOf(JsonObject request) {
        return authenticate(text(request, "userId"), text(request, "token"));
    }

    private Answer changePassword(User user, String oldPassword, String newPassword) {
        if (user == null) {
            return message(401, SESSION_EXPIRED);
        }
        if (!user.password.equals(oldPassword)) {
            return message(400, "Old password is incorrect");
        }
        user.password = newPassword;
        return message(200, "Password changed successfully");
    }

    private Answer schedule(User user) {
        if (user == null) {
            return message(401, SESSION_EXPIRED);
        }
        JsonArray schedule = new JsonArray();
        user.schedule.forEach(schedule::add);
        return new Answer(200, schedule);
    }

    private Answer login(String userName, String password) {
        User user = findUser(userName);
        if (user == null || !user.password.equals(password)) {
            return message(400, "Invalid username or password");
        }
        user.token = UUID.randomUUID().toString();
        loginListener.onLogin(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", user.id);
        answer.addProperty("name", user.name);
        answer.addProperty("userType", "user");
        answer.addProperty("token", user.token);
        answer.addProperty("subscriptionDays", "30");
        return new Answer(200, answer);
    }

    private static String text(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static Answer message(int status, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return new Answer(status, answer);
    }
}
