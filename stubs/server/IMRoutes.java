package server;

import com.pelrano.ciq.sdk.im.message.ContactNotificationMessage;
import com.pelrano.ciq.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * Endpoints of the replacement server for the IM area (webapi/IMHttpApi, paths of
 * webapi/url/IMApiInterface.IM); see ReplacementServer's top comment.
 * Tables: "groups" {name, portraitUri}, "group_members" {groupId, userId, role 2 owner / 1 admin /
 * 0 member, isGag}, "group_requests" {groupId, userId, message, status pending/agreed/refused},
 * "group_files". Group and user ids travel as strings. A join request's notice reaches the group's
 * owner and admins through the IM stand-in (stubs/io/rong), sent from the group's id; a member that
 * the server adds (creation, adding, an approved request) joins the stand-in's group too.
 */
class IMRoutes {
    static void register(ReplacementServer s) {
        // The RongCloud stand-in (stubs/io/rong) takes the user id as the token.
        s.on("api/rong/token", r -> new JSONObject().put("token", uid(r) + ""));
        // webapi/ShareApi: a forwarded link or course, recorded for the user.
        s.on("user/user/save-share", r -> {
            s.insert("shares", new JSONObject().put("userId", uid(r)).put("type", r.need("type")).put("data", r.need("data")));
            return null;
        });
        // a group's picture: the upload answers its address as "avatar"
        s.on("api/qiniu/token", r -> new JSONObject().put("token",
                FriendRoutes.uploadToken("im:" + uid(r), new JSONObject().put("avatar", "$(url)"))));
        s.on("api/user/info", r -> userInfo(s, Integer.parseInt(r.need("userId"))));
        s.on("api/user/homepage", r -> {
            int id = Integer.parseInt(r.need("userId"));
            JSONObject u = userInfo(s, id), row = s.users().get(id);
            JSONArray album = new JSONArray();
            for (JSONObject p : FriendRoutes.rows(s, "photos")) if (p.getInt("userId") == id) album.put(p.getString("photo"));
            // age and star sign from the birthday ("yyyy-MM-dd"); age 0 when there is none
            long born = Utils.getBirthdayTimeMillis(row.optString("birthday"));
            int age = born == 0 ? 0 : java.time.Period.between(java.time.Instant.ofEpochMilli(born).atZone(java.time.ZoneId.systemDefault())
                    .toLocalDate(), java.time.LocalDate.now()).getYears();
            return new JSONObject().put("realname", u.getString("name")).put("avatar", u.getString("avatar"))
                    .put("album", album.toString()).put("age", age).put("gender", row.optInt("gender"))
                    .put("constellation", born == 0 ? "" : Utils.getConstellation(null, (int) (born / 1000)));
        });
        s.on("api/group/list", r -> {
            int me = uid(r);
            JSONArray list = new JSONArray();
            for (JSONObject m : members(s, null)) {
                if (m.getInt("userId") != me) continue;
                JSONObject g = group(s, m.getString("groupId"));
                list.put(new JSONObject().put("id", g.getInt("id") + "").put("name", g.getString("name"))
                        .put("role", m.getInt("role") + "").put("portraitUri", g.optString("portraitUri")));
            }
            return new JSONObject().put("list", list);
        });
        s.on("api/group/create-auth", r -> new JSONObject().put("auth", !s.users().get(uid(r)).optBoolean("noGroupAuth")));
        s.on("api/group/create", r -> {
            int me = uid(r);
            String name = r.need("name");
            JSONObject g = s.insert("groups", new JSONObject().put("name", name).put("portraitUri", ""));
            String gid = g.getInt("id") + "";
            for (String u : r.need("memberIds").split(",")) {
                int id = Integer.parseInt(u);
                if (member(s, gid, id) == null) addMember(s, gid, id, id == me ? 2 : 0);
            }
            return new JSONObject().put("id", gid);
        });
        s.on("api/group/detail", r -> {
            JSONObject g = group(s, r.need("groupId"));
            return new JSONObject().put("id", g.getInt("id") + "").put("name", g.getString("name"))
                    .put("portraitUri", g.optString("portraitUri"));
        });
        s.on("api/group/update-name", r -> {
            needRole(s, r, 1);
            group(s, r.need("groupId")).put("name", r.need("name"));
            return null;
        });
        s.on("api/group/set-icon", r -> {
            needRole(s, r, 1);
            group(s, r.need("groupId")).put("portraitUri", r.need("portraitUri"));
            return null;
        });
        s.on("api/group/members", r -> {
            String gid = r.need("groupId");
            group(s, gid);
            JSONArray list = new JSONArray();
            for (JSONObject m : members(s, gid)) {
                JSONObject u = userInfo(s, m.getInt("userId"));
                list.put(new JSONObject().put("userId", u.getString("id")).put("name", u.getString("name"))
                        .put("portraitUri", u.getString("avatar")).put("role", m.getInt("role")).put("isGag", m.getInt("isGag")));
            }
            return new JSONObject().put("list", list);
        });
        s.on("api/group/add-member", r -> {
            String gid = r.need("groupId");
            int role = needRole(s, r, 0);
            for (int id : ids(r)) {
                if (member(s, gid, id) != null) continue;
                if (role >= 1) addMember(s, gid, id, 0);
                else s.insert("group_requests", new JSONObject().put("groupId", gid).put("userId", id)
                        .put("message", "").put("status", "pending").put("invitedBy", uid(r)));
            }
            return new JSONObject().put("isDirect", role >= 1 ? 1 : 0);
        });
        s.on("api/group/del-member", r -> {
            String gid = r.need("groupId");
            int role = needRole(s, r, 1);
            for (int id : ids(r)) {
                JSONObject m = member(s, gid, id);
                if (m == null) continue;
                if (m.getInt("role") >= role) throw new ReplacementServer.Fail(403, "no permission");
                s.table("group_members").remove(m.getInt("id"));
            }
            return null;
        });
        s.on("api/group/add-admin", r -> setField(s, r, 2, ids(r), "role", 1));
        s.on("api/group/remove-admin", r -> setField(s, r, 2, one(r), "role", 0));
        s.on("api/group/add-gag", r -> setField(s, r, 1, ids(r), "isGag", 1));
        s.on("api/group/remove-gag", r -> setField(s, r, 1, one(r), "isGag", 0));
        s.on("api/group/request-join", r -> {
            String gid = r.need("groupId");
            JSONObject g = group(s, gid);
            int me = uid(r);
            if (member(s, gid, me) != null) throw new ReplacementServer.Fail(300, "already a member");
            s.insert("group_requests", new JSONObject().put("groupId", gid).put("userId", me)
                    .put("message", r.param("message", "")).put("status", "pending"));
            // the owner and admins get the join notice from the group, through the IM
            String extra = new JSONObject().put("type", "GROUP").put("id", me + "").put("groupId", gid)
                    .put("groupName", g.getString("name")).put("thumb", g.optString("portraitUri")).toString();
            for (JSONObject m : members(s, gid)) {
                String admin = m.getInt("userId") + "";
                if (m.getInt("role") >= 1) RongIMClient.publish(gid, admin,
                        ContactNotificationMessage.obtain("Request", me + "", admin, r.param("message", ""), extra));
            }
            return null;
        });
        s.on("api/group/agree-join", r -> answerRequest(s, r, "agreed", 301));
        s.on("api/group/refuse-join", r -> answerRequest(s, r, "refused", 302));
        s.on("api/group/file-token", r -> {
            needRole(s, r, 0);
            // the upload answers what the group's file plugins read and register with save-file
            return new JSONObject().put("token", FriendRoutes.uploadToken("group:" + r.need("groupId"), new JSONObject()
                    .put("fileId", "$(id)").put("fUrl", "$(url)").put("fSize", "$(size)").put("fKey", "$(id)")
                    .put("fName", r.param("fileName", "")).put("fType", r.param("fileType", ""))));
        });
        s.on("api/group/save-file", r -> {
            needRole(s, r, 0);
            s.insert("group_files", new JSONObject().put("groupId", r.need("groupId")).put("fileName", r.param("fileName", ""))
                    .put("fileUrl", r.param("fileUrl", "")).put("userId", uid(r)));
            return null;
        });
    }

