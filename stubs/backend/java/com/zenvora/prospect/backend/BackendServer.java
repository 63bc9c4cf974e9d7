// Stand-in for the app's backend server (api/ApiService.java under /backendApi/, the uploads file/updates and
// file/updatesV1, and file/view/): state in memory, loaded from stubs/backend/seed.json; every reply is computed from it.
package com.zenvora.prospect.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** erroCode of a refused request: the only code whose message the app shows (ApiClient). */
    public static final int ERROR = 5000103;
    private static final String S = "api/survey/";
    private static final String[] FACTORS = {"aqi", "pm25", "pm10", "so2", "no2", "co", "o3", "tvoc", "noise"};
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/surveyauth/login",
            "api/information/findPartnerDetailed", S + "kcappConfigure", "file/updates", "file/updatesV1"));

    /** The seed tree, changed in place by every write. */
    public final JSONObject db;
    /** Stored file contents by name, served under file/view/. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    private interface Route {
        Object call(Req r);
    }

    private static class Req {
        final JSONObject p = new JSONObject();
        Object body;
        String uid;
        String tail;
        JSONObject user;

        String s(String key) {
            return p.getString(key);
        }
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private BackendServer(int port) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : db.getJSONObject("uploads").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode((String) e.getValue()));
        }
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backendApi/", this::exchange);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/backendApi/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
    }

    private void routes() {
        routes.put("api/surveyauth/login", this::login);
        routes.put("api/surveyauth/setPassWord", r -> {
            if (!r.user.getString("password").equals(r.s("password"))) throw new Fail("原密码错误");
            r.user.put("password", need(r, "newpassword", "请输入新密码"));
            return true;
        });
        routes.put("api/information/findPartnerDetailed", r -> db.get("environmentConfig"));
        routes.put(S + "kcappConfigure", r -> db.get("config"));
        routes.put("domain/domainListByUserId", r -> {
            JSONObject u = find("users", "id", r.p.containsKey("id") ? r.s("id") : r.uid);
            if (u == null) throw new Fail("用户不存在");
            List<Object> out = new ArrayList<>();
            for (Object id : u.getJSONArray("domainIds")) out.add(find("domains", "id", id));
            return out;
        });
        routes.put("domain/childList", r -> select(db.getJSONArray("domains"), d -> r.tail.equals(d.getString("parentId"))));
        // task lists; "start" is the page number, "length" the page size
        routes.put(S + "mySurveyListV2", r -> tasks(r, t -> r.uid.equals(t.getString("publisherId"))));
        routes.put(S + "myFollowupSurveyListV1", r -> tasks(r, t -> t.getJSONArray("followers").contains(r.uid)));
        routes.put(S + "surveyListV1", r -> tasks(r, t -> true));
        routes.put(S + "addfollowup", r -> follow(r, true));
        routes.put(S + "cancelfollowup", r -> follow(r, false));
        routes.put(S + "getSurveyData", r -> {
            JSONObject t = task(r.s("taskCode")), dto = new JSONObject();
            dto.put("surveytask", taskView(t, r.uid, false));
            dto.put("latlngs", t.get("latlngs"));
            dto.put("files", t.get("files"));
            return dto;
        });
        routes.put(S + "getAbnormalDataList", r -> abnormal(r, null));
        routes.put(S + "getAbnormalData", r -> {
            List<JSONObject> found = abnormal(r, r.s("id"));
            if (found.isEmpty()) throw new Fail("异常点不存在");
            return found.get(0);
        });
        // patrol tasks
        routes.put(S + "findSurvey", r -> {
            JSONObject t = find("tasks", "taskCode", r.s("taskCode"));
            return t == null ? null : taskView(t, r.uid, true);
        });
        routes.put(S + "addUpdateSurvey", this::saveTask);
        routes.put(S + "addMonitor", this::saveTask);
        routes.put(S + "startTask", r -> {
            JSONObject t = task(r.s("taskCode"));
            if ("2".equals(t.getString("status"))) throw new Fail("任务已结束");
            t.put("status", "1");
            if (t.getString("executorId") == null) t.put("executorId", r.uid);
            return true;
        });
        routes.put(S + "deleteSurvey", r -> {
            JSONObject t = task(r.s("taskCode"));
            if (!r.uid.equals(t.getString("publisherId"))) throw new Fail("只能删除自己创建的任务");
            for (Object m : t.getJSONArray("monitors")) stopLink((JSONObject) m);
            db.getJSONArray("tasks").remove(t);
            return true;
        });
        routes.put(S + "verificationSurvey", r -> {
            JSONObject t = find("tasks", "taskCode", r.s("taskCode"));
            return t != null && !select(t.getJSONArray("monitors"), m -> "1".equals(m.getString("monitorstate"))).isEmpty();
        });
        routes.put(S + "addScanningMonitor", r -> {
            JSONObject d = null;
            for (Object id : r.p.getJSONArray("monitorIds")) {
                d = device(id, "无法识别的设备二维码: " + id);
                JSONArray mine = r.user.getJSONArray("devices");
                if (!mine.contains(d.getString("equipmentId"))) mine.add(d.getString("equipmentId"));
            }
            return d == null ? null : deviceView(d, null, null, r.uid);
        });
        routes.put(S + "checkEquipmentSource", r -> {
            JSONObject d = device(r.s("monitorid")), out = new JSONObject();
            Object[] busy = active(d.getString("equipmentId"));
            String message = busy != null && !r.uid.equals(((JSONObject) busy[1]).getString("surveyById"))
                    ? "设备" + d.getString("equipmentId") + "正在由" + ((JSONObject) busy[1]).getString("surveyBy") + "使用中,是否继续添加?"
                    : d.getIntValue("equipmentSource") != 0 ? "设备" + d.getString("equipmentId") + "不支持远程开关,需在设备面板上操作,是否继续添加?" : "";
            out.put("status", String.valueOf(message.isEmpty()));
            out.put("message", message);
            return out;
        });
        routes.put(S + "deleteMonitor", r -> {
            for (Object o : db.getJSONArray("tasks")) {
                JSONArray monitors = ((JSONObject) o).getJSONArray("monitors");
                JSONObject m = findIn(monitors, "id", r.s("id"));
                if (m != null) return monitors.remove(m);
            }
            throw new Fail("设备不存在");
        });
        // devices
        routes.put(S + "findMonitorList", r -> {
            List<Object> out = new ArrayList<>();
            for (Object id : r.user.getJSONArray("devices")) out.add(deviceView(device((String) id), null, null, r.uid));
            return out;
        });
        routes.put(S + "findEuipmentDetails", this::deviceDetail);
        routes.put(S + "findCalibrationRecord", this::calibration);
        routes.put(S + "findMobileSurvey", this::mobile);
        routes.put(S + "findMobileData", this::mobile);
        routes.put(S + "switchMonitor", this::switchMonitor);
        routes.put(S + "findMobileTrajectoryCurveV2", this::track);
        routes.put(S + "findMobileTrajectoryDrag", this::trackMap);
        routes.put(S + "findMobileTrajectoryChart", this::trackMap);
        routes.put(S + "findPlayTrack", this::playTrack);
        // the count of readings per pollution level "1".."6" (an empty map when there are none)
        routes.put(S + "findConcentrationRatio", r -> {
            List<JSONObject> points = track(r);
            int[] count = new int[7];
            for (JSONObject p : points) count[p.getIntValue("polluteLevel")]++;
            Map<String, String> out = new LinkedHashMap<>();
            for (int l = 1; l <= 6 && !points.isEmpty(); l++) out.put(String.valueOf(l), String.valueOf(count[l]));
            return out;
        });
        // feedback events, event types, app feedback
        routes.put(S + "addSurveyResult", this::saveResult);
        routes.put(S + "getSurveyResultsData", this::result);
        routes.put("pollutionevent/eventTypesApp", r -> {
            JSONObject t = find("tasks", "taskCode", r.s("taskCode")), out = new JSONObject();
            JSONObject d = find("domains", "id", t != null ? t.getString("domainId") : r.s("domainId"));
            while (d != null && !db.getJSONObject("eventTypes").containsKey(d.getString("id"))) d = find("domains", "id", d.getString("parentId"));
            out.put("data", d == null ? new JSONArray() : db.getJSONObject("eventTypes").get(d.getString("id")));
            return out;
        });
        routes.put("appfeedback/addFeedback", r -> {
            JSONObject f = new JSONObject();
            f.put("id", nextId());
            f.put("userId", r.uid);
            f.put("userName", r.user.getString("userName"));
            f.put("detail", need(r, "detail", "请输入反馈内容"));
            f.put("createTime", now());
            return db.getJSONArray("appFeedbacks").add(f);
        });
        routes.put("appfeedback/findFeedbackList", r -> newest(mine("appFeedbacks", r), "createTime"));
        // messages
        routes.put("message/toMessageCount", r -> select(mine("messages", r), m -> m.getIntValue("read") == 0).size());
        routes.put("message/toMessageList", r -> page(newest(mine("messages", r), "pushTime"), r.p));
        routes.put("message/setReadMessage", r -> {
            JSONArray ids = (JSONArray) r.body;
            for (JSONObject m : mine("messages", r)) if (ids == null || ids.isEmpty() || ids.contains(m.getIntValue("id"))) m.put("read", 1);
            return true;
        });
        routes.put("message/deleteMessage", r -> {
            JSONArray ids = (JSONArray) r.body;
            return db.getJSONArray("messages").removeAll(select(mine("messages", r), m -> ids.contains(m.getIntValue("id"))));
        });
        routes.put(S + "sendSurveyDataToEmail", r -> {
            String address = r.s("address");
            if (address == null || !address.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱地址格式不正确");
            JSONObject mail = new JSONObject();
            mail.put("address", address.trim());
            mail.put("taskCode", task(r.s("taskCode")).getString("taskCode"));
            mail.put("userId", r.uid);
            mail.put("time", now());
            return db.getJSONArray("emails").add(mail);
        });
        routes.put(S + "addLocation", r -> {
            for (Object o : (JSONArray) r.body) {
                JSONObject l = new JSONObject(new HashMap<>((JSONObject) o));
                l.put("userId", r.uid);
                db.getJSONArray("locations").add(l);
            }
            return true;
        });
        routes.put("file/updates", this::upload);
        routes.put("file/updatesV1", this::upload);
    }

    private Object login(Req r) {
        JSONObject u = find("users", "phone", r.s("phone"));
        if (u == null || !u.getString("password").equals(r.s("password"))) throw new Fail("手机号或密码错误");
        String token = UUID.randomUUID().toString();
        db.getJSONObject("sessions").put(token, u.getString("id"));
        JSONObject user = new JSONObject(new HashMap<>(u)), info = new JSONObject();
        user.remove("password");
        info.put("user", user);
        info.put("domain", find("domains", "id", u.getJSONArray("domainIds").get(0)));
        info.put("sessionId", token);
        return info;
    }

    // ---- tasks

    private List<Object> tasks(Req r, Predicate<JSONObject> which) {
        String status = r.s("status"), domainId = r.s("domainId");
        String key = r.s(r.p.containsKey("keyWord") ? "keyWord" : "keyword");
        List<JSONObject> found = newest(select(db.getJSONArray("tasks"), t -> which.test(t)
                && (blank(domainId) || Arrays.asList(t.getString("domainId"), t.getString("cityId"), t.getString("disId")).contains(domainId))
                && (blank(status) || ("0".equals(status) ? !"2".equals(t.getString("status")) : status.equals(t.getString("status"))))
                && (blank(key) || (t.getString("taskCode") + t.getString("taskName") + t.getString("cityName") + t.getString("disName")
                + t.getString("publisher")).contains(key.trim()))), "publishTime");
        List<Object> out = new ArrayList<>();
        for (JSONObject t : page(found, r.p)) out.add(taskView(t, r.uid, false));
        return out;
    }

    private JSONObject taskView(JSONObject t, String uid, boolean full) {
        JSONObject v = new JSONObject(new HashMap<>(t));
        for (String k : new String[]{"monitors", "results", "abnormal", "latlngs", "files", "followers"}) v.remove(k);
        v.put("followup", t.getJSONArray("followers").contains(uid) ? "1" : "0");
        v.put("oneself", uid.equals(t.getString("publisherId")));
        v.put("executor", executor(t, uid) ? 1 : 0);
        JSONArray results = t.getJSONArray("results");
        int yc = select(results, e -> "1".equals(e.getString("type"))).size();
        v.put("yc", String.valueOf(yc));
        v.put("zc", String.valueOf(results.size() - yc));
        if (full) {
            List<Object> devices = new ArrayList<>(), events = new ArrayList<>();
            for (Object m : t.getJSONArray("monitors")) devices.add(deviceView(device(((JSONObject) m).getString("equipmentId")), (JSONObject) m, t, uid));
            for (Object e : results) events.add(eventView((JSONObject) e, t, uid));
            v.put("jcsurveyMobileMonitorDTOS", devices);
            v.put("surveyFeedBackDTOS", events);
        }
        return v;
    }

    private static boolean executor(JSONObject t, String uid) {
        String executor = t.getString("executorId");
        return uid.equals(executor) || executor == null && uid.equals(t.getString("publisherId"));
    }

    /** addUpdateSurvey and addMonitor: creates the task when no taskCode comes, applies the edits, adds devices, completes on status 2. */
    private Object saveTask(Req r) {
        JSONObject t = blank(r.s("taskCode")) ? null : task(r.s("taskCode"));
        List<JSONObject> devices = new ArrayList<>();
        JSONArray ids = r.p.getJSONArray("monitorIds");
        for (Object id : ids == null ? new JSONArray() : ids) devices.add(device(String.valueOf(id)));
        boolean create = t == null;
        if (create) {
            t = new JSONObject();
            t.put("taskCode", "XC" + nextId());
            t.put("createType", "1");
            t.put("type", "1");
            t.put("status", "0");
            t.put("publisherId", r.uid);
            t.put("publisher", r.user.getString("userName"));
            t.put("publishTime", now());
            for (String k : new String[]{"followers", "monitors", "results"}) t.put(k, new JSONArray());
        }
        if (r.p.containsKey("taskName")) t.put("taskName", r.s("taskName"));
        if (r.p.containsKey("provincename")) t.put("provincename", r.s("provincename"));
        place(t, r.p, "cityname", "cityId", "cityName");
        place(t, r.p, "disname", "disId", "disName");
        if (blank(t.getString("cityName"))) throw new Fail("请选择任务区县");
        if (t.getString("domainId") == null) {
            JSONObject city = find("domains", "id", t.getString("cityId"));
            t.put("domainId", r.p.containsKey("parentDomainId") || city == null ? r.s("parentDomainId") : city.getString("parentId"));
        }
        if (create) db.getJSONArray("tasks").add(t);
        for (JSONObject d : devices) if (link(t, d.getString("equipmentId")) == null) addLink(t, d);
        if ("2".equals(r.s("status"))) {
            for (Object m : t.getJSONArray("monitors")) stopLink((JSONObject) m);
            t.put("status", "2");
            t.put("finishedTime", now());
        }
        return taskView(t, r.uid, true);
    }

    /** Sets the id and name of a domain sent as an id or as a name (PatrolFragment sends either). */
    private void place(JSONObject target, JSONObject p, String param, String idKey, String nameKey) {
        if (!p.containsKey(param)) return;
        String value = p.getString(param);
        JSONObject d = find("domains", "id", value);
        if (d == null) d = find("domains", "domainName", value);
        target.put(idKey, d == null ? null : d.getString("id"));
        target.put(nameKey, d == null ? value : d.getString("domainName"));
    }

    private Object follow(Req r, boolean on) {
        JSONArray followers = task(r.s("taskCode")).getJSONArray("followers");
        followers.remove(r.uid);
        if (on) followers.add(r.uid);
        return true;
    }

    private List<JSONObject> abnormal(Req r, String id) {
        JSONObject t = task(r.s("taskCode"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : select(t.getJSONArray("abnormal") == null ? new JSONArray() : t.getJSONArray("abnormal"), a -> id == null || id.equals(a.getString("id")))) {
            JSONObject v = new JSONObject(new HashMap<>(a));
            v.put("taskCode", t.getString("taskCode"));
            out.add(v);
        }
        return out;
    }

    // ---- devices and monitoring

    private JSONObject deviceView(JSONObject d, JSONObject link, JSONObject t, String uid) {
        JSONObject v = new JSONObject(new HashMap<>(d));
        v.remove("readings");
        v.remove("calibrations");
        Object[] busy = active(d.getString("equipmentId"));
        String state = busy != null && !uid.equals(((JSONObject) busy[1]).getString("surveyById")) ? "4" : d.getString("stateVal");
        v.put("stateVal", state);
        v.put("stateValData", db.getJSONArray("stateNames").getString(Integer.parseInt(state)));
        if (link == null && busy != null) {
            t = (JSONObject) busy[0];
            link = (JSONObject) busy[1];
        }
        JSONArray points = link == null ? new JSONArray() : link.getJSONArray("points");
        JSONObject last = points.isEmpty() ? d.getJSONObject("readings") : points.getJSONObject(points.size() - 1);
        JSONObject before = points.size() > 1 ? points.getJSONObject(points.size() - 2) : null;
        for (String f : FACTORS) {
            v.put(f, last.getString(f));
            if (before != null && last.get(f) != null) v.put(f + "Contrast", String.valueOf(last.getDoubleValue(f) >= before.getDoubleValue(f)));
        }
        double aqi = last.getDoubleValue("aqi");
        v.put("aqiLevelValue", aqi > 0 ? db.getJSONArray("levelNames").getString(level("aqi", aqi) - 1) : "");
        String first = "";
        for (int top = 1, i = 0; i < d.getJSONArray("factorList").size(); i++) {
            String f = d.getJSONArray("factorList").getString(i);
            if (!"噪声".equals(f) && level(f, last.getDoubleValue(f)) > top) {
                top = level(f, last.getDoubleValue(f));
                first = f;
            }
        }
        v.put("aqiFirst", first);
        v.put("receiveTime", last.getString("receiveTime"));
        v.put("monitorstate", "0");
        if (link != null) {
            v.put("id", link.get("id"));
            v.put("taskCode", t.getString("taskCode"));
            v.put("createType", t.getString("createType"));
            for (String k : new String[]{"startTime", "endTime", "monitorStartTime", "surveyBy"}) v.put(k, link.get(k));
            // "0" never started, "1" monitoring, "2" stopped after monitoring (the link keeps "0" or "1")
            v.put("monitorstate", "1".equals(link.getString("monitorstate")) ? "1" : blank(link.getString("startTime")) ? "0" : "2");
            long seconds = link.getLongValue("accumulated") + ("1".equals(link.getString("monitorstate")) ? (System.currentTimeMillis() - time(link.getString("monitorStartTime"))) / 1000 : 0);
            v.put("accumulativeTime", blank(link.getString("startTime")) ? null : (seconds >= 3600 ? seconds / 3600 + "小时" : "") + seconds % 3600 / 60 + "分钟");
            v.put("executor", uid.equals(link.getString("surveyById")) || executor(t, uid));
        }
        return v;
    }

    /** The task and link in which a device is monitoring now, or null. */
    private Object[] active(String equipmentId) {
        for (Object o : db.getJSONArray("tasks")) {
            for (JSONObject m : select(((JSONObject) o).getJSONArray("monitors"), m -> "1".equals(m.getString("monitorstate")))) {
                if (m.getString("equipmentId").equalsIgnoreCase(equipmentId)) return new Object[]{o, m};
            }
        }
        return null;
    }

    private static JSONObject link(JSONObject t, String equipmentId) {
        return findIn(t.getJSONArray("monitors"), "equipmentId", equipmentId);
    }

    private JSONObject addLink(JSONObject t, JSONObject d) {
        JSONObject m = new JSONObject();
        m.put("id", nextId());
        m.put("equipmentId", d.getString("equipmentId"));
        m.put("monitorstate", "0");
        m.put("accumulated", 0);
        m.put("points", new JSONArray());
        t.getJSONArray("monitors").add(m);
        return m;
    }

    private void stopLink(JSONObject m) {
        if (!"1".equals(m.getString("monitorstate"))) return;
        m.put("accumulated", m.getLongValue("accumulated") + (System.currentTimeMillis() - time(m.getString("monitorStartTime"))) / 1000);
        m.put("monitorstate", "0");
        m.put("endTime", now());
    }

    private Object mobile(Req r) {
        JSONObject d = device(r.s("deviceId")), t = find("tasks", "taskCode", r.s("taskCode"));
        return deviceView(d, t == null ? null : link(t, d.getString("equipmentId")), t, r.uid);
    }

    /** quipmentstate 0 stops, anything else starts (taking the device over from another monitoring). */
    private Object switchMonitor(Req r) {
        JSONObject d = device(r.s("id")), t = find("tasks", "taskCode", r.s("taskCode"));
        if (t == null) throw new Fail("请先创建任务");
        if ("2".equals(t.getString("status"))) throw new Fail("任务已结束");
        String id = d.getString("equipmentId");
        int state = r.p.getIntValue("quipmentstate");
        if (state != 0 && ("0".equals(d.getString("stateVal")) || "5".equals(d.getString("stateVal")))) throw new Fail("设备离线或故障,无法开始监测");
        JSONObject m = link(t, id) == null ? addLink(t, d) : link(t, id);
        if (state == 0) {
            stopLink(m);
        } else if (!"1".equals(m.getString("monitorstate"))) {
            Object[] busy = active(id);
            if (busy != null) stopLink((JSONObject) busy[1]);
            m.put("monitorstate", "1");
            m.put("monitorStartTime", now());
            if (blank(m.getString("startTime"))) m.put("startTime", now());
            m.remove("endTime");
            m.put("surveyById", r.uid);
            m.put("surveyBy", r.user.getString("userName"));
        }
        d.put("quipmentstate", state);
        return deviceView(d, m, t, r.uid);
    }

    private Object deviceDetail(Req r) {
        JSONObject d = device(r.s("equipmentId")), m = deviceView(d, null, null, r.uid), v = new JSONObject();
        for (String k : new String[]{"equipmentId", "productType", "encryptData", "rebootTime", "stateVal", "proposalDetails", "factorsDescription"}) v.put(k, m.get(k));
        v.put("status", "0".equals(m.getString("stateVal")) ? "离线" : "在线");
        v.put("quipmentstate", d.getString("quipmentstate"));
        v.put("voltage", d.getString("voltage"));
        v.put("equipmentstateDetails", "1".equals(m.getString("monitorstate")) ? "监测中" : "待机");
        v.put("stateValDetails", m.get("stateValData"));
        return v;
    }

    /** One page (page from 1, perPage) of calibration records, grouped by day: "keys" lists the days; each day holds a JSON list. */
    private Object calibration(Req r) {
        JSONObject d = device(r.s("equipmentId"));
        int per = r.p.containsKey("perPage") ? r.p.getIntValue("perPage") : 100, from = (Math.max(1, r.p.getIntValue("page")) - 1) * per;
        List<Object> all = d.getJSONArray("calibrations");
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Object o : all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()))) {
            JSONObject c = new JSONObject(new HashMap<>((JSONObject) o));
            c.put("equipmentId", d.getString("equipmentId"));
            days.computeIfAbsent(c.getString("dayTime"), k -> new ArrayList<>()).add(c);
        }
        Map<String, String> out = new HashMap<>();
        out.put("keys", json(days.keySet()));
        for (Map.Entry<String, List<Object>> e : days.entrySet()) out.put(e.getKey(), json(e.getValue()));
        return out;
    }

    // ---- trajectories

    /**
     * The points of device "id" in task "taskCode" with "val" (a factor) as value and its level. Points
     * without a position take the one of the nearest stored or sent (surveyLocationDTOs) location in time.
     */
    private List<JSONObject> track(Req r) {
        JSONObject t = task(r.s("taskCode")), m = link(t, r.s("id"));
        String val = blank(r.s("val")) ? "pm25" : r.s("val").toLowerCase().replace("pm2.5", "pm25");
        List<JSONObject> locations = select(db.getJSONArray("locations"), l -> r.uid.equals(l.getString("userId")));
        if (r.p.getJSONArray("surveyLocationDTOs") != null) locations.addAll(select(r.p.getJSONArray("surveyLocationDTOs"), l -> true));
        List<JSONObject> out = new ArrayList<>();
        long previous = 0;
        int segment = 0;
        for (Object o : m == null ? new JSONArray() : m.getJSONArray("points")) {
            JSONObject p = new JSONObject(new HashMap<>((JSONObject) o));
            long at = time(p.getString("receiveTime"));
            if (p.getDoubleValue("blat") == 0) {
                JSONObject near = null;
                for (JSONObject l : locations) if (near == null || Math.abs(time(l.getString("time")) - at) < Math.abs(time(near.getString("time")) - at)) near = l;
                for (String k : near == null ? new String[0] : new String[]{"blat", "latReal"}) p.put(k, near.get("lat"));
                for (String k : near == null ? new String[0] : new String[]{"blng", "lngReal"}) p.put(k, near.get("lng"));
            }
            if (previous > 0 && at - previous > 10 * 60 * 1000) segment++;
            previous = at;
            p.put("subsectionSign", segment);
            p.put("val", p.getString(val));
            p.put("valKey", val);
            p.put("polluteLevel", level(val, p.getDoubleValue(val)));
            p.put("startId", p.get("dataId"));
            p.put("endId", p.get("dataId"));
            p.put("equipmentId", m.getString("equipmentId"));
            p.put("monitorstate", m.getString("monitorstate"));
            p.put("monitorStartTime", m.getString("monitorStartTime"));
            out.add(p);
        }
        return out;
    }

    /** Drag/Chart: "mobiles" = the points of the polluteLevels asked ("yes" marks the one at "time", else the last); "mobilesLine" = the whole track in segments. */
    private Object trackMap(Req r) {
        List<JSONObject> points = track(r);
        List<List<JSONObject>> lines = new ArrayList<>();
        JSONObject center = points.isEmpty() ? null : points.get(points.size() - 1);
        for (JSONObject p : points) {
            if (p.getString("receiveTime").equals(r.s("time"))) center = p;
            if (lines.size() <= p.getIntValue("subsectionSign")) lines.add(new ArrayList<>());
            lines.get(p.getIntValue("subsectionSign")).add(p);
        }
        if (center != null) center.put("state", "yes");
        Set<String> levels = new HashSet<>();
        for (Object l : r.p.getJSONArray("polluteLevels") == null ? new JSONArray() : r.p.getJSONArray("polluteLevels")) levels.add(String.valueOf(l));
        List<JSONObject> shown = select(points, p -> levels.isEmpty() || levels.contains(p.getString("polluteLevel")));
        Map<String, String> out = new HashMap<>();
        out.put("mobiles", json(shown));
        out.put("mobilesLine", json(lines));
        return out;
    }

    /** "mobilesFall" = frames up to "time" (already played), "mobiles" = the rest; each frame carries its line point. */
    private Object playTrack(Req r) {
        List<JSONObject> points = track(r), fall = new ArrayList<>(), rest = new ArrayList<>();
        String time = r.s("time");
        for (int i = 0; i < points.size(); i++) {
            JSONObject p = points.get(i), line = new JSONObject();
            JSONArray lines = new JSONArray();
            for (String k : new String[]{"receiveTime", "blat", "blng", "dataId"}) line.put(k, p.get(k));
            line.put("subsection", i + 1 < points.size() && points.get(i + 1).getIntValue("subsectionSign") != p.getIntValue("subsectionSign") ? "yes" : "no");
            lines.add(line);
            p.put("mobileLines", lines);
            (time != null && p.getString("receiveTime").compareTo(time) <= 0 ? fall : rest).add(p);
        }
        JSONObject out = new JSONObject();
        out.put("mobiles", rest);
        out.put("mobilesFall", fall);
        return out;
    }

    // ---- feedback events

    /** addSurveyResult: a FeedBackEvent with id 0 is added to its task, else the stored one is replaced; replies the task. */
    private Object saveResult(Req r) {
        JSONObject t = task(r.s("taskCode"));
        int id = r.p.getIntValue("id");
        JSONObject e = id > 0 ? findIn(t.getJSONArray("results"), "id", id) : null;
        if (id > 0 && e == null) throw new Fail("反馈不存在");
        if (e == null) {
            e = new JSONObject();
            e.put("id", nextId());
            e.put("userId", r.uid);
            e.put("surveyPerson", r.user.getString("userName"));
            t.getJSONArray("results").add(e);
        }
        Object eventId = e.get("id"), owner = e.get("userId");
        e.putAll(r.p);
        e.put("id", eventId);
        e.put("userId", owner);
        e.remove("excutor");
        place(e, r.p, "cityName", "cityId", "cityName");
        place(e, r.p, "disName", "disId", "disName");
        e.put("feedbacker", r.user.getString("userName"));
        e.put("finishedTime", now());
        return taskView(t, r.uid, true);
    }

    /** getSurveyResultsData by event "id", or the latest event of "taskCode": {surveyresult, files}. */
    private Object result(Req r) {
        JSONObject t = null, e = null;
        for (Object o : db.getJSONArray("tasks")) {
            JSONObject found = r.p.containsKey("id") ? findIn(((JSONObject) o).getJSONArray("results"), "id", r.s("id")) : null;
            if (found != null) {
                t = (JSONObject) o;
                e = found;
            }
        }
        if (r.p.containsKey("id") && e == null) throw new Fail("反馈不存在");
        if (t == null) {
            t = task(r.s("taskCode"));
            JSONArray results = t.getJSONArray("results");
            e = results.isEmpty() ? null : results.getJSONObject(results.size() - 1);
        }
        JSONObject out = new JSONObject(), v = e == null ? new JSONObject() : eventView(e, t, r.uid);
        for (String k : new String[]{"taskCode", "taskName", "status"}) v.put(k, t.getString(k));
        out.put("surveyresult", v);
        out.put("files", e == null || e.get("files") == null ? new JSONArray() : e.get("files"));
        return out;
    }

    private JSONObject eventView(JSONObject e, JSONObject t, String uid) {
        JSONObject v = new JSONObject(new HashMap<>(e));
        v.put("excutor", uid.equals(e.getString("userId")));
        v.put("taskCode", t.getString("taskCode"));
        v.put("taskName", t.getString("taskName"));
        v.put("status", t.getString("status"));
        return v;
    }

    // ---- uploads

    @SuppressWarnings("unchecked")
    private Object upload(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object[] part : r.body instanceof List ? (List<Object[]>) r.body : new ArrayList<Object[]>()) {
            String name = nextId() + "_" + ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, (byte[]) part[1]);
            JSONObject f = new JSONObject();
            f.put("url", name);
            f.put("name", part[0]);
            f.put("size", ((byte[]) part[1]).length);
            f.put("userId", r.uid);
            db.getJSONArray("files").add(f);
            out.add(f);
        }
        if (out.isEmpty()) throw new Fail("没有上传文件");
        return out;
    }

    /** The file parts of a multipart body as {filename, bytes}. */
    private static List<Object[]> multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        List<Object[]> parts = new ArrayList<>();
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
            int head = at + delimiter.length + 2, content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            next = indexOf(body, delimiter, head);
            if (content < 0 || next < 0) break;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, head, content - head, StandardCharsets.UTF_8));
            if (name.find()) parts.add(new Object[]{name.group(1), Arrays.copyOfRange(body, content + 4, next - 2)});
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/backendApi/".length());
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("file/view/")) {
                byte[] data;
                synchronized (db) {
                    data = files.get(path.substring("file/view/".length()));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, data == null ? 404 : 200, type == null ? "application/octet-stream" : type, data == null ? new byte[0] : data);
                return;
            }
            Req r = new Req();
            if (path.startsWith("domain/childList/")) {
                r.tail = path.substring("domain/childList/".length());
                path = "domain/childList";
            }
            Route route = routes.get(path);
            params(r.p, ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(in, StandardCharsets.UTF_8).trim();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params(r.p, text);
            } else if (type.startsWith("multipart/")) {
                r.body = multipart(in, type);
            } else if (text.startsWith("{") || text.startsWith("[")) {
                r.body = JSON.parse(text);
                if (r.body instanceof JSONObject) r.p.putAll((JSONObject) r.body);
            }
            synchronized (db) {
                r.uid = db.getJSONObject("sessions").getString(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                r.user = find("users", "id", r.uid);
                if (route == null) {
                    reply(ex, 404, ERROR, "没有这个接口: " + path, null);
                } else if (r.user == null && !OPEN.contains(path)) {
                    reply(ex, 403, 403, "登录已失效,请重新登录", null);
                } else {
                    Object result;
                    try {
                        result = route.call(r);
                    } catch (Fail f) {
                        reply(ex, 200, ERROR, f.getMessage(), null);
                        return;
                    }
                    reply(ex, 200, 0, null, result);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, 500, String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    /** Writes the JSON of com.chen.library.api.Result: {"erroCode":..,"message":..,"result":..}. */
    private static void reply(HttpExchange ex, int status, int code, String message, Object result) throws IOException {
        JSONObject body = new JSONObject();
        body.put("erroCode", code);
        body.put("message", message);
        body.put("result", result);
        send(ex, status, "application/json; charset=utf-8", json(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static void params(JSONObject into, String query) throws IOException {
        if (blank(query)) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---- small helpers

    private static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    private JSONObject task(String taskCode) {
        JSONObject t = find("tasks", "taskCode", taskCode);
        if (t == null) throw new Fail("任务不存在");
        return t;
    }

    private JSONObject device(String equipmentId) {
        return device(equipmentId, "设备" + equipmentId + "不存在");
    }

    /** A device by its equipmentId or by its QR text (encryptData), as a user scans it. */
    private JSONObject device(Object id, String unknown) {
        JSONObject d = find("devices", "equipmentId", id);
        if (d == null) d = find("devices", "encryptData", id);
        if (d == null) throw new Fail(unknown);
        return d;
    }

    private List<JSONObject> mine(String table, Req r) {
        return select(db.getJSONArray(table), o -> r.uid.equals(o.getString("userId")));
    }

    private JSONObject find(String table, String key, Object value) {
        return findIn(db.getJSONArray(table), key, value);
    }

    private static JSONObject findIn(List<?> list, String key, Object value) {
        List<JSONObject> found = value == null ? new ArrayList<>() : select(list, o -> String.valueOf(value).equalsIgnoreCase(o.getString(key)));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> select(List<?> list, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list) if (which.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> list, String timeKey) {
        list.sort((a, b) -> String.valueOf(b.getString(timeKey)).compareTo(String.valueOf(a.getString(timeKey))));
        return list;
    }

    /** Page "start" (from 0) of "length" items (default 20). */
    private static <T> List<T> page(List<T> list, JSONObject p) {
        int length = p.containsKey("length") ? p.getIntValue("length") : 20, from = Math.min(list.size(), p.getIntValue("start") * length);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + length)));
    }

    /** Pollution level 1..6 of a value: one more for each breakpoint of the factor (seed "levels") it exceeds. */
    private int level(String factor, double value) {
        JSONArray points = db.getJSONObject("levels").getJSONArray(db.getJSONObject("levels").containsKey(factor) ? factor : "aqi");
        int level = 1;
        for (int i = 0; i < points.size(); i++) if (value > points.getDoubleValue(i)) level++;
        return level;
    }

    private int nextId() {
        db.put("seq", db.getIntValue("seq") + 1);
        return db.getIntValue("seq");
    }

    private static String need(Req r, String key, String message) {
        if (blank(r.s(key))) throw new Fail(message);
        return r.s(key);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
