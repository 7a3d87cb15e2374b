/*
 * Saves and clears SSO tokens and ID token claims in the private ciam_userprofile_preferences
 * store. storeTokens writes the three raw tokens. storeIdToken decodes the ID token and writes its
 * claims as flat string entries in the same file. clearUserProfile wipes everything, both tokens
 * and claims.
 */
package app.sso.profile

import android.content.Context
import android.content.SharedPreferences
import com.welvibex.nativesso.IdTokenHelper
import com.welvibex.nativesso.SSOAuthStateToken
import org.json.JSONObject

class UserProfilePrefs {
    companion object {
        @JvmStatic
        fun storeTokens(context: Context, ssoAuthStateToken: SSOAuthStateToken) {
            val sharedPreferences = context.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE)
            // Each put is committed by its own asynchronous apply, so the three keys are written
            // as separate edits.
            sharedPreferences.edit().putString("idToken", ssoAuthStateToken.idToken).apply()
            sharedPreferences.edit().putString("accessToken", ssoAuthStateToken.accessToken).apply()
            sharedPreferences.edit().putString("refreshToken", ssoAuthStateToken.refreshToken).apply()
        }

        @JvmStatic
        fun storeIdToken(idToken: String, context: Context) {
            val sharedPreferences = context.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE)
            val attributes = IdTokenHelper.decodeIDToken(idToken)
            flattenClaims(attributes, sharedPreferences)
        }

        @JvmStatic
        fun clearUserProfile(context: Context) {
            val sharedPreferences = context.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE)
            sharedPreferences.edit().clear().apply()
        }

        // Stores each leaf value, nested objects included, as a string under its own key.
        private fun flattenClaims(json: JSONObject, preferences: SharedPreferences) {
            for(key in json.keys()) {
                val value = json[key]
                // Nested keys go into the same flat namespace, so for {"a":1,"b":{"a":2}}
                // whichever a is visited last wins.
                if(value is JSONObject) {
                    flattenClaims(value, preferences)
                    continue
                }
                // Arrays, numbers and booleans are stored in their toString form, so true becomes
                // "true".
                val attribute = value.toString()
                preferences.edit().putString(key, attribute).apply()
            }
        }
    }
}