    private static int uid(ReplacementServer.Request r) throws Exception {
        return r.user().getInt("id");
    }

    private static JSONObject userInfo(ReplacementServer s, int id) throws Exception {
        JSONObject u = s.users().get(id);
        if (u == null) throw new ReplacementServer.Fail(404, "no such user");
        String name = u.optString("name", u.optString("realname", u.optString("username")));
        return new JSONObject().put("id", id + "").put("name", name).put("avatar", u.optString("avatar"));
    }

    private static JSONObject group(ReplacementServer s, String id) {
        JSONObject g = null;
        try {
            g = s.table("groups").get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (g == null) throw new ReplacementServer.Fail(404, "no such group");
        return g;
    }

    private static List<JSONObject> members(ReplacementServer s, String gid) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (s.table("group_members")) {
            for (JSONObject m : s.table("group_members").values()) {
                if (gid == null || m.optString("groupId").equals(gid)) out.add(m);
            }
        }
        return out;
    }

    private static JSONObject member(ReplacementServer s, String gid, int userId) {
        for (JSONObject m : members(s, gid)) if (m.optInt("userId") == userId) return m;
        return null;
    }

    private static void addMember(ReplacementServer s, String gid, int userId, int role) throws Exception {
        s.insert("group_members", new JSONObject().put("groupId", gid).put("userId", userId).put("role", role).put("isGag", 0));
        RongIMClient.joinGroup(gid, userId + "");
    }

