/*
 * Stand-in for the asset-tracking server (the BASE_URL of assets/assettracking_*.properties), which
 * is outside this project. It accepts the assets that RestPublisher POSTs to asset/v1/asset/, keeps
 * each one with the headers it came with, and lists them on a GET of the same path.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssetServer extends LoopbackHttpServer {

    public static final class Received {
        public final JSONObject asset;
        public final Map<String, String> headers;

        Received(JSONObject asset, Map<String, String> headers) {
            this.asset = asset;
            this.headers = headers;
        }
    }

    private final List<Received> store;

    public AssetServer(int port) throws IOException {
        this(port, new ArrayList<>());
    }

    private AssetServer(int port, List<Received> store) throws IOException {
        super(port, request -> {
            if (!"/asset/v1/asset/".equals(request.path)) {
                return Response.json(404, "{}");
            }
            synchronized (store) {
                if ("POST".equals(request.method)) {
                    store.add(new Received(new JSONObject(request.body), request.headers));
                    return Response.json(200, "{}");
                }
                JSONArray all = new JSONArray();
                for (Received r : store) all.put(r.asset);
                return Response.json(200, all.toString());
            }
        });
        this.store = store;
    }

    /** The assets received so far, in order. */
    public List<Received> assets() {
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }
}
