package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Endpoints of the replacement server for courses, challenges, achievements and comments; see
 * ReplacementServer's top comment. The data lives in the store; a test puts in the rows it needs:
 *   "courseCategories"  {categoryId, name, parentId, sortId, label, color, status, isPk, zone}
 *   "courseSuits"       {title, cover, description, categoryId, parentCategoryId, recommend, zone}
 *   "coursewares"       {suitId, title, thumb, courseType, supportDownload, file,
 *                        pages:[{id, filePath, pageUrl}], gates:[{quesNum}]}
 *   "gateQuestions"     {courseId, gateIndex, title, quesType, quesKnowledge, quesUrl, attachUrl,
 *                        result:[...], optionType, optionList:[{id, title, type, url}]}
 *   "courseFiles"       {name, base64}          served by learning/course/file?name=
 *   "achievements"      {name, type, dimension, thumb, condition, gold, point, ...}
 * and the routes keep favourites, study records, challenge scores, achievements gained, comments,
 * replies, likes, reports and comment tokens in the store too.
 *
 * The comment module talks to its own host (ReplyConfiguration.getDomain()) and uploads pictures
 * to the storage service; ReplacementServer.pointApp sets the module's "domain" and "uploadHost"
 * settings so that it talks to this server for both.
 */
public class CourseRoutes {

