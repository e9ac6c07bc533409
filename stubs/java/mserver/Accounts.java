/*
 * Part of the backend stand-in (see MServer): login and the account methods.
 */
package mserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

class Accounts {

    static final String LOGIN = "739be3fb0dcb4e64b54c2878c6fc9090";
    static final String ACCOUNT_AFTER_REALNAME = "12386b34fa8648bba89073a4db53a456";
    static final String MEDICAL_SIGNATURE = "267bfe99d2b1400f868a4a1e497c3ad0";

    static void register(final MServer server) {
        server.method(LOGIN, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject info = new JsonParser().parse(params.get("loginInfo").getAsString()).getAsJsonObject();
                JsonObject account = server.accounts.get(info.get("userName").getAsString());
                if (account == null || !account.get("password").getAsString().equals(info.get("password").getAsString())
                        || (info.has("type") && !account.get("type").getAsString().equals(info.get("type").getAsString()))) {
                    return MServer.fail(20001, "用户名或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                server.tokens.put(token, account.get("userName").getAsString());
                account.addProperty("did", info.has("did") && !info.get("did").isJsonNull() ? info.get("did").getAsString() : "");
                return MServer.ok(view(account, token));
            }
        });
        server.method(ACCOUNT_AFTER_REALNAME, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject account = server.byToken(params);
                if (account == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                return MServer.ok(view(account, params.get("token").getAsString()));
            }
        });
        server.method(MEDICAL_SIGNATURE, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject data = new JsonObject();
                data.addProperty("channel", "cangzhou");
                data.addProperty("signature", sha256(params.get("name").getAsString() + "|"
                        + params.get("identityCode").getAsString() + "|" + params.get("phone").getAsString()));
                return MServer.ok(data);
            }
        });
    }

    /** What the app reads of an account: the stored fields, the token, never the password. */
    static JsonObject view(JsonObject account, String token) {
        JsonObject view = new JsonObject();
        view.addProperty("id", account.get("id").getAsString());
        view.addProperty("did", account.has("did") ? account.get("did").getAsString() : "");
        view.addProperty("loginName", account.get("userName").getAsString());
        view.addProperty("phone", account.getAsJsonObject("extInfo").get("MOBILE_PHONE").getAsString());
        for (String field : new String[]{"name", "nickName", "photoUrl", "sfzh"}) {
            view.addProperty(field, account.get(field).getAsString());
        }
        view.addProperty("password", "");
        view.addProperty("token", token);
        view.add("extInfo", account.getAsJsonObject("extInfo"));
        return view;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
