/*
 * Part of the backend stand-in (see MServer): login and the account methods (SMS codes,
 * passwords, profile, gestures, tags, legal-person registration and certification, push
 * unbinding: it forgets the device id that the login bound to the account).
 */
package mserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    static final String LOGIN = "739be3fb0dcb4e64b54c2878c6fc9090";
    static final String ACCOUNT_AFTER_REALNAME = "12386b34fa8648bba89073a4db53a456";
    static final String MEDICAL_SIGNATURE = "267bfe99d2b1400f868a4a1e497c3ad0";
    static final String SMS_CODE = "d13e6e922bef44a884104d1352727f75";
    static final String RESET_PERSON = "5877ba27274c4e91a8aa5fe8eab03808";
    static final String RESET_LEGAL = "5c9c421fe9f34423ad8aa7e41b2abd35";
    static final String CHECK_PASSWORD = "3c9e28e29632c8fbe2d2d4436b6686ae";
    static final String CHANGE_PASSWORD = "b56880e3b77a7ebe367ad20912a11f7b";
    static final String CHANGE_MOBILE = "47b33e9b60074d0186f576d6195c2319";
    static final String NICK_NAME = "9c6d70331ff3451c8f160cf082cba5ee";
    static final String SEX = "1fe7b024fb4346f8bb16598a3084c277";
    static final String PHOTO = "adf0c672784e41048d510002533e3845";
    static final String GESTURE_LOGIN = "71207e5da6f14acb9d912c226bd074cb";
    static final String GESTURE_GET = "edb715cf1e174cd595dbe9103ecbcad5";
    static final String GESTURE_SET = "bae39ca0539741679003fabb46100dd2";
    static final String USER_TAG = "eac784bd427f4fb889938a74c7403da3";
    static final String LEGAL_REGISTER = "91072fc46bd14e4e9bf73c953a311e16";
    static final String LEGAL_CERTIFY = "b9cd95494b2745b8a156db42352d1b67";
    static final String USER_INFO = "5eaaef1ea4dd48258e28910ab8b42ae6";
    static final String TICKET = "27394cc01a7a42798683ec1fbc8d6984";
    static final String UNBIND_PUSH = "8f948266714d4f91953e571bc613760c";

    /** The last SMS code issued per phone number (a code is used up by the call it checks). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    /** For tests: the code the "SMS" to this phone carried, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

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
                account.addProperty("did", info.has("did") && !info.get("did").isJsonNull() ? info.get("did").getAsString() : "");
                return MServer.ok(view(account, issueToken(server, account)));
            }
        });
        server.method(ACCOUNT_AFTER_REALNAME, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                return MServer.ok(view(account, params.get("token").getAsString()));
            }
        });
        server.method(USER_INFO, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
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
        server.method(SMS_CODE, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                String phone = text(params, "phone");
                if (!phone.matches("1[3-9]\\d{9}")) {
                    return MServer.fail(20002, "手机号格式不正确");
                }
                // type 4: forgotten password, the number must belong to an account
                if ("4".equals(text(params, "type")) && byPhone(server, phone, null) == null) {
                    return MServer.fail(20002, "该手机号未注册");
                }
                // No SMS goes out here: the code is only kept in CODES, where lastCode reads it
                // back.
                CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return MServer.ok(new JsonPrimitive("验证码已发送"));
            }
        });
        server.method(RESET_PERSON, new Reset(server, "1"));
        server.method(RESET_LEGAL, new Reset(server, "2"));
        server.method(CHECK_PASSWORD, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                String userName = text(params, "userName");
                JsonObject account = server.accounts.get(userName);
                if (account == null) {
                    account = byPhone(server, userName, text(params, "userType"));
                }
                if (account == null || !account.get("password").getAsString().equals(text(params, "password"))) {
                    return MServer.fail(20001, "密码错误");
                }
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(CHANGE_PASSWORD, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                if (!account.get("password").getAsString().equals(text(params, "oldPassword"))) {
                    return MServer.fail(20001, "原密码错误");
                }
                account.addProperty("password", text(params, "newPassword"));
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(CHANGE_MOBILE, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                String phone = text(params, "phone");
                if (!account.get("password").getAsString().equals(text(params, "password"))) {
                    return MServer.fail(20001, "密码错误");
                }
                if (!useCode(phone, text(params, "code"))) {
                    return MServer.fail(20003, "验证码错误");
                }
                if (byPhone(server, phone, account.get("type").getAsString()) != null) {
                    return MServer.fail(20004, "该手机号已被使用");
                }
                account.getAsJsonObject("extInfo").addProperty("MOBILE_PHONE", phone);
                if ("1".equals(account.get("type").getAsString())) {
                    // a person logs in with the phone number: the account moves to the new name
                    rename(server, account, phone);
                }
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(NICK_NAME, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                account.addProperty("nickName", text(params, "nickName"));
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(SEX, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                String sex = text(params, "sex");
                if (!"1".equals(sex) && !"2".equals(sex)) {
                    return MServer.fail(20006, "性别不正确");
                }
                account.getAsJsonObject("extInfo").addProperty("SEX", sex);
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(PHOTO, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                String photo = text(params, "photo");
                if (photo.isEmpty()) {
                    return MServer.fail(20006, "头像为空");
                }
                account.addProperty("photo", photo);
                account.addProperty("photoUrl", "photo/" + account.get("id").getAsString() + "/" + sha256(photo).substring(0, 8) + ".png");
                return MServer.ok(new JsonPrimitive(account.get("photoUrl").getAsString()));
            }
        });
        server.method(GESTURE_LOGIN, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                String masked = text(params, "phone");
                for (JsonObject account : server.accounts.values()) {
                    JsonObject ext = account.getAsJsonObject("extInfo");
                    String phone = ext.get("MOBILE_PHONE").getAsString();
                    if (phone.length() == 11 && masked.equals(phone.substring(0, 3) + "****" + phone.substring(7))
                            && (text(params, "userType").isEmpty() || account.get("type").getAsString().equals(text(params, "userType")))
                            && "0".equals(text(ext, "gestureCbStatus"))
                            && text(params, "gesturePassword").equals(text(ext, "gesturePassword"))) {
                        account.addProperty("did", text(params, "did"));
                        return MServer.ok(view(account, issueToken(server, account)));
                    }
                }
                return MServer.fail(20005, "手势密码错误");
            }
        });
        server.method(GESTURE_GET, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                JsonObject ext = account.getAsJsonObject("extInfo");
                JsonObject data = new JsonObject();
                data.addProperty("gesturePassword", text(ext, "gesturePassword"));
                data.addProperty("gestureCbStatus", ext.has("gestureCbStatus") ? text(ext, "gestureCbStatus") : "1");
                return MServer.ok(data);
            }
        });
        server.method(GESTURE_SET, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                JsonObject ext = account.getAsJsonObject("extInfo");
                String password = text(params, "gesturePassword");
                String status = text(params, "gestureCbStatus");
                if (password.isEmpty() && !"1".equals(status)) {
                    return MServer.fail(20006, "手势密码为空");
                }
                if (!password.isEmpty()) {
                    ext.addProperty("gesturePassword", password);
                }
                if (!status.isEmpty()) {
                    ext.addProperty("gestureCbStatus", status);
                }
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(USER_TAG, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                account.getAsJsonObject("extInfo").addProperty("USER_TAG", text(params, "userTag"));
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(LEGAL_REGISTER, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject dto = new JsonParser().parse(params.get("registerInfoDto").getAsString()).getAsJsonObject();
                String loginName = text(dto, "loginName");
                String phone = text(dto, "phone");
                String type = text(dto, "identityType");
                String code = text(dto, "identityCode");
                if (server.accounts.containsKey(loginName)) {
                    return MServer.fail(20004, "该账号已被注册");
                }
                if (!useCode(phone, text(dto, "code"))) {
                    return MServer.fail(20003, "验证码错误");
                }
                String field = "01".equals(type) ? "ORG_CODE" : "02".equals(type) ? "AIC_CODE"
                        : "03".equals(type) ? "USC_CODE" : "04".equals(type) ? "TAX_CODE" : null;
                if (field == null || code.isEmpty()) {
                    return MServer.fail(20006, "企业证件不正确");
                }
                String id = "u" + (3000 + server.accounts.size());
                JsonObject account = new JsonObject();
                account.addProperty("userName", loginName);
                account.addProperty("password", text(dto, "password"));
                account.addProperty("type", "2");
                account.addProperty("id", id);
                account.addProperty("name", text(dto, "name"));
                for (String empty : new String[]{"nickName", "sfzh", "photoUrl"}) {
                    account.addProperty(empty, "");
                }
                JsonObject ext = new JsonObject();
                ext.addProperty("USER_ID", id);
                ext.addProperty("USER_TYPE", "2");
                ext.addProperty("MOBILE_PHONE", phone);
                ext.addProperty("AUTH_STATUS", "-1");
                ext.addProperty(field, code);
                account.add("extInfo", ext);
                server.accounts.put(loginName, account);
                return MServer.ok(new JsonPrimitive(id));
            }
        });
        server.method(LEGAL_CERTIFY, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                JsonObject info = new JsonParser().parse(params.get("authInfo").getAsString()).getAsJsonObject();
                JsonObject account = server.byToken(info);
                if (account == null) {
                    return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
                }
                for (String photo : new String[]{"sfzFront", "sfzOpposite", "imgId"}) {
                    if (text(info, photo).isEmpty()) {
                        return MServer.fail(20006, "请上传完整的认证照片");
                    }
                }
                JsonObject ext = account.getAsJsonObject("extInfo");
                ext.addProperty("AUTH_STATUS", "0");
                ext.addProperty("LEGAL_REPRESENTATIVE_NAME", text(info, "legalRepresentativeName"));
                ext.addProperty("LEGAL_REPRESENTATIVE_IDCARD", text(info, "legalRepresentativeIdcard"));
                ext.addProperty("USC_CODE", text(info, "uscCode"));
                return MServer.ok(new JsonPrimitive(true));
            }
        });
        server.method(TICKET, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                return MServer.ok(new JsonPrimitive("ST-" + sha256(params.get("token").getAsString()).substring(0, 16)));
            }
        });
        // Push unbinding: the device bound at login no longer gets the account's pushes.
        server.method(UNBIND_PUSH, new Authed(server) {
            @Override
            JsonObject call(JsonObject account, JsonObject params) {
                account.addProperty("did", "");
                return MServer.ok(new JsonPrimitive(true));
            }
        });
    }

    /** A method that needs a valid token; answers 20008 otherwise. */
    abstract static class Authed implements MServer.Method {
        private final MServer server;

        Authed(MServer server) {
            this.server = server;
        }

        abstract JsonObject call(JsonObject account, JsonObject params);

        @Override
        public JsonObject call(JsonObject params) {
            JsonObject account = server.byToken(params);
            if (account == null) {
                return MServer.fail(MServer.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return call(account, params);
        }
    }

    /** Password reset by phone and SMS code, for persons ("1") or legal persons ("2"). */
    static class Reset implements MServer.Method {
        private final MServer server;
        private final String type;

        Reset(MServer server, String type) {
            this.server = server;
            this.type = type;
        }

        @Override
        public JsonObject call(JsonObject params) {
            String phone = text(params, "phone");
            JsonObject account = byPhone(server, phone, type);
            if (account == null) {
                return MServer.fail(20002, "该手机号未注册");
            }
            String password = text(params, "newPassword");
            if (password.length() < 6 || password.length() > 20) {
                return MServer.fail(20006, "密码长度需在6-20位之间");
            }
            if (!useCode(phone, text(params, "code"))) {
                return MServer.fail(20003, "验证码错误");
            }
            account.addProperty("password", password);
            return MServer.ok(new JsonPrimitive(true));
        }
    }

    static String issueToken(MServer server, JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, account.get("userName").getAsString());
        return token;
    }

    /** Checks and uses up the code issued to a phone. */
    static boolean useCode(String phone, String code) {
        return !code.isEmpty() && CODES.remove(phone, code);
    }

    /** The account whose phone is this number (of the given type, or any when null). */
    static JsonObject byPhone(MServer server, String phone, String type) {
        for (JsonObject account : server.accounts.values()) {
            if (phone.equals(account.getAsJsonObject("extInfo").get("MOBILE_PHONE").getAsString())
                    && (type == null || type.equals(account.get("type").getAsString()))) {
                return account;
            }
        }
        return null;
    }

    /** Moves an account to a new user name, its tokens with it. */
    static void rename(MServer server, JsonObject account, String userName) {
        String old = account.get("userName").getAsString();
        server.accounts.remove(old);
        account.addProperty("userName", userName);
        server.accounts.put(userName, account);
        for (Map.Entry<String, String> token : server.tokens.entrySet()) {
            if (token.getValue().equals(old)) {
                token.setValue(userName);
            }
        }
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
