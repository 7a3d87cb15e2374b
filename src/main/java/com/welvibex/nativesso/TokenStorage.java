package com.welvibex.nativesso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The access token of each client (keyed by the client id, the token type) that shares the
 * account, in the order they were stored.
 */
public class TokenStorage {
    private final Map<String, String> tokens = new LinkedHashMap<>();

    public void addToken(String clientId, String accessToken) {
        tokens.put(clientId, accessToken);
    }

    public Map<String, String> getTokensMap() {
        return tokens;
    }

    public String getFirstStoredClientId() {
        return tokens.isEmpty() ? null : tokens.keySet().iterator().next();
    }

    public JSONObject jsonSerialize() {
        return new JSONObject(tokens);
    }

    public String jsonSerializeString() {
        return jsonSerialize().toString();
    }

    public static TokenStorage jsonDeserialize(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenStorage storage = new TokenStorage();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            storage.addToken(key, object.getString(key));
        }
        return storage;
    }
}
