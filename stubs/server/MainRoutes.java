package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the replacement server for this area; see ReplacementServer's top comment.
 * Start, sync, main tabs, functions, tasks, topics, messages and bulletins. Tables:
 *   tasks        {kind: daily|special|zone, taskName, thumb, claimed (rewards received), goldNum,
 *                 diamondNum, taskType, description, countDown}
 *   subtasks     {taskId, title, status (1 = done), type, courseId, url}
 *   topics       {topicId, title, description, thumb, isTop}
 *   funcBanners  {name, key, type, url, imgUrl}
 *   funcMenus    {categoryName, name, key, type, url, imgName}
 *   functionPage {page: a themed function page (skin, list); the first is the company's}
 *   messages     {header: {title, icon, tplType, time, msgId, status}, content, action}
 *   announcements {title, action}
 *   bulletins    {url, is_allow_close (1 = the user may close it)}
 *   todos        {name, isCompleted, url}
 */
class MainRoutes {
    static void register(ReplacementServer s) {
        s.on("task/task/list", r -> {
            r.user();
            JSONObject data = new JSONObject().put("dailyTasks", new JSONArray())
                    .put("specialTasks", new JSONArray()).put("zoneTasks", new JSONArray());
            for (JSONObject task : rows(s, "tasks")) {
                int[] done = progress(s, task.getInt("id"));
                JSONObject t = new JSONObject(task.toString()).put("taskId", task.getInt("id"))
                        .put("finishTaskNum", done[0]).put("taskNum", done[1]).put("status", status(s, task));
                data.getJSONArray(task.optString("kind", "daily") + "Tasks").put(t);
            }
            return data;
        });
        s.on("task/task/sub-tasks", r -> {
            r.user();
            JSONObject task = find(s, "tasks", r.intParam("taskId", 0));
            JSONArray subTasks = new JSONArray();
            for (JSONObject sub : rows(s, "subtasks")) {
                if (sub.getInt("taskId") == task.getInt("id")) {
                    subTasks.put(new JSONObject(sub.toString()).put("subTaskId", sub.getInt("id")));
                }
            }
            return new JSONObject().put("taskStatus", status(s, task))
                    .put("finishTaskNum", progress(s, task.getInt("id"))[0]).put("subTasks", subTasks);
        });
        s.on("task/task/get-awards", r -> {
            JSONObject user = r.user();
            JSONObject task = find(s, "tasks", r.intParam("taskId", 0));
            int status = status(s, task);
            if (status == 0) throw new ReplacementServer.Fail(400, "task not finished");
            if (status == 2) throw new ReplacementServer.Fail(400, "rewards already received");
            task.put("claimed", true);
            CoreRoutes.add(user, "golds", task.optInt("goldNum"), "diamonds", task.optInt("diamondNum"), "taskAwardNum", 1);
            return null;
        });
        // Puts a message for each special task not announced yet into the user's message list.
        s.on("task/task/special-task", r -> {
            r.user();
            for (JSONObject task : rows(s, "tasks")) {
                if ("special".equals(task.optString("kind")) && !task.optBoolean("announced")) {
                    task.put("announced", true);
                    addMessage(s, new JSONObject().put("header", new JSONObject().put("title", task.optString("taskName"))
                            .put("tplType", "tpl1")).put("content", new JSONObject().put("title", task.optString("taskName"))
                            .put("summary", task.optString("description"))));
                }
            }
            return null;
        });

        s.on("talkPoint/talk-point/list", r -> {
            r.user();
            // Pages count from 0 (TopicActivity asks for page 0 first).
            int pageNum = r.intParam("pageNum", 0), pageSize = r.intParam("pageSize", 10);
            List<JSONObject> all = rows(s, "topics");
            JSONArray list = new JSONArray();
            for (int i = pageNum * pageSize; i < Math.min(all.size(), (pageNum + 1) * pageSize); i++) {
                list.put(all.get(i));
            }
            return new JSONObject().put("pageNum", pageNum).put("pageSize", pageSize).put("list", list);
        });

        s.on("company/function/list", r -> {
            r.user();
            Map<String, JSONArray> categories = new LinkedHashMap<>();
            for (JSONObject menu : rows(s, "funcMenus")) {
                categories.computeIfAbsent(menu.optString("categoryName"), k -> new JSONArray()).put(menu);
            }
            JSONArray ca = new JSONArray();
            for (Map.Entry<String, JSONArray> c : categories.entrySet()) {
                ca.put(new JSONObject().put("categoryName", c.getKey()).put("menus", c.getValue()));
            }
            return new JSONObject().put("banners", ReplacementServer.list(rows(s, "funcBanners"))).put("categories", ca);
        });
        s.on("company/function/menu-detail", r -> {
            r.user();
            for (JSONObject menu : rows(s, "funcMenus")) {
                if (menu.optString("key").equals(r.need("keyName"))) return menu;
            }
            return null;
        });
        s.on("system/system/themes", r -> {
            r.user();
            List<JSONObject> pages = rows(s, "functionPage");
            return pages.isEmpty() ? null : pages.get(0).getJSONObject("page");
        });

        // A theme's page shown before it is applied (FunctionReviewActivity): the stored page of that id.
        s.on("system/system/theme-preview", r -> {
            r.user();
            return find(s, "functionPage", r.intParam("id", 0)).getJSONObject("page");
        });

        s.on("api/newMessage/search", r -> {
            r.user();
            int time = r.intParam("time", 0);
            JSONArray list = new JSONArray();
            for (JSONObject m : rows(s, "messages")) {
                if (m.getJSONObject("header").optInt("time") > time) list.put(m);
            }
            return list;
        });
        s.on("api/newMessage/list", r -> {
            r.user();
            int page = r.intParam("page", 1), size = r.intParam("size", 10);
            List<JSONObject> all = rows(s, "messages");
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.put(all.get(i));
            return list;
        });
        s.on("api/newMessage/update", r -> {
            r.user();
            for (JSONObject m : rows(s, "messages")) {
                if (m.getJSONObject("header").optString("msgId").equals(r.param("msgId"))) {
                    m.getJSONObject("header").put("status", 1);
                }
            }
            return null;
        });
        s.on("api/newMessage/delete", r -> {
            r.user();
            s.table("messages").values().removeIf(m -> m.optJSONObject("header").optString("msgId").equals(r.param("msgId")));
            return null;
        });
        s.on("api/user/todo-list", r -> {
            r.user();
            return new JSONObject().put("title", "To do").put("content", "").put("canClose", 1)
                    .put("list", ReplacementServer.list(rows(s, "todos")));
        });
        s.on("news/news/announcement-list", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (JSONObject a : rows(s, "announcements")) list.put(new JSONObject(a.toString()).put("id", a.getInt("id") + ""));
            return list;
        });
        // the company's bulletins, shown one page each (display style 2), or none (-1)
        s.on("company/company/bulletin", r -> {
            r.user();
            List<JSONObject> notices = rows(s, "bulletins");
            return new JSONObject().put("display_style", notices.isEmpty() ? -1 : 2).put("notice", new JSONArray(notices));
        });

        // Forgotten password: the code goes to the account's phone with type 1; the app checks it
        // (openUser/verify-code/validate) and then sets the new password with it.
        s.on("user/safe/send-forget-code", r -> {
            String account = r.need("username");
            JSONObject user = findUser(s, "username", account);
            if (user == null) user = findUser(s, "phone", account);
            if (user == null || user.optString("phone").isEmpty()) throw new ReplacementServer.Fail(404, "no account with a phone");
            String phone = user.optString("phone");
            s.insert("verifyCodes", new JSONObject().put("phone", phone).put("type", "1")
                    .put("code", String.format("%06d", new java.util.Random().nextInt(1000000))));
            return new JSONObject().put("phone", phone)
                    .put("phoneInfo", phone.substring(0, Math.max(0, phone.length() - 4)).replaceAll("\\d", "*") + phone.substring(Math.max(0, phone.length() - 4)));
        });
        s.on("user/safe/set-password", r -> {
            String phone = r.need("phone");
            JSONObject code = null;
            for (JSONObject c : rows(s, "verifyCodes")) {
                if (c.optString("phone").equals(phone) && c.optString("type").equals("1")) code = c;
            }
            if (code == null || code.optBoolean("used") || !code.optString("code").equals(r.need("verify_code"))) {
                throw new ReplacementServer.Fail(400, "wrong verification code");
            }
            code.put("used", true);
            findUser(s, "phone", phone).put("password", r.need("new_password"));
            return null;
        });
        // Company bind: the phone (type 1) or QQ / WeChat id (2, 3) that is not bound yet is bound
        // to the company account of username and password, and that account logs in.
        s.on("openUser/user/relate-username", r -> {
            JSONObject user = findUser(s, "username", r.need("username"));
            if (user == null || !user.optString("password").equals(r.need("password"))) {
                throw new ReplacementServer.Fail(401, "wrong account or password");
            }
            int type = r.intParam("type", 1);
            user.put(type == 1 ? "phone" : type == 2 ? "qqOpenId" : "wxOpenId", r.need("key"));
            JSONObject company = s.table("companies").get(user.optInt("companyId"));
            return new JSONObject().put("userId", user.getInt("id")).put("companyId", user.optInt("companyId"))
                    .put("sessionId", s.openSession(user.getInt("id"), r.header("deviceId")))
                    .put("companyEnName", company == null ? "" : company.optString("enName"))
                    .put("name", user.optString("username")).put("type", type);
        });
    }

    static JSONObject findUser(ReplacementServer s, String field, String value) {
        for (JSONObject u : rows(s, "users")) {
            if (!value.isEmpty() && u.optString(field).equals(value)) return u;
        }
        return null;
    }

    /** A message as the app's message list gets it; the server gives it an id and a time. */
    static JSONObject addMessage(ReplacementServer s, JSONObject message) throws Exception {
        JSONObject row = s.insert("messages", message);
        JSONObject header = message.getJSONObject("header");
        header.put("msgId", row.getInt("id") + "");
        if (!header.has("time")) header.put("time", (int) (System.currentTimeMillis() / 1000));
        return row;
    }

    static List<JSONObject> rows(ReplacementServer s, String table) {
        synchronized (s.table(table)) {
            return new ArrayList<>(s.table(table).values());
        }
    }

    static JSONObject find(ReplacementServer s, String table, int id) {
        JSONObject row = s.table(table).get(id);
        if (row == null) throw new ReplacementServer.Fail(404, "no such " + table);
        return row;
    }

    /** 0 unfinished, 1 finished (rewards to receive), 2 rewards received. */
    static int status(ReplacementServer s, JSONObject task) {
        int[] done = progress(s, task.optInt("id"));
        return task.optBoolean("claimed") ? 2 : done[1] > 0 && done[0] == done[1] ? 1 : 0;
    }

    /** {finished subtasks, subtasks} of a task. */
    static int[] progress(ReplacementServer s, int taskId) {
        int[] done = new int[2];
        for (JSONObject sub : rows(s, "subtasks")) {
            if (sub.optInt("taskId") == taskId) {
                done[1]++;
                if (sub.optInt("status") == 1) done[0]++;
            }
        }
        return done;
    }
}
