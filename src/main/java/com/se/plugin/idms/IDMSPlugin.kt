/*
 * Bridges Cordova JavaScript calls to the IdmsAuthModule single sign-on module. execute dispatches
 * each action name to a private helper on the UI thread, and any exception thrown there is sent
 * back as an error string. Login and logout start activities whose outcome arrives later in
 * onActivityResult, which replies through the callback saved by the most recent execute call.
 * Token results are converted into a JSON object with access, refresh and id tokens plus a
 * validity flag.
 */
package com.se.plugin.idms

import android.content.Intent
import app.sso.IdmsAuthModule
import com.google.gson.Gson
import com.welvibex.nativesso.ClientCredential
import com.welvibex.nativesso.SSOAuthStateToken
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class IDMSPlugin : CordovaPlugin() {

  /**
   * Request codes let onActivityResult tell login results from logout results; any other code is
   * ignored here and only forwarded to the superclass.
   */
  private val loginRequestCode = 8654
  private val logoutRequestCode = 8621

  /**
   * Overwritten by every execute call, so a login or logout result is reported to whichever
   * callback arrived last, not necessarily the one that started the flow.
   */
  private lateinit var mCallbackContext: CallbackContext

  private lateinit var authentModule: IdmsAuthModule

  override fun pluginInitialize() {

    val context = cordova.activity.applicationContext

    // The module is fetched and activated once when the plugin loads, so every action below can
    // use it without checking for initialization.
    this.authentModule = IdmsAuthModule.getSingleton(context)

    authentModule.activate()
  }

  override fun execute(action: String, data: JSONArray, callbackContext: CallbackContext): Boolean {

    // Saved before dispatch so that onActivityResult, which gets no callback of its own, can
    // answer the pending login or logout.
    this.mCallbackContext = callbackContext

    when (action) {
      "activate" -> cordova.activity.runOnUiThread { try {
        activateModule(callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "deactivate" -> cordova.activity.runOnUiThread { try {
        deactivateWithReason(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "login" -> cordova.activity.runOnUiThread { try {
        performLogin(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "logout" -> cordova.activity.runOnUiThread { try {
        logout(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "refreshToken" -> cordova.activity.runOnUiThread { try {
        performRefreshToken(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "showUserProfile" -> cordova.activity.runOnUiThread { try {
        performShowUserProfile(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "initializeWithCredentials" -> cordova.activity.runOnUiThread { try {
        initialize(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "getToken" -> cordova.activity.runOnUiThread { try {
        fetchToken(data, callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "isUserLoggedIn" -> cordova.activity.runOnUiThread { try {
        checkUserLoggedIn(callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      "isPermissionNeeded" -> cordova.activity.runOnUiThread { try {
        checkPermissionNeeded(callbackContext)
      } catch (e:Exception) { sendError(e, callbackContext) } }

      else -> {
        // Returning false also tells Cordova the action was not handled.
        callbackContext.error("Invalid action $action")
        return false
      }
    }

    return true
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    if (requestCode == loginRequestCode) {
      // A result code of 0 is treated as cancellation; any other code counts as a completed flow.
      if (resultCode != 0) {
        // The login outcome is read from the intent extras, and an exception stored in the token
        // turns the reply into an error instead of success.
        val token = SSOAuthStateToken.fromExtras(intent?.extras)
        val e = token.exception;
        if (e != null) {
          sendError(e, this.mCallbackContext)
        } else {
          mCallbackContext.success()
        }
      } else {
        mCallbackContext.error("Login flow canceled")
      }
    } else if (requestCode == logoutRequestCode) {
      if (resultCode != 0) {
        mCallbackContext.success()
      } else {
        mCallbackContext.error("Logout flow canceled")
      }
    }
    super.onActivityResult(requestCode, resultCode, intent)
  }

  private fun sendError(e: Exception, callbackContext: CallbackContext) {
    // toString usually includes the exception class name as well as its message, so JavaScript
    // receives text such as "org.json.JSONException: ...".
    callbackContext.error(e.toString())
  }

  private fun activateModule(callbackContext: CallbackContext) {
    // Uses the static Instance with a safe call, so success is reported even when no instance
    // exists.
    IdmsAuthModule.Instance?.activate()
    callbackContext.success()
  }

  private fun deactivateWithReason(args: JSONArray, callbackContext: CallbackContext) {
    // A call with no reason, for example [], fails here with "Invalid param number 0 expected 1".
    checkExactParams(1, args)

    val reason = args.getString(0)

    IdmsAuthModule.Instance?.deactivate(reason)
    callbackContext.success()
  }

  private fun performLogin(args: JSONArray, callbackContext: CallbackContext) {
    val activity = cordova.activity

    checkMinParams(1, args)

    val count = args.length()

    // Required so that Cordova routes the login activity's result back to this plugin's
    // onActivityResult.
    cordova.setActivityResultCallback(this);

    if (count == 0) {
      authentModule.login(activity, this.loginRequestCode);
    } else if (count == 1) {
      // With one argument, that argument is an integer of flags passed to the module.
      authentModule.loginWithFlags(activity, this.loginRequestCode, args.getInt(0));
    } else {
      // With two or more arguments, the second is re-serialized to JSON text and parsed by Gson
      // into a map that is passed as login extras, alongside the flags in the first argument.
      val metaInfos = args.get(1).toString()
      val obj = JSONObject(metaInfos);
      val string = "" + obj
      val gson = Gson()
      val extras: Map<String, String> = gson.fromJson(string, MutableMap::class.java) as Map<String, String>;
      authentModule.loginWithExtras(activity, this.loginRequestCode, args.getInt(0), extras);
    }

  }

  private fun fetchToken(args: JSONArray, callbackContext: CallbackContext) {
    val activity = cordova.activity

    checkExactParams(1, args)

    val auto = args.getBoolean(0)

    // A missing token is reported as an OK result carrying null rather than as an error, so
    // JavaScript must check for null.
    authentModule.fetchTokenForced(activity, auto) { token ->
      if (token == null) {
        val res2 = PluginResult(PluginResult.Status.OK, null as String? )
        callbackContext.sendPluginResult(res2)
      } else {
        val res = buildTokenJson(token)
        callbackContext.success(res)
      }
    }
  }

  private fun checkUserLoggedIn(callbackContext: CallbackContext) {
    val activity = cordova.activity

    authentModule.fetchToken(activity) { token ->
      val res = PluginResult(PluginResult.Status.OK, token != null)
      callbackContext.sendPluginResult(res)
    }
  }

  private fun checkPermissionNeeded(callbackContext: CallbackContext) {
    val context = cordova.activity.applicationContext

    val res = authentModule.checkPermissionNeeded(context)
    val result = PluginResult(PluginResult.Status.OK, res)
    callbackContext.sendPluginResult(result)
  }

  private fun initialize(args: JSONArray, callbackContext: CallbackContext) {
    val credential = buildCredential(args)
    val context = cordova.activity.applicationContext

    authentModule.initNativeSso(context, credential)
    callbackContext.success()
  }

  private fun buildCredential(args: JSONArray): ClientCredential {

    val clientId = args.getString(0);
    val clientSecret = args.getString(1);
    val applicationName = args.getString(2);
    val activityReference = args.getString(3);
    // The phone number is the only optional field, and an explicit JSON null at index 4 becomes a
    // Kotlin null.
    val phoneNumber: String? = if (args.isNull(4)) null else args.getString(4)
    val envStr = args.getString(5);

    val envCode = toEnvironmentCode(envStr)

    return ClientCredential(clientId, clientSecret, applicationName, activityReference, phoneNumber, envCode);
  }

  private fun buildTokenJson(token: SSOAuthStateToken): JSONObject {
    val obj = JSONObject()
    obj.put("accessToken", token.accessToken)
    obj.put("refreshToken", token.refreshToken)
    obj.put("idToken", token.idToken)
    // isValid mirrors the token's isSuccess flag, not a separate expiry check.
    obj.put("isValid", token.isSuccess)
    return obj
  }

  private fun toEnvironmentCode(envStr: String): Int {
    // An unrecognized name keeps the default 0, the same code as "dev"; for example "uat" yields 1
    // and "prod" yields 3.
    var envCode = 0

    when (envStr) {
        "dev" -> envCode = 0
        "uat" -> envCode = 1
        "preprod" -> envCode = 2
        "prod" -> envCode = 3
    }

    return envCode
  }

  private fun logout(args: JSONArray, callbackContext: CallbackContext) {
    val activity = cordova.activity

    checkMinParams(1, args)

    val count = args.length()

    cordova.setActivityResultCallback(this)

    if (count == 0) {
      authentModule.logout(activity, this.logoutRequestCode)
    } else if (count == 1) {
      authentModule.logoutWithFlags(activity, this.logoutRequestCode, args.getInt(0))
    } else {
      // Logout accepts at most one flags argument; two or more are rejected with this error.
      callbackContext.error("too many parameters")
    }
  }

  private fun performRefreshToken(args: JSONArray, callbackContext: CallbackContext) {
    val activity = cordova.activity

    authentModule.refreshToken(activity) { token ->
      if (token == null) {
        // Unlike getToken, a missing token here is reported as an error.
        callbackContext.error("Not authenticated")
      } else {
        val res = buildTokenJson(token)
        callbackContext.success(res)
      }
    }
  }

  private fun performShowUserProfile(args: JSONArray, callbackContext: CallbackContext) {
    val activity = cordova.activity

    checkExactParams(1, args)

    val redirectUrl = args.getString(0)

    authentModule.showUserProfile(activity, redirectUrl)

    // Success is reported as soon as the profile is shown, without waiting for the user to finish.
    callbackContext.success()
  }

  @Throws(Exception::class)
  private fun checkMinParams(min:Int, args: JSONArray) {
    val count = args.length();

    if (count < min) {
      // The thrown exception reaches JavaScript through the try/catch in execute.
      throw Exception("Minimum param number $min not reached : $count")
    }
  }

  @Throws(Exception::class)
  private fun checkExactParams(exact: Int, args: JSONArray) {
    if (args.length() != exact) {
      throw Exception("Invalid param number ${args.length()} expected $exact")
    }
  }

}