    /** The caller's role in the group; 403 when it is below min (or the caller is no member). */
    private static int needRole(ReplacementServer s, ReplacementServer.Request r, int min) throws Exception {
        String gid = r.need("groupId");
        group(s, gid);
        JSONObject m = member(s, gid, uid(r));
        if (m == null || m.getInt("role") < min) throw new ReplacementServer.Fail(403, "no permission");
        return m.getInt("role");
    }

    private static List<Integer> ids(ReplacementServer.Request r) {
        List<Integer> out = new ArrayList<>();
        for (String u : r.need("userIds").split(",")) out.add(Integer.parseInt(u.trim()));
        return out;
    }

    private static List<Integer> one(ReplacementServer.Request r) {
        List<Integer> out = new ArrayList<>();
        out.add(Integer.parseInt(r.need("userId")));
        return out;
    }

    private static Object setField(ReplacementServer s, ReplacementServer.Request r, int minRole, List<Integer> ids, String field, int value) throws Exception {
        String gid = r.need("groupId");
        needRole(s, r, minRole);
        for (int id : ids) {
            JSONObject m = member(s, gid, id);
            if (m == null) throw new ReplacementServer.Fail(404, "not a member");
            if (m.getInt("role") == 2) throw new ReplacementServer.Fail(403, "no permission");
            m.put(field, value);
        }
        return null;
    }

    /** Admins answer a pending request once; an answered one gives alreadyStatus. */
    private static Object answerRequest(ReplacementServer s, ReplacementServer.Request r, String status, int alreadyStatus) throws Exception {
        String gid = r.need("groupId");
        needRole(s, r, 1);
        int userId = Integer.parseInt(r.need("userId"));
        JSONObject req = null;
        for (JSONObject q : s.table("group_requests").values()) {
            if (q.optString("groupId").equals(gid) && q.optInt("userId") == userId) req = q;
        }
        if (req == null) throw new ReplacementServer.Fail(404, "no such request");
        if (!req.getString("status").equals("pending") || member(s, gid, userId) != null) {
            throw new ReplacementServer.Fail(alreadyStatus, "already handled");
        }
        req.put("status", status);
        if (status.equals("agreed")) addMember(s, gid, userId, 0);
        return null;
    }
}
