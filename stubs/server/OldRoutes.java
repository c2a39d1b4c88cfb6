package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Endpoints of the replacement server for this area; see ReplacementServer's top comment.
 * Older screens: hotlines (table "hotlines": hotlineId, hotlineName, summary, iconUrl, sortId,
 * status, isOnline, tips, adminIds, adminUrl; "hotline_messages"), the gates ("advance_topics",
 * "advance_maps", "advance_gates", "advance_questions", "advance_scores"), XinGe push tokens
 * ("xinge_tokens"), shake pages ("shake_pages": major, minor, title, url) and the QQ number.
 */
class OldRoutes {
    static void register(ReplacementServer s) {
        // hotlines
        s.on("hotline/hotline/list", r -> {
            r.user();
            int since = r.intParam("updateTime", 0);
            JSONArray list = new JSONArray();
            for (JSONObject h : s.table("hotlines").values()) {
                if (h.optInt("updateTime") >= since) list.put(h);
            }
            return new JSONObject().put("list", list).put("del", new JSONArray());
        });
        s.on("hotline/hotline/is-admin", r -> {
            String uid = String.valueOf(r.user().getInt("id"));
            JSONObject h = hotline(s, r.need("hotlineId"));
            boolean admin = h != null && ("," + h.optString("adminIds") + ",").contains("," + uid + ",");
            return admin ? new JSONObject().put("url", h.optString("adminUrl")) : null;
        });
        s.on("hotline/hotline/offline-tips", r -> {
            r.user();
            JSONObject h = hotline(s, r.need("hotlineId"));
            if (h == null) throw new ReplacementServer.Fail(404, "no hotline");
            return new JSONObject().put("isOnline", h.optInt("isOnline", 1)).put("tips", h.optString("tips"));
        });
        s.on("hotline/message/list", r -> {
            r.user();
            String hotlineId = r.need("hotlineId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : s.table("hotline_messages").values()) {
                if (hotlineId.equals(m.optString("from")) || hotlineId.equals(m.optString("to"))) rows.add(m);
            }
            return ReplacementServer.list(rows);
        });
        s.on("hotline/message/send", r -> {
            r.user();
            JSONObject m = new JSONObject().put("from", r.need("from")).put("to", r.need("to"))
                    .put("msgType", r.intParam("msgType", 0)).put("type", 0).put("content", r.param("content", ""))
                    .put("extra", r.param("extra", "{}")).put("addTime", System.currentTimeMillis() / 1000);
            s.insert("hotline_messages", m);
            m.put("msgId", String.valueOf(m.getInt("id")));
            return new JSONObject().put("msgId", m.getString("msgId")).put("addTime", String.valueOf(m.getLong("addTime")));
        });
        s.on("hotline/message/delete", r -> {
            r.user();
            String msgId = r.need("msgId");
            s.table("hotline_messages").values().removeIf(m -> msgId.equals(m.optString("msgId")));
            return null;
        });

        // gates
        s.on("advance/advance/topic-list", r -> {
            r.user();
            return ReplacementServer.list(s.table("advance_topics").values());
        });
        s.on("advance/advance/map-list", r -> {
            r.user();
            int topicId = r.intParam("topicId", 0);
            return new JSONObject().put("mapList", maps(s, r, m -> m.optInt("topicId") == topicId));
        });
        s.on("advance/advance/recommend-map-list", r -> {
            r.user();
            return new JSONObject().put("mapList", maps(s, r, m -> m.optInt("isRecommend") == 1));
        });
        s.on("advance/advance/gate-list", r -> {
            int uid = r.user().getInt("id");
            int mapId = r.intParam("mapId", 0);
            List<JSONObject> gates = new ArrayList<>();
            for (JSONObject g : s.table("advance_gates").values()) {
                if (g.optInt("mapId") != mapId) continue;
                JSONObject best = best(s, uid, g.optInt("mapGateId"));
                gates.add(new JSONObject(g.toString()).put("stars", best == null ? -1 : best.optInt("stars"))
                        .put("score", best == null ? 0 : best.optInt("score")));
            }
            gates.sort((a, b) -> a.optInt("gateNo") - b.optInt("gateNo"));
            return ReplacementServer.list(gates);
        });
        s.on("advance/advance/question-list", r -> {
            r.user();
            int gateId = r.intParam("mapGateId", 0);
            int count = r.intParam("questionCount", Integer.MAX_VALUE);
            List<JSONObject> questions = new ArrayList<>();
            for (JSONObject q : s.table("advance_questions").values()) {
                if (q.optInt("mapGateId") == gateId && questions.size() < count) questions.add(q);
            }
            return ReplacementServer.list(questions);
        });
        s.on("advance/advance/save-score", r -> {
            int uid = r.user().getInt("id");
            String data = r.param("data");
            if (data == null && r.body != null && r.body.length > 0) data = gunzip(r.body);
            JSONObject score = new JSONObject(data).put("userId", uid);
            s.insert("advance_scores", score);
            CoreRoutes.addScore(r.user(), score, "quizMap");
            return null;
        });

        // XinGe push
        s.on("user/push/bind-xinge-token", r -> {
            int uid = r.user().getInt("id");
            // one token per user and device: a new one replaces the old
            s.table("xinge_tokens").values().removeIf(t -> t.optInt("userId") == uid && t.optString("deviceId").equals(r.param("deviceId")));
            s.insert("xinge_tokens", new JSONObject().put("userId", uid).put("deviceId", r.need("deviceId"))
                    .put("token", r.need("token")));
            return null;
        });
        s.on("user/push/get-extra", r -> {
            r.user();
            // a hotline notice's extra is the hotline whose jid is "h_" + cid
            JSONObject h = r.need("action").equalsIgnoreCase("HOTLINE") ? hotline(s, "h_" + r.need("cid")) : null;
            if (h != null) return new JSONObject(h.toString()).put("hotlineId", r.need("cid"));
            for (JSONObject e : s.table("push_extras").values()) {
                if (e.optString("action").equalsIgnoreCase(r.need("action")) && e.optString("cid").equals(r.need("cid"))) {
                    return e.optJSONObject("extra");
                }
            }
            throw new ReplacementServer.Fail(404, "no extra");
        });

        // shake nearby
        s.on("system/shake/nearby", r -> {
            r.user();
            for (JSONObject p : s.table("shake_pages").values()) {
                if (p.optInt("major") == r.intParam("major", -1) && p.optInt("minor") == r.intParam("minor", -1)) {
                    return new JSONObject().put("title", p.optString("title")).put("url", p.optString("url"));
                }
            }
            throw new ReplacementServer.Fail(404, "nothing nearby");
        });

        // profile: QQ
        s.on("user/profile/update-qq", r -> {
            r.user().put("qq", r.need("qq"));
            return null;
        });

        // PK (table "pk_matches": pkId, categoryId, categoryName, sponsorUid, rightUid, questions,
        // per side score / submitted; "pk_props": userId, id, num)
        s.on("pk/pk/history", r -> {
            int uid = r.user().getInt("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : s.table("pk_matches").values()) {
                boolean sponsor = m.optInt("sponsorUid") == uid;
                if (!sponsor && m.optInt("rightUid") != uid) continue;
                if (!m.has(sponsor ? "sponsorScore" : "rightScore")) continue;
                JSONObject other = s.users().get(sponsor ? m.optInt("rightUid") : m.optInt("sponsorUid"));
                rows.add(new JSONObject().put("pkId", m.getString("pkId")).put("categoryId", m.optLong("categoryId"))
                        .put("categoryName", m.optString("categoryName")).put("isSponsor", sponsor ? 1 : 0)
                        .put("score", m.optInt(sponsor ? "sponsorScore" : "rightScore"))
                        .put("opponentScore", m.optInt(sponsor ? "rightScore" : "sponsorScore"))
                        .put("opponentStatus", m.has(sponsor ? "rightScore" : "sponsorScore") ? 1 : 0)
                        .put("rightUid", other == null ? 0 : other.getInt("id")).put("rightName", other == null ? "" : other.optString("name"))
                        .put("rightAvatar", other == null ? "" : other.optString("avatar")).put("time", m.optLong("time")));
            }
            int page = r.intParam("page", 0), size = r.intParam("pageSize", 20);
            return ReplacementServer.list(rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)));
        });
        s.on("pk/pk/received", r -> {
            int uid = r.user().getInt("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : s.table("pk_matches").values()) {
                if (m.optInt("rightUid") != uid || m.has("rightScore") || m.optBoolean("refused")) continue;
                JSONObject from = s.users().get(m.optInt("sponsorUid"));
                rows.add(new JSONObject().put("pkId", m.getString("pkId")).put("uid", m.optInt("sponsorUid"))
                        .put("name", from == null ? "" : from.optString("name")).put("avatar", from == null ? "" : from.optString("avatar"))
                        .put("desp", m.optString("categoryName")).put("categoryId", m.optString("categoryId"))
                        .put("categoryName", m.optString("categoryName")));
            }
            return ReplacementServer.list(rows);
        });
        s.on("pk/pk/refuse", r -> {
            r.user();
            pk(s, r.need("pkId")).put("refused", true);
            return null;
        });
        s.on("pk/pk/search-user", r -> {
            // a quick PK's opponent: one of the other users of the caller's company, at random
            JSONObject me = r.user();
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject u : s.users().values()) {
                if (u.getInt("id") != me.getInt("id") && u.optInt("companyId") == me.optInt("companyId")) others.add(u);
            }
            if (others.isEmpty()) throw new ReplacementServer.Fail(404, "nobody to play with");
            JSONObject u = others.get(new java.util.Random().nextInt(others.size()));
            return new JSONObject().put("id", u.getInt("id")).put("name", u.optString("name")).put("avatar", u.optString("avatar"));
        });
        s.on("pk/pk/create", r -> {
            int uid = r.user().getInt("id");
            JSONObject m = new JSONObject().put("categoryId", r.need("categoryId")).put("sponsorUid", uid)
                    .put("rightUid", r.intParam("pkUid", 0)).put("time", System.currentTimeMillis() / 1000);
            for (JSONObject c : s.table("pk_categories").values()) {
                if (c.optString("categoryId").equals(r.need("categoryId"))) m.put("categoryName", c.optString("name"));
            }
            s.insert("pk_matches", m);
            m.put("pkId", String.valueOf(m.getInt("id")));
            return new JSONObject().put("pkId", m.getString("pkId")).put("isNeedGoldsCharge", false);
        });
        s.on("pk/pk/questions", r -> {
            r.user();
            JSONObject m = pk(s, r.need("pkId"));
            JSONArray questions = new JSONArray();
            for (JSONObject q : s.table("pk_questions").values()) {
                if (q.optString("categoryId").equals(m.optString("categoryId"))) questions.put(q);
            }
            return questions;
        });
        s.on("pk/pk/submit", r -> {
            r.user();
            JSONObject m = pk(s, r.need("pkId"));
            boolean sponsor = r.intParam("isSponsor", 1) == 1;
            int score = 0;
            JSONArray answers = new JSONArray(r.param("data", "[]"));
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                for (JSONObject q : s.table("pk_questions").values()) {
                    if (q.optString("questionId").equals(a.optString("questionId")) && q.optString("rightOptionId").equals(a.optString("answerId"))) score += a.optInt("score");
                }
            }
            m.put(sponsor ? "sponsorScore" : "rightScore", score);
            return CoreRoutes.addPk(r.user(), result(m, sponsor));
        });
        s.on("pk/pk/result", r -> {
            r.user();
            return result(pk(s, r.need("pkId")), r.intParam("isSponsor", 1) == 1);
        });
        s.on("pk/props/list", r -> {
            int uid = r.user().getInt("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : s.table("pk_props").values()) if (p.optInt("userId") == uid) rows.add(p);
            return ReplacementServer.list(rows);
        });
        s.on("pk/props/consume", r -> {
            int uid = r.user().getInt("id");
            for (JSONObject p : s.table("pk_props").values()) {
                if (p.optInt("userId") == uid && p.optString("id").equals(r.need("propCode"))) p.put("num", Math.max(0, p.optInt("num") - 1));
            }
            return null;
        });
    }

    private static JSONObject pk(ReplacementServer s, String pkId) {
        for (JSONObject m : s.table("pk_matches").values()) {
            if (pkId.equals(m.optString("pkId"))) return m;
        }
        throw new ReplacementServer.Fail(330, "no such pk");
    }

    /** One side's result: its score, the opponent's (status 0 while the opponent hasn't played). */
    private static JSONObject result(JSONObject m, boolean sponsor) throws Exception {
        String mine = sponsor ? "sponsorScore" : "rightScore", theirs = sponsor ? "rightScore" : "sponsorScore";
        int score = m.optInt(mine), other = m.optInt(theirs);
        return new JSONObject().put("score", String.valueOf(score)).put("opponentScore", String.valueOf(other))
                .put("opponentStatus", m.has(theirs) ? "1" : "0").put("golds", String.valueOf(score > other ? 10 : 0))
                .put("level", "1").put("exps", String.valueOf(score));
    }

    private static JSONObject hotline(ReplacementServer s, String hotlineId) {
        for (JSONObject h : s.table("hotlines").values()) {
            if (hotlineId.equals(h.optString("hotlineId"))) return h;
        }
        return null;
    }

    private interface Filter {
        boolean keep(JSONObject row);
    }

    /** The maps that pass the filter, with the stars the user has got on their gates. */
    private static JSONArray maps(ReplacementServer s, ReplacementServer.Request r, Filter filter) throws Exception {
        int uid = r.user().getInt("id");
        JSONArray out = new JSONArray();
        for (JSONObject m : s.table("advance_maps").values()) {
            if (!filter.keep(m)) continue;
            int stars = 0;
            for (JSONObject g : s.table("advance_gates").values()) {
                JSONObject best = g.optInt("mapId") == m.optInt("mapId") ? best(s, uid, g.optInt("mapGateId")) : null;
                if (best != null) stars += best.optInt("stars");
            }
            out.put(new JSONObject(m.toString()).put("userStars", stars));
        }
        return out;
    }

    /** The user's best saved score of a gate, or null. */
    private static JSONObject best(ReplacementServer s, int uid, int mapGateId) {
        JSONObject best = null;
        for (JSONObject sc : s.table("advance_scores").values()) {
            if (sc.optInt("userId") == uid && sc.optInt("mapGateId") == mapGateId
                    && (best == null || sc.optInt("score") > best.optInt("score"))) best = sc;
        }
        return best;
    }

    private static String gunzip(byte[] body) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
