/*
 * Stand-in for the identity (IDMS) server, a sign-in service outside this project. It signs in one
 * user, whom the constructor names, for any client: OpenID discovery, the authorize redirect (also
 * the global per-application path), the code and refresh-token grants with PKCE, silent sign-in by
 * the sid cookie, revocation, and the logout redirect. The id tokens are unsigned JWTs.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the OpenID and OAuth paths from one grants map, guarded by its own lock, that ties each
 * code, access token and refresh token to the authorize query it came from. The issuer is fixed
 * from the Host header of the first request. A code is removed at its first token exchange. A
 * refresh token is handed back unchanged, and it and the new access token then point to a copy of
 * its grant without the nonce. Revocation reads the token from the query string, not from a form
 * body as OAuth token revocation specifies, and no path checks a client secret.
 */
public class IdentityServer extends LoopbackHttpServer {
    private static final String AUTHORIZE = "/identity/services/oauth2/authorize";

    /** What each code, access token and refresh token was issued with. */
    private final Map<String, Map<String, String>> grants;

    public IdentityServer(int port, String email, String firstName, String lastName) throws IOException {
        this(port, email, firstName, lastName, new HashMap<>());
    }

    private IdentityServer(int port, String email, String firstName, String lastName,
                           Map<String, Map<String, String>> grants) throws IOException {
        super(port, new Handler() {
            private String issuer;

            @Override
            public Response handle(Request request) throws Exception {
                if (issuer == null) {
                    issuer = "http://" + request.headers.get("host");
                }
                synchronized (grants) {
                    return route(request);
                }
            }

            private Response route(Request request) throws Exception {
                String path = request.path;
                if (path.equals("/.well-known/openid-configuration")) {
                    return Response.json(200, new JSONObject()
                            .put("issuer", issuer)
                            .put("authorization_endpoint", issuer + AUTHORIZE)
                            .put("token_endpoint", issuer + "/identity/services/oauth2/token")
                            .put("userinfo_endpoint", issuer + "/identity/services/oauth2/userinfo")
                            .put("revocation_endpoint", issuer + "/identity/services/oauth2/revoke")
                            .put("jwks_uri", issuer + "/identity/services/oauth2/keys")
                            .put("response_types_supported", new JSONArray().put("code"))
                            .put("subject_types_supported", new JSONArray().put("public"))
                            .put("id_token_signing_alg_values_supported", new JSONArray().put("none"))
                            .put("scopes_supported", new JSONArray().put("openid").put("profile").put("chatter_api"))
                            .toString());
                }
                if (path.equals(AUTHORIZE) || (path.startsWith("/identity/services/apexrest/App/") && path.endsWith("/services/oauth2/authorize"))) {
                    return authorize(request);
                }
                if (path.equals("/identity/services/oauth2/token")) {
                    return token(request.form());
                }
                if (path.equals("/identity/services/oauth2/revoke")) {
                    grants.remove(request.query.get("token"));
                    return Response.json(200, "{}");
                }
                if (path.equals("/identity/services/oauth2/userinfo")) {
                    Map<String, String> grant = grants.get(bearer(request));
                    return grant == null ? Response.json(401, "{\"error\":\"invalid_token\"}") : Response.json(200, claims(grant).toString());
                }
                if (path.equals("/identity/UserProfile")) {
                    return new Response(200, "text/html", "<html><body><h1>" + firstName + " " + lastName + "</h1><p>" + email + "</p></body></html>");
                }
                if (path.equals("/identity/VFP_IDMS_IDPSloInit")) {
                    return new Response(302, "text/plain", "").header("Location", request.query.get("post_logout_redirect_uri"));
                }
                return Response.json(404, "{}");
            }

            /** A browser is signed in at once; a request with the sid cookie of a live session gets a page linking back. */
            private Response authorize(Request request) {
                Map<String, String> query = request.query;
                String sid = cookie(request, "sid");
                if (sid != null && !grants.containsKey(sid)) {
                    return new Response(200, "text/html", "<html><body>Sign in</body></html>");
                }
                String code = UUID.randomUUID().toString();
                Map<String, String> grant = new HashMap<>(query);
                grants.put(code, grant);
                StringBuilder redirect = new StringBuilder(query.get("redirect_uri")).append("?code=").append(code);
                if (query.containsKey("state")) redirect.append("&state=").append(query.get("state"));
                if (sid != null) {
                    return new Response(200, "text/html", "<html><body><a href=\"" + redirect + "\">continue</a></body></html>");
                }
                return new Response(302, "text/plain", "").header("Location", redirect.toString());
            }

            private Response token(Map<String, String> form) throws Exception {
                Map<String, String> grant;
                if ("authorization_code".equals(form.get("grant_type"))) {
                    grant = grants.remove(form.get("code"));
                    if (grant == null || !grant.get("redirect_uri").equals(form.get("redirect_uri"))
                            || !pkceMatches(grant, form.get("code_verifier"))) {
                        return Response.json(400, "{\"error\":\"invalid_grant\"}");
                    }
                } else if ("refresh_token".equals(form.get("grant_type"))) {
                    grant = grants.get(form.get("refresh_token"));
                    if (grant == null) {
                        return Response.json(400, "{\"error\":\"invalid_grant\"}");
                    }
                    grant = new HashMap<>(grant);
                    grant.remove("nonce");
                } else {
                    return Response.json(400, "{\"error\":\"unsupported_grant_type\"}");
                }
                String accessToken = UUID.randomUUID().toString();
                String refreshToken = form.containsKey("refresh_token") ? form.get("refresh_token") : UUID.randomUUID().toString();
                grants.put(accessToken, grant);
                grants.put(refreshToken, grant);
                long now = System.currentTimeMillis() / 1000;
                JSONObject idClaims = claims(grant).put("iss", issuer).put("aud", grant.get("client_id"))
                        .put("iat", now).put("exp", now + 3600);
                if (grant.containsKey("nonce")) idClaims.put("nonce", grant.get("nonce"));
                return Response.json(200, new JSONObject()
                        .put("access_token", accessToken)
                        .put("token_type", "Bearer")
                        .put("expires_in", 3600)
                        .put("refresh_token", refreshToken)
                        .put("id_token", jwt(idClaims))
                        .toString());
            }

            private JSONObject claims(Map<String, String> grant) throws Exception {
                return new JSONObject().put("sub", email)
                        .put("custom_attributes", new JSONObject().put("email", email).put("firstName", firstName).put("lastName", lastName));
            }
        });
        this.grants = grants;
    }

    /** Whether this access token was issued and is not revoked. */
    public boolean isLive(String accessToken) {
        synchronized (grants) {
            return grants.containsKey(accessToken);
        }
    }

    private static String bearer(Request request) {
        String header = request.headers.getOrDefault("authorization", "");
        return header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    private static String cookie(Request request, String name) {
        for (String part : request.headers.getOrDefault("cookie", "").split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) return pair[1];
        }
        return null;
    }

    private static boolean pkceMatches(Map<String, String> grant, String verifier) throws Exception {
        String challenge = grant.get("code_challenge");
        if (challenge == null) return true;
        if (verifier == null) return false;
        if (!"S256".equals(grant.get("code_challenge_method"))) return challenge.equals(verifier);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
    }

    private static String jwt(JSONObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