    static void register(ReplacementServer s) {
        // ---- categories
        s.on("learning/category/list", r -> categories(r, false));
        s.on("learning/category/zone-list", r -> categories(r, true));

        // ---- course lists (pageNum counts from 0)
        s.on("learning/course/home-recommendation-list", r -> brief(suits(r.server, o -> o.optBoolean("recommend"))));
        s.on("learning/course/home-preview-list", r -> brief(newest(r.server)));
        s.on("learning/course/home-zone-list", r -> brief(suits(r.server,
                o -> o.optBoolean("zone") && o.optLong("parentCategoryId") == Long.parseLong(r.param("categoryId", "0")))));
        s.on("learning/course/home-fav-list", r -> brief(favourites(r)));
        s.on("learning/course/recommendation-list", r -> page(r, suits(r.server, o -> o.optBoolean("recommend"))));
        s.on("learning/course/preview-list", r -> page(r, newest(r.server)));
        s.on("learning/course/list", r -> {
            long parent = Long.parseLong(r.param("parentCategoryId", "0"));
            long category = Long.parseLong(r.param("categoryId", "0"));
            return page(r, suits(r.server, o -> o.optLong("parentCategoryId") == parent
                    && (category == 0 || o.optLong("categoryId") == category)));
        });
        s.on("learning/course/query", r -> {
            String key = r.param("keywords", "");
            return page(r, suits(r.server, o -> !key.isEmpty()
                    && (o.optString("title").contains(key) || o.optString("description").contains(key))));
        });

        // ---- a course suit's detail and favourites
        s.on("learning/course/courseware-list", r -> {
            JSONObject suit = suit(r.server, r.need("courseSuitId"));
            JSONObject user = r.user();
            JSONArray courses = new JSONArray();
            for (JSONObject c : rows(r.server, "coursewares", o -> o.optInt("id") > 0 && o.optInt("suitId") == suit.optInt("id"))) {
                courses.put(new JSONObject().put("id", c.optInt("id") + "").put("title", c.optString("title"))
                        .put("thumb", c.optString("thumb")).put("courseType", c.optInt("courseType"))
                        .put("remark", c.optString("remark")));
            }
            return new JSONObject().put("id", suit.optInt("id") + "").put("title", suit.optString("title"))
                    .put("cover", suit.optString("cover")).put("description", suit.optString("description"))
                    .put("isZoneCategory", suit.optBoolean("zone") ? 1 : 0)
                    .put("isFavorite", favourite(r.server, user, suit.optInt("id")) != null ? 1 : 0)
                    .put("categoryName", suit.optString("categoryName")).put("courseList", courses);
        });
        s.on("learning/course/add-fav", r -> {
            JSONObject user = r.user();
            JSONObject suit = suit(r.server, r.need("courseSuitId"));
            JSONObject fav = favourite(r.server, user, suit.optInt("id"), true);
            if (fav == null) {
                r.server.insert("favourites", new JSONObject().put("userId", user.optInt("id"))
                        .put("suitId", suit.optInt("id")).put("time", System.currentTimeMillis()));
            } else if (fav.optInt("status", 1) == 0) {
                fav.put("status", 1).put("time", System.currentTimeMillis());
            }
            return null;
        });
        s.on("learning/course/delete-fav", r -> {
            JSONObject fav = favourite(r.server, r.user(), Integer.parseInt(r.need("courseSuitId")));
            if (fav == null) throw new ReplacementServer.Fail(404, "not a favourite");
            fav.put("status", 0).put("time", System.currentTimeMillis());
            return null;
        });
        s.on("learning/course/batch-delete-user-fav", r -> {
            JSONObject user = r.user();
            JSONArray ids = new JSONArray(r.need("courseSuitIds"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject fav = favourite(r.server, user, ids.getInt(i));
                if (fav != null) fav.put("status", 0).put("time", System.currentTimeMillis());
            }
            return null;
        });
        s.on("learning/course/fav-list", r -> page(r, favourites(r)));

        // ---- study
        s.on("learning/course/course-pages", r -> {
            JSONObject course = courseware(r.server, r.need("courseId"));
            String file = course.optString("file");
            return new JSONObject().put("id", course.optInt("id") + "").put("title", course.optString("title"))
                    .put("supportDownload", course.optInt("supportDownload"))
                    .put("downloadUrl", file.isEmpty() ? "" : "http://" + r.server.host() + "/learning/course/file?name=" + file)
                    .put("pageList", course.optJSONArray("pages") == null ? new JSONArray() : course.optJSONArray("pages"));
        });
        s.on("learning/course/courseware-info", r -> new JSONObject().put("title", courseware(r.server, r.need("courseId")).optString("title")));
        s.on("learning/course/file", r -> {
            String name = r.need("name");
            for (JSONObject f : r.server.table("courseFiles").values()) {
                if (f.optString("name").equals(name)) return Base64.getDecoder().decode(f.optString("base64"));
            }
            throw new ReplacementServer.Fail(404, "no file " + name);
        });
        s.on("learning/course/save-course-page", r -> {
            JSONObject user = r.user();
            r.server.insert("studyRecords", new JSONObject().put("userId", user.optInt("id")).put("data", r.need("data")));
            return null;
        });

        // ---- challenge
        s.on("learning/course/gate-list", r -> {
            JSONObject course = courseware(r.server, r.need("courseId"));
            JSONObject user = r.user();
            JSONArray gates = course.optJSONArray("gates") == null ? new JSONArray() : course.optJSONArray("gates");
            JSONArray out = new JSONArray();
            for (int i = 0; i < gates.length(); i++) {
                int num = i;
                JSONObject best = rows(r.server, "challengeScores", o -> o.optInt("userId") == user.optInt("id")
                        && o.optInt("courseId") == course.optInt("id") && o.optInt("gateNum") == num).stream()
                        .max(Comparator.comparingInt(o -> o.optInt("score"))).orElse(null);
                out.put(new JSONObject().put("num", num).put("quesNum", gates.getJSONObject(i).optInt("quesNum"))
                        .put("stars", best == null ? 0 : best.optInt("stars")).put("score", best == null ? 0 : best.optInt("score")));
            }
            return out;
        });
        s.on("learning/course/gate-question-list", r -> {
            int courseId = Integer.parseInt(r.need("courseId"));
            int gate = Integer.parseInt(r.need("gateIndex"));
            int count = r.intParam("quesNum", Integer.MAX_VALUE);
            JSONArray out = new JSONArray();
            for (JSONObject q : rows(r.server, "gateQuestions", o -> o.optInt("courseId") == courseId && o.optInt("gateIndex") == gate)) {
                if (out.length() < count) out.put(q);
            }
            return out;
        });
        s.on("learning/course/save-course-quiz", r -> {
            JSONObject user = r.user();
            JSONObject score = new JSONObject(r.need("data"));
            score.put("userId", user.optInt("id"));
            r.server.insert("challengeScores", score);
            CoreRoutes.addScore(user, score, "courseQuiz");
            return null;
        });

        // ---- achievements
        s.on("system/system/achievement-list", r -> {
            long since = Long.parseLong(r.param("updateTime", "0"));
            return ReplacementServer.list(rows(r.server, "achievements", o -> o.optLong("updateTime") >= since));
        });
        s.on("system/achievement/user-achievement-list", r -> {
            int userId = r.params.containsKey("userId") ? Integer.parseInt(r.param("userId")) : r.user().optInt("id");
            JSONArray out = new JSONArray();
            for (JSONObject o : rows(r.server, "userAchievements", o -> o.optInt("userId") == userId)) {
                out.put(new JSONObject().put("id", o.optLong("achievementId")).put("updateTime", o.optInt("updateTime")));
            }
            return out;
        });
        s.on("system/achievement/save-achievement", r -> {
            JSONObject user = r.user();
            long id = Long.parseLong(r.need("achievementId"));
            if (rows(r.server, "userAchievements", o -> o.optInt("userId") == user.optInt("id") && o.optLong("achievementId") == id).isEmpty()) {
                r.server.insert("userAchievements", new JSONObject().put("userId", user.optInt("id")).put("achievementId", id)
                        .put("objectValue", r.param("objectValue", "")).put("updateTime", System.currentTimeMillis() / 1000));
            }
            return null;
        });

        // ---- comments: the token comes from the app's server, the rest from the comment host
        s.on("system/comment/token", r -> {
            JSONObject user = r.user();
            String token = UUID.randomUUID().toString().replace("-", "");
            r.server.insert("commentTokens", new JSONObject().put("token", token).put("userId", user.optInt("id")));
            return new JSONObject().put("token", token);
        });
        s.on("comment/list", r -> {
            commenter(r);
            String topic = r.need("topicId");
            long before = Long.parseLong(r.param("createTime", "0"));
            List<JSONObject> all = rows(r.server, "comments", o -> o.optString("topicId").equals(topic));
            all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createTime")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject c : all) {
                if ((before == 0 || c.optLong("createTime") < before) && list.length() < 10) list.put(comment(r, c));
            }
            return new JSONObject().put("count", all.size()).put("list", list);
        });
        s.on("comment/add", r -> {
            String userId = commenter(r);
            String content = r.param("content", "").trim();
            // pictures come as the app's image infos (originUrl, originWidth, ...), kept as {url, thumbUrl, width, height}
            JSONArray sent = r.param("resources") == null ? new JSONArray() : new JSONArray(r.param("resources"));
            JSONArray resources = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject p = sent.getJSONObject(i);
                resources.put(new JSONObject().put("url", p.optString("originUrl")).put("thumbUrl", p.optString("thumbUrl"))
                        .put("width", p.optInt("originWidth")).put("height", p.optInt("originHeight")));
            }
            if (content.isEmpty() && resources.length() == 0) throw new ReplacementServer.Fail(400, "empty comment");
            JSONObject c = r.server.insert("comments", new JSONObject().put("topicId", r.need("topicId")).put("userId", userId)
                    .put("nickname", r.param("nickname", "")).put("avatar", r.param("avatar", "")).put("content", content)
                    .put("commentType", r.intParam("commentType", 0)).put("resources", resources)
                    .put("createTime", System.currentTimeMillis()));
            return comment(r, c);
        });
        s.on("comment/delete", r -> {
            JSONObject c = ownComment(r, r.need("commentId"));
            r.server.table("comments").remove(c.optInt("id"));
            return null;
        });
        s.on("comment/reply/add", r -> {
            String userId = commenter(r);
            JSONObject c = commentRow(r, r.need("commentId"));
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new ReplacementServer.Fail(400, "empty reply");
            JSONObject reply = r.server.insert("replies", new JSONObject().put("commentId", c.optInt("id")).put("userId", userId)
                    .put("userNickname", r.param("nickname", "")).put("userAvatar", r.param("avatar", ""))
                    .put("toUserId", r.param("toUserId", "")).put("content", content).put("createTime", System.currentTimeMillis()));
            return new JSONObject().put("replyId", reply.optInt("id") + "").put("userId", userId)
                    .put("toUserId", reply.optString("toUserId")).put("content", content);
        });
        s.on("comment/reply/delete", r -> {
            String userId = commenter(r);
            JSONObject reply = r.server.table("replies").get(Integer.parseInt(r.need("replyId")));
            if (reply == null || !reply.optString("userId").equals(userId)) throw new ReplacementServer.Fail(403, "not your reply");
            r.server.table("replies").remove(reply.optInt("id"));
            return null;
        });
        s.on("like/add", r -> {
            // topicType "comment": topicId is a comment id; action 1 likes, -1 takes the like back
            String userId = commenter(r);
            String topic = r.need("topicType") + ":" + r.need("topicId");
            List<JSONObject> mine = rows(r.server, "likes", o -> o.optString("topic").equals(topic) && o.optString("userId").equals(userId));
            if (r.intParam("action", 1) > 0 && mine.isEmpty()) {
                r.server.insert("likes", new JSONObject().put("topic", topic).put("userId", userId));
            } else if (r.intParam("action", 1) < 0) {
                for (JSONObject o : mine) r.server.table("likes").remove(o.optInt("id"));
            }
            return null;
        });
        s.on("tipoff/add", r -> {
            String userId = commenter(r);
            if (r.param("reason", "").isEmpty()) throw new ReplacementServer.Fail(400, "no reason");
            r.server.insert("reports", new JSONObject().put("topicId", r.need("topicId")).put("topicType", r.param("topicType", ""))
                    .put("reportedUserId", r.param("reportedUserId", "")).put("reason", r.param("reason")).put("reporter", userId));
            return null;
        });
        s.on("base/upload/token", r -> {
            // an upload token in the form the upload host (FriendRoutes, "") accepts
            commenter(r);
            String policy = new JSONObject().put("scope", "comment").put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
            return new JSONObject().put("token", "replacement:sign:"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
        s.on("comment/last", r -> lastComments(r, 1));
        s.on("comment/recommendationList", r -> lastComments(r, 3));
        s.on("topic/comment/summary", r -> {
            commenter(r);
            JSONArray topics = new JSONArray(r.param("topicIds", "[]"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < topics.length(); i++) {
                String topic = topics.getString(i);
                List<JSONObject> all = rows(r.server, "comments", o -> o.optString("topicId").equals(topic));
                if (all.isEmpty()) continue;
                JSONObject last = all.stream().max(Comparator.comparingLong(o -> o.optLong("createTime"))).get();
                out.put(new JSONObject().put("topicId", topic).put("qty", all.size()).put("userId", last.optString("userId"))
                        .put("nickname", last.optString("nickname")).put("createTime", last.optLong("createTime")));
            }
            return out;
        });

        // ---- the older course-set screens (CourseListActivity, CourseSetFavoriteFragment)
        s.on("learning/course/suit-course-list", r -> {
            JSONObject suit = suit(r.server, r.need("courseSuitId"));
            JSONObject user = r.user();
            JSONArray out = new JSONArray();
            for (JSONObject c : rows(r.server, "coursewares", o -> o.optInt("suitId") == suit.optInt("id"))) {
                JSONArray gates = c.optJSONArray("gates") == null ? new JSONArray() : c.optJSONArray("gates");
                int stars = 0;
                for (int g = 0; g < gates.length(); g++) {
                    int num = g;
                    stars += rows(r.server, "challengeScores", o -> o.optInt("userId") == user.optInt("id")
                            && o.optInt("courseId") == c.optInt("id") && o.optInt("gateNum") == num).stream()
                            .mapToInt(o -> o.optInt("stars")).max().orElse(0);
                }
                String file = c.optString("file");
                JSONObject f = rows(r.server, "courseFiles", o -> o.optString("name").equals(file)).stream().findFirst().orElse(null);
                out.put(new JSONObject().put("id", c.optInt("id")).put("title", c.optString("title"))
                        .put("thumb", c.optString("thumb")).put("description", c.optString("remark"))
                        .put("study", c.optJSONArray("pages") != null && c.optJSONArray("pages").length() > 0 ? 1 : 0)
                        .put("quiz", gates.length() > 0 ? 1 : 0).put("totalQuizStar", stars).put("totalStudyTime", 0)
                        .put("courseStarCount", gates.length() * 3).put("isSupportDownload", c.optInt("supportDownload"))
                        .put("downloadUrl", file.isEmpty() ? "" : "http://" + r.server.host() + "/learning/course/file?name=" + file)
                        .put("packageSize", f == null ? 0 : Base64.getDecoder().decode(f.optString("base64")).length));
            }
            return out;
        });
        s.on("learning/course/relation-suit", r -> {
            JSONObject suit = suit(r.server, r.need("courseSuitId"));
            return new JSONObject().put("courseSuitList", brief(suits(r.server,
                    o -> o.optInt("id") != suit.optInt("id") && o.optLong("categoryId") == suit.optLong("categoryId"))));
        });
        s.on("learning/course/fav-sync-list", r -> {
            JSONObject user = r.user();
            long since = Long.parseLong(r.param("updateTime", "0"));
            JSONArray out = new JSONArray();
            for (JSONObject f : rows(r.server, "favourites", o -> o.optInt("userId") == user.optInt("id") && o.optLong("time") / 1000 >= since)) {
                JSONObject suit = r.server.table("courseSuits").get(f.optInt("suitId"));
                if (suit == null) continue;
                out.put(new JSONObject().put("id", suit.optInt("id")).put("title", suit.optString("title"))
                        .put("thumb", suit.optString("cover")).put("categoryId", suit.optLong("categoryId"))
                        .put("sortId", suit.optInt("sortId")).put("status", f.optInt("status", 1)).put("updateTime", f.optLong("time") / 1000));
            }
            return out;
        });
    }

    // ---- helpers

    interface Filter {
        boolean test(JSONObject o) throws Exception;
    }

    static List<JSONObject> rows(ReplacementServer s, String table, Filter f) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (s.table(table)) {
            for (JSONObject o : s.table(table).values()) if (f.test(o)) out.add(o);
        }
        return out;
    }

    static JSONArray categories(ReplacementServer.Request r, boolean zone) throws Exception {
        long since = Long.parseLong(r.param("updateTime", "0"));
        List<JSONObject> list = rows(r.server, "courseCategories", o -> o.optBoolean("zone") == zone && o.optLong("updateTime") >= since);
        list.sort(Comparator.comparingInt(o -> o.optInt("sortId")));
        return ReplacementServer.list(list);
    }

    static List<JSONObject> suits(ReplacementServer s, Filter f) throws Exception {
        return rows(s, "courseSuits", f);
    }

    static List<JSONObject> newest(ReplacementServer s) throws Exception {
        List<JSONObject> list = suits(s, o -> true);
        list.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
        return list;
    }

    static JSONObject suit(ReplacementServer s, String id) {
        JSONObject suit = s.table("courseSuits").get(Integer.parseInt(id));
        if (suit == null) throw new ReplacementServer.Fail(404, "no course " + id);
        return suit;
    }

    static JSONObject courseware(ReplacementServer s, String id) {
        JSONObject course = s.table("coursewares").get(Integer.parseInt(id));
        if (course == null) throw new ReplacementServer.Fail(404, "no courseware " + id);
        return course;
    }

    static JSONObject favourite(ReplacementServer s, JSONObject user, int suitId) throws Exception {
        return favourite(s, user, suitId, false);
    }

    /** A removed favourite keeps its row with status 0, so that the sync reports the removal. */
    static JSONObject favourite(ReplacementServer s, JSONObject user, int suitId, boolean removedToo) throws Exception {
        List<JSONObject> f = rows(s, "favourites", o -> o.optInt("userId") == user.optInt("id") && o.optInt("suitId") == suitId
                && (removedToo || o.optInt("status", 1) == 1));
        return f.isEmpty() ? null : f.get(0);
    }

    static List<JSONObject> favourites(ReplacementServer.Request r) throws Exception {
        JSONObject user = r.user();
        List<JSONObject> favs = rows(r.server, "favourites", o -> o.optInt("userId") == user.optInt("id") && o.optInt("status", 1) == 1);
        favs.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("time")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : favs) {
            JSONObject suit = r.server.table("courseSuits").get(f.optInt("suitId"));
            if (suit != null) out.add(suit);
        }
        return out;
    }

    static JSONObject briefOne(JSONObject suit) throws Exception {
        return new JSONObject().put("id", suit.optInt("id") + "").put("title", suit.optString("title"))
                .put("cover", suit.optString("cover")).put("categoryId", suit.optLong("categoryId"))
                .put("description", suit.optString("description"));
    }

    static JSONArray brief(List<JSONObject> suits) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : suits) out.put(briefOne(o));
        return out;
    }

    static JSONObject page(ReplacementServer.Request r, List<JSONObject> suits) throws Exception {
        int pageNum = r.intParam("pageNum", 0);
        int pageSize = r.intParam("pageSize", 10);
        int from = Math.min(pageNum * pageSize, suits.size());
        return new JSONObject().put("pageNum", pageNum).put("pageSize", pageSize)
                .put("courseSuitList", brief(suits.subList(from, Math.min(from + pageSize, suits.size()))));
    }

    /** The comment user: the token must be one the app's server gave out (else 301: fetch a new one). */
    static String commenter(ReplacementServer.Request r) throws Exception {
        String token = r.header("token");
        if (token == null || rows(r.server, "commentTokens", o -> o.optString("token").equals(token)).isEmpty()) {
            throw new ReplacementServer.Fail(301, "token invalid");
        }
        return r.header("userId");
    }

    static JSONObject commentRow(ReplacementServer.Request r, String commentId) {
        JSONObject c = r.server.table("comments").get(Integer.parseInt(commentId));
        if (c == null) throw new ReplacementServer.Fail(404, "no comment " + commentId);
        return c;
    }

    static JSONObject ownComment(ReplacementServer.Request r, String commentId) throws Exception {
        String userId = commenter(r);
        JSONObject c = commentRow(r, commentId);
        if (!c.optString("userId").equals(userId)) throw new ReplacementServer.Fail(403, "not your comment");
        return c;
    }

    static boolean liked(ReplacementServer s, JSONObject c, String userId) throws Exception {
        return !rows(s, "likes", o -> o.optString("topic").equals("comment:" + c.optInt("id")) && o.optString("userId").equals(userId)).isEmpty();
    }

    static JSONObject comment(ReplacementServer.Request r, JSONObject c) throws Exception {
        String me = r.header("userId");
        JSONArray replys = new JSONArray();
        for (JSONObject reply : rows(r.server, "replies", o -> o.optInt("commentId") == c.optInt("id"))) {
            JSONObject to = rows(r.server, "comments", o -> o.optString("userId").equals(reply.optString("toUserId")))
                    .stream().findFirst().orElse(new JSONObject());
            replys.put(new JSONObject().put("replyId", reply.optInt("id") + "").put("content", reply.optString("content"))
                    .put("userId", reply.optString("userId")).put("userNickname", reply.optString("userNickname"))
                    .put("userAvatar", reply.optString("userAvatar")).put("toUserId", reply.optString("toUserId"))
                    .put("toUserNickname", to.optString("nickname")).put("toUserAvatar", to.optString("avatar")));
        }
        int likes = rows(r.server, "likes", o -> o.optString("topic").equals("comment:" + c.optInt("id"))).size();
        return new JSONObject().put("commentId", c.optInt("id") + "").put("likeQty", likes)
                .put("commentType", c.optInt("commentType")).put("content", c.optString("content"))
                .put("resources", c.optJSONArray("resources") == null ? new JSONArray() : c.optJSONArray("resources"))
                .put("userId", c.optString("userId")).put("nickname", c.optString("nickname")).put("avatar", c.optString("avatar"))
                .put("createTime", c.optLong("createTime")).put("isLike", liked(r.server, c, me) ? 1 : 0).put("replys", replys);
    }

    static JSONObject lastComments(ReplacementServer.Request r, int max) throws Exception {
        commenter(r);
        String topic = r.need("topicId");
        List<JSONObject> all = rows(r.server, "comments", o -> o.optString("topicId").equals(topic));
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createTime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject c : all.stream().limit(max).collect(Collectors.toList())) list.put(comment(r, c));
        return new JSONObject().put("count", all.size()).put("list", list);
    }
}
