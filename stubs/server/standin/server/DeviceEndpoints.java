package standin.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's device API (not available here), on the {@link CloudServer}: binds
 * cameras to the signed-in account ({@code /device/v2/add}), keeps the description the account
 * sends for a bound camera ({@code /device/v2/update}), tells who manages a camera
 * ({@code /device/v2/manager}) and shows a user's public name ({@code /user/public/show}). A camera
 * bound as "camera_major" is managed by that account; another account's bind then answers 550.
 */
public class DeviceEndpoints {
    /** Camera uid to the user id of its major account. */
    public final Map<String, String> majors = new HashMap<>();

    public static DeviceEndpoints addTo(final CloudServer server) {
        final DeviceEndpoints d = new DeviceEndpoints();
        server.handle("/device/v2/add", req -> {
            String userid = server.userOf(req.optString("authkey"));
            if (userid == null || !userid.equals(req.optString("userid"))) {
                return CloudServer.reply(401);
            }
            String did = req.optString("did");
            String major = d.majors.get(did);
            if (major != null && !major.equals(userid)) {
                return CloudServer.reply(550);
            }
            JSONObject info = req.optJSONObject("info");
            if ("camera_major".equals(info == null ? null : info.optString("permission"))) {
                d.majors.put(did, userid);
            }
            server.devices.computeIfAbsent(userid, k -> new HashSet<>()).add(did);
            return CloudServer.reply(200);
        });
        server.handle("/device/v2/manager", req -> {
            if (server.userOf(req.optString("authkey")) == null) {
                return CloudServer.reply(401);
            }
            String major = d.majors.get(req.optString("did"));
            return major == null ? CloudServer.reply(404) : CloudServer.reply(200, "manager", major);
        });
        server.handle("/device/v2/delete", req -> {
            String userid = server.userOf(req.optString("authkey"));
            if (userid == null || !userid.equals(req.optString("userid"))) {
                return CloudServer.reply(401);
            }
            String did = req.optString("did");
            Set<String> bound = server.devices.get(userid);
            if (bound == null || !bound.remove(did)) {
                return CloudServer.reply(404);
            }
            d.majors.remove(did, userid);
            return CloudServer.reply(200);
        });
        server.handle("/user/public/show", req -> {
            CloudServer.Account a = server.accountById(req.optString("userid"));
            return a == null ? CloudServer.reply(404) : CloudServer.reply(200, "name", a.name, "avatar", "");
        });
        server.handle("/device/v2/update", req -> {
            String userid = server.userOf(req.optString("authkey"));
            if (userid == null || !userid.equals(req.optString("userid"))) {
                return CloudServer.reply(401);
            }
            String did = req.optString("did");
            if (!server.devices.getOrDefault(userid, new HashSet<>()).contains(did)) {
                return CloudServer.reply(404);
            }
            d.infos.put(did, req.optJSONObject("info"));
            return CloudServer.reply(200);
        });
        return d;
    }

    /** The description each camera's account last sent ({@code /device/v2/update}). */
    public final Map<String, JSONObject> infos = new HashMap<>();
}
