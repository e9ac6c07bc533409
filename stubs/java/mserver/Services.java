/*
 * Part of the backend stand-in (see MServer): the hybrid screens' methods. Areas, services and
 * messages are seeded from mserver/services.json; comments, feedback, news tips and their pictures are
 * kept in memory as they are posted.
 */
package mserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Services {

    static final String RECOMMENDED = "56f59e4d95d940faa2a7f2a112d166d6";
    static final String ALL = "0a1d48306bba45a8b237d0db5586dcb7";
    static final String BY_ALIAS = "717079b217844cd990d272f1b6c959b1";
    static final String COMMENT = "b91d4ec5f8234e449c983e105a7f6082";
    static final String SYSTEM_MESSAGES = "69ea625c77b042e68e648ee39df9d6f1";
    static final String PERSONAL_MESSAGES = "6bb7338ea3e44c72853b1415853ac1f0";
    static final String UNREAD_COUNT = "822ce04590ba4a70a0cab65eb685f29d";
    static final String MARK_READ = "6800f1fb6c7941b8bc938dc8d01322a1";
    static final String FEEDBACK_IMAGE = "5799520ff62e43dd85128a7ace740e16";
    static final String FEEDBACK = "558a17545e11473a879f8e42d9306532";
    static final String NEWS_TIP_IMAGE = "7c05cfc89c4c48f29144ced5c2b322dd";
    static final String NEWS_TIP = "1c639bc71c4644eab90741beffb75357";
    static final String AREAS = "37c5fe0bf8d646b4bbe3b4a267c95275";
    static final String USER_AREA = "3149ec3257a04a6c9be0c46cdd32abb3";

    /** Posted records, read back by the tests: comments, feedback, news tips, pictures. */
    static final List<JsonObject> comments = new ArrayList<>();
    static final List<JsonObject> feedback = new ArrayList<>();
    static final List<JsonObject> newsTips = new ArrayList<>();
    static final Map<String, String> images = new HashMap<>();

    static void register(final MServer server) {
        JsonObject data;
        try {
            data = new JsonParser().parse(new InputStreamReader(
                    Services.class.getResourceAsStream("/mserver/services.json"), "UTF-8")).getAsJsonObject();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final JsonArray services = data.getAsJsonArray("services");
        final JsonArray messages = data.getAsJsonArray("messages");
        final JsonArray areas = data.getAsJsonArray("areas");

        server.method(AREAS, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                return MServer.ok(areas);
            }
        });
        // The user's area: the first whose areaCode starts with the account's AREA_CODE (no login:
        // the first, the city's), else the city's; a stale token is refused.
        server.method(USER_AREA, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject account = server.byToken(params);
                if (!text(params, "token").isEmpty() && account == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                String code = account == null ? "" : text(account.getAsJsonObject("extInfo"), "AREA_CODE");
                for (JsonElement area : areas) {
                    if (text(area.getAsJsonObject(), "areaCode").startsWith(code)) {
                        return MServer.ok(area);
                    }
                }
                return MServer.ok(areas.get(0));
            }
        });

        server.method(RECOMMENDED, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                if (!text(params, "token").isEmpty() && server.byToken(params) == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                return MServer.ok(select(services, text(params, "areaId"), "recommend", null));
            }
        });
        server.method(ALL, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                return MServer.ok(select(services, text(params, "areaId"), null, null));
            }
        });
        server.method(BY_ALIAS, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                return MServer.ok(select(services, text(params, "areaId"), null, text(params, "alias")));
            }
        });
        server.method(COMMENT, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject account = server.byToken(params);
                if (account == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                if (text(params, "content").trim().isEmpty()) {
                    return MServer.fail(3001, "评论内容不能为空");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", "c" + (comments.size() + 1));
                for (String key : new String[]{"majorId", "majorType", "toCommentId", "content"}) {
                    comment.addProperty(key, text(params, key));
                }
                comment.addProperty("userId", account.get("id").getAsString());
                comments.add(comment);
                return MServer.ok(comment.get("id"));
            }
        });
        server.method(SYSTEM_MESSAGES, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                return MServer.ok(messagesFor(messages, text(params, "msgType"), null));
            }
        });
        server.method(PERSONAL_MESSAGES, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject account = server.byToken(params);
                if (account == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                return MServer.ok(messagesFor(messages, "3", account.get("userName").getAsString()));
            }
        });
        server.method(UNREAD_COUNT, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject account = server.byToken(params);
                int unread = 0;
                for (JsonElement m : messagesFor(messages, text(params, "msgType"),
                        account == null ? null : account.get("userName").getAsString())) {
                    if ("0".equals(m.getAsJsonObject().get("readStatus").getAsString())) {
                        unread++;
                    }
                }
                return MServer.ok(new JsonPrimitive(unread));
            }
        });
        server.method(MARK_READ, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                int marked = 0;
                for (String id : text(params, "msgIds").split(",")) {
                    for (JsonElement m : messages) {
                        if (m.getAsJsonObject().get("mid").getAsString().equals(id.trim())) {
                            m.getAsJsonObject().addProperty("readStatus", "1");
                            marked++;
                        }
                    }
                }
                return marked == 0 ? MServer.fail(3101, "消息不存在") : MServer.ok(new JsonPrimitive(marked));
            }
        });
        server.method(FEEDBACK_IMAGE, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonArray list = new JsonParser().parse(text(params, "imageJson")).getAsJsonArray();
                if (list.size() == 0 || text(list.get(0).getAsJsonObject(), "content").isEmpty()) {
                    return MServer.fail(3202, "图片内容为空");
                }
                return MServer.ok(new JsonPrimitive(keepImage(text(list.get(0).getAsJsonObject(), "content"))));
            }
        });
        server.method(FEEDBACK, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject dto = new JsonParser().parse(text(params, "feedbackDto")).getAsJsonObject();
                if (text(dto, "questionContent").trim().isEmpty()) {
                    return MServer.fail(3201, "请填写反馈内容");
                }
                return record(feedback, dto, "imgIds");
            }
        });
        server.method(NEWS_TIP_IMAGE, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                if (text(params, "imgContent").isEmpty()) {
                    return MServer.fail(3202, "图片内容为空");
                }
                return MServer.ok(new JsonPrimitive(keepImage(text(params, "imgContent"))));
            }
        });
        server.method(NEWS_TIP, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject tip = new JsonParser().parse(text(params, "brokeNews")).getAsJsonObject();
                if (text(tip, "content").trim().isEmpty()) {
                    return MServer.fail(3203, "请填写爆料内容");
                }
                return record(newsTips, tip, "brokenewsPics");
            }
        });
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray select(JsonArray services, String areaId, String flag, String alias) {
        JsonArray out = new JsonArray();
        for (JsonElement element : services) {
            JsonObject service = element.getAsJsonObject();
            if (service.get("areaId").getAsString().equals(areaId)
                    && (flag == null || service.get(flag).getAsBoolean())
                    && (alias == null || service.get("alias").getAsString().equals(alias))) {
                out.add(service);
            }
        }
        return out;
    }

    /** Messages of a type (a blank type: all); personal ones ("to" set) only for their user. */
    private static JsonArray messagesFor(JsonArray messages, String msgType, String userName) {
        JsonArray out = new JsonArray();
        for (JsonElement element : messages) {
            JsonObject m = element.getAsJsonObject();
            if ((msgType.isEmpty() || m.get("msgType").getAsString().equals(msgType))
                    && (!m.has("to") || m.get("to").getAsString().equals(userName))) {
                out.add(m);
            }
        }
        return out;
    }

    private static String keepImage(String base64) {
        String id = "img" + (images.size() + 1);
        images.put(id, base64);
        return id;
    }

    /** Stores a form whose picture ids (comma separated, may be empty) must all have been uploaded. */
    private static JsonObject record(List<JsonObject> store, JsonObject form, String picturesKey) {
        for (String id : text(form, picturesKey).split(",")) {
            if (!id.isEmpty() && !images.containsKey(id)) {
                return MServer.fail(3204, "图片不存在：" + id);
            }
        }
        form.addProperty("id", "f" + (store.size() + 1));
        store.add(form);
        return MServer.ok(form.get("id"));
    }
}
