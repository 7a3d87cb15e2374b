/*
 * Stand-in for the terms-and-conditions server (the BASE_URL of assets/tnc.properties), which is
 * outside this project. It holds one terms document and its version, hands out the detail and the
 * Base64-encoded document, and keeps which access tokens accepted which version.
 */
package standin.server;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class TermsServer extends LoopbackHttpServer {
    private final Map<String, Integer> acceptedVersions;

    public TermsServer(int port, String documentHtml, int version) throws IOException {
        this(port, documentHtml, version, new HashMap<>());
    }

    private TermsServer(int port, String documentHtml, int version, Map<String, Integer> accepted) throws IOException {
        super(port, request -> {
            String token = request.headers.get("authorization");
            synchronized (accepted) {
                if ("/tnc/acceptance".equals(request.path) && "GET".equals(request.method)) {
                    Integer acceptedVersion = accepted.get(token);
                    return Response.json(200, new JSONObject().put("agreed", acceptedVersion != null && acceptedVersion >= version).toString());
                }
                if ("/tnc/acceptance".equals(request.path) && "POST".equals(request.method)) {
                    if (token == null) {
                        return Response.json(401, "{\"error\":\"no token\"}");
                    }
                    accepted.put(token, new JSONObject(request.body).getInt("tncVersion"));
                    return Response.json(200, "{}");
                }
            }
            if ("/tnc/detail".equals(request.path)) {
                String country = request.query.getOrDefault("country", "WW");
                return Response.json(200, new JSONObject()
                        .put("document", "tnc/document/" + country)
                        .put("appVersion", "1.0")
                        .put("country", country)
                        .put("tncVersion", version)
                        .put("clientId", "terms-standin").toString());
            }
            if (request.path.startsWith("/tnc/document/")) {
                return new Response(200, "text/plain", Base64.getEncoder().encodeToString(documentHtml.getBytes(StandardCharsets.UTF_8)));
            }
            return Response.json(404, "{}");
        });
        this.acceptedVersions = accepted;
    }

    /** The terms version that the holder of this access token accepted, or null. */
    public Integer acceptedVersion(String accessToken) {
        synchronized (acceptedVersions) {
            return acceptedVersions.get(accessToken);
        }
    }
}
