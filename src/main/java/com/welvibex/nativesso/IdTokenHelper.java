package com.welvibex.nativesso;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads claims from the payload, the second dot-separated segment of an id token. The signature
 * segment is not read.
 */
public class IdTokenHelper {
    private static final String customAttributesKey = "custom_attributes";

    /**
     * Get federatedId from id token
     *
     * @param idToken received a result of a successful SSO authentication
     * @return federated id value if it's available otherwise null is returned
     */
    public static String getFederatedId(String idToken) throws JSONException {

        // split takes a regex, so the dot is escaped. A token without a dot leaves split[1] out of
        // bounds and throws ArrayIndexOutOfBoundsException.
        String[] split = idToken.split("\\.");
        String federatedId = null;

        // URL_SAFE decodes the base64url alphabet ('-' and '_') that id token segments use.
        String decodedToken = new String(Base64.decode(split[1], Base64.URL_SAFE));

        JSONObject jsonObject = new JSONObject(decodedToken);
        // custom_attributes is required even for the top-level fallback, and getJSONObject throws
        // when it is absent.
        JSONObject customAttributesJSONObject = jsonObject.getJSONObject(customAttributesKey);
        // Lookup order is custom_attributes.federatedId, then custom_attributes.FederatedId, then
        // the top-level FederatedId. The result is null only if none of these exists.
        if (customAttributesJSONObject.has("federatedId")) {
            federatedId = customAttributesJSONObject.getString("federatedId");
        } else if (customAttributesJSONObject.has("FederatedId")) {
            federatedId = customAttributesJSONObject.getString("FederatedId");
        } else if (jsonObject.has("FederatedId")) {
            federatedId = jsonObject.getString("FederatedId");
        }
        return federatedId;
    }

    /**
     * Get first name from id token
     *
     * @param idToken received a result of a successful SSO authentication
     * @return first name if user profile was filled
     */
    public static String getFirstNameFrom(String idToken) throws JSONException {

        String firstName;
        JSONObject customAttributesJSONObject = decodeCustomAttributesFromIDToken(idToken);
        // Throws JSONException when firstName is absent. No null is returned.
        firstName = customAttributesJSONObject.getString("firstName");
        return firstName;
    }

    /**
     * Get full name from id token
     *
     * @param idToken received a result of a successful SSO authentication
     * @return first and last names concatenated
     */
    public static String getFullName(String idToken) throws JSONException {

        String firstName;
        String lastName;
        String fullName;
        JSONObject customAttributesJSONObject = decodeCustomAttributesFromIDToken(idToken);
        firstName = customAttributesJSONObject.getString("firstName");
        lastName = customAttributesJSONObject.getString("lastName");
        // For example, "Ana" and "Ruiz" give "Ana Ruiz". Both claims are required.
        fullName = firstName + " " + lastName;
        return fullName;
    }

    /**
     * Get email address from id token
     *
     * @param idToken received as a result of a successful SSO authentication
     * @return email address
     */
    public static String getDisplayName(String idToken) throws JSONException {

        String email;
        JSONObject customAttributesJSONObject = decodeCustomAttributesFromIDToken(idToken);
        email = customAttributesJSONObject.getString("email");
        return email;
    }

    /**
     * Decodes the custom_attributes from the ID token and returns them as a JSONObject
     *
     * @param idToken received a result of a successful SSO authentication
     * @return returns the custom_attributes parsed as a JSONObject
     */
    public static JSONObject decodeCustomAttributesFromIDToken(String idToken) throws JSONException {

        JSONObject jsonObject = decodeIDToken(idToken);
        return jsonObject.getJSONObject(customAttributesKey);
    }

    /**
     * Returns the whole payload. The helpers above read custom_attributes from it.
     */
    public static JSONObject decodeIDToken(String idToken) throws JSONException {

        String[] split = idToken.split("\\.");
        String decodedToken = new String(Base64.decode(split[1], Base64.URL_SAFE));

        return new JSONObject(decodedToken);
    }
}
