package stub.cloud;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the sign-in services' servers under /ext/ (settings wxApiPre, weiboApiPre,
 * twitterApiPre, instagramApiPre): WeChat, Weibo, Twitter and Instagram. Each knows one account,
 * the phone's user's there, made at its first sign-in with a name and a picture served here. The
 * service's app on the phone (the SDK stand-ins) or its sign-in page asks for a code or a token
 * for the app; the app trades a code for a token and reads the account with the token.
 */
public class SignInRoutes {
    static final String EXT = "/ext/";

    /** Service to the phone's user's account there: id, name, picture. */
    private final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    /** Codes not yet traded, and tokens, each to the service that handed it out. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public SignInRoutes(CloudServer server) {
        server.route("GET", EXT + "weixin/connect/oauth2/authorize", req -> AccountRoutes.obj().put("code", hand(codes, "weixin")));
        server.route("GET", EXT + "weixin/sns/oauth2/access_token", this::weixinToken);
        server.route("GET", EXT + "weixin/sns/userinfo", this::weixinUser);
        server.route("POST", EXT + "weibo/oauth2/authorize", this::weiboToken);
        server.route("GET", EXT + "weibo/2/users/show.json", this::weiboUser);
        server.route("POST", EXT + "twitter/oauth/access_token", this::twitterToken);
        server.route("GET", EXT + "twitter/1.1/account/verify_credentials.json", this::twitterUser);
        server.route("GET", EXT + "instagram/oauth/authorize/", this::instagramPage);
        server.route("POST", EXT + "instagram/oauth/access_token", this::instagramToken);
        server.route("GET", EXT + "{service}/picture/{id}", this::picture);
    }

    /** The phone's user at a service, made at its first sign-in. */
    ObjectNode account(String service) {
        return accounts.computeIfAbsent(service, s -> {
            String id = String.valueOf(100000000 + random.nextInt(900000000));
            String name = (s.equals("weixin") ? "WeChat" : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                    + " user " + id.substring(5);
            return AccountRoutes.obj().put("id", id).put("name", name).put("picture", EXT + s + "/picture/" + id);
        });
    }

    private String hand(Map<String, String> to, String service) {
        String value = UUID.randomUUID().toString().replace("-", "");
        to.put(value, service);
        return value;
    }

    /** The account a code or token of this service stands for, or null; a code is traded once. */
    private ObjectNode holder(Map<String, String> from, String value, String service) {
        String of = value == null ? null : from == codes ? from.remove(value) : from.get(value);
        return service.equals(of) ? account(service) : null;
    }

    private String picture(Request req, ObjectNode account) {
        return "http://" + req.header("host") + account.get("picture").asText();
    }

    private static Reply refused(String service) throws Exception {
        return Reply.json(401, AccountRoutes.obj().put("error", service + " does not know this code or token"));
    }

    Object weixinToken(Request req) throws Exception {
        ObjectNode account = holder(codes, req.param("code"), "weixin");
        if (account == null) {
            return AccountRoutes.obj().put("errcode", 40029).put("errmsg", "invalid code");
        }
        return AccountRoutes.obj().put("access_token", hand(tokens, "weixin")).put("expires_in", 7200)
                .put("openid", account.get("id").asText()).put("scope", "snsapi_userinfo");
    }

    Object weixinUser(Request req) throws Exception {
        ObjectNode account = holder(tokens, req.param("access_token"), "weixin");
        if (account == null || !account.get("id").asText().equals(req.param("openid"))) {
            return AccountRoutes.obj().put("errcode", 40001).put("errmsg", "invalid access_token");
        }
        return AccountRoutes.obj().put("openid", account.get("id").asText()).put("unionid", account.get("id").asText())
                .put("nickname", account.get("name").asText()).put("sex", 0).put("headimgurl", picture(req, account));
    }

    Object weiboToken(Request req) throws Exception {
        return AccountRoutes.obj().put("access_token", hand(tokens, "weibo")).put("expires_in", 86400)
                .put("uid", account("weibo").get("id").asText());
    }

    Object weiboUser(Request req) throws Exception {
        ObjectNode account = holder(tokens, req.param("access_token"), "weibo");
        if (account == null || !account.get("id").asText().equals(req.param("uid"))) {
            return refused("Weibo");
        }
        return AccountRoutes.obj().put("id", account.get("id").asText()).put("screen_name", account.get("name").asText())
                .put("gender", "n").put("avatar_large", picture(req, account)).put("location", "").put("description", "");
    }

    /** Answered as a form, as Twitter answers it. */
    Object twitterToken(Request req) {
        ObjectNode account = account("twitter");
        return "oauth_token=" + hand(tokens, "twitter") + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                + "&user_id=" + account.get("id").asText() + "&screen_name=" + account.get("name").asText().replace(' ', '_');
    }

    Object twitterUser(Request req) throws Exception {
        ObjectNode account = holder(tokens, req.param("oauth_token"), "twitter");
        if (account == null) {
            return refused("Twitter");
        }
        return AccountRoutes.obj().put("id_str", account.get("id").asText()).put("name", account.get("name").asText())
                .put("profile_image_url", picture(req, account));
    }

    /** The sign-in page of the phone's user, who has let the app in before: it goes back at once with a code. */
    Object instagramPage(Request req) {
        return new Reply(302, new byte[0], null).header("Location", req.param("redirect_uri") + "?code=" + hand(codes, "instagram"));
    }

    Object instagramToken(Request req) throws Exception {
        ObjectNode account = holder(codes, req.param("code"), "instagram");
        if (account == null) {
            return refused("Instagram");
        }
        ObjectNode out = AccountRoutes.obj().put("access_token", hand(tokens, "instagram"));
        out.set("user", AccountRoutes.obj().put("id", account.get("id").asText()).put("username", account.get("name").asText())
                .put("full_name", account.get("name").asText()).put("profile_picture", picture(req, account)));
        return out;
    }

    Object picture(Request req) {
        ObjectNode account = accounts.get(req.vars.get("service"));
        if (account == null || !account.get("id").asText().equals(req.vars.get("id"))) {
            return new Reply(404, new byte[0], null);
        }
        return new Reply(200, AppRoutes.image(new Color(account.get("id").asInt() & 0xffffff)), "image/png");
    }
}
