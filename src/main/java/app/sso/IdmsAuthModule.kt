/*
 * Wraps a NativeSSO client as an SEModule singleton for login, logout, token fetch and refresh,
 * and user profile display. getSingleton must create the instance, and initNativeSso must run
 * before any method that uses nativeSSO, because the client is a lateinit field. Each login and
 * logout variant writes a trace and an analytics event and restarts lastAuthState before it hands
 * off to NativeSSO. The token methods adapt Kotlin lambdas to NativeSSO callback interfaces.
 */
package app.sso

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.bus.analytics.Analytics
import app.bus.logger.BusLogger
import app.timing.ElapsedTimer
import com.welvibex.nativesso.ClientCredential
import com.welvibex.nativesso.NativeSSO
import com.welvibex.nativesso.SSOAuthStateToken
import com.welvibex.nativesso.exeptions.SSOServiceException
import com.se.module.seidms.exception.SEAuthentModuleException
import com.se.module.semodulemanager.model.ActivationState
import com.se.module.semodulemanager.model.SEModule
import com.se.module.semodulemanager.model.mode.SEModuleTag
import com.se.module.semodulemanager.model.mode.SEModuleMode

/**
 * Construction is private, so instances come only from getSingleton, under the module name seidms.
 */
class IdmsAuthModule private constructor(context: Context, moduleName: String) : SEModule(context, moduleName) {

    /**
     * Start time of the most recently launched login or logout flow.
     */
    lateinit var lastAuthState: ElapsedTimer

    /**
     * Set only by initNativeSso; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var nativeSSO: NativeSSO

    /**
     * Without a tag, activation uses the STANDARD mode.
     */
    override fun activate() = activate(SEModuleMode.STANDARD)

    override fun activate(mode: SEModuleTag) {
        // The mode is set before the state is set to ACTIVATED.
        this.mode = mode
        activationState = ActivationState.ACTIVATED
    }

    override fun deactivate(reason: String)
    {
        activationState = ActivationState.DEACTIVATED
    }

    /**
     * The token may be null, and it is passed to the caller's lambda unchanged.
     */
    fun fetchToken(activity: Activity, onTokenReceived: (SSOAuthStateToken?) -> Unit) {
        nativeSSO.getToken(activity, NativeSSO.OnTokenReceivedCallback { token -> onTokenReceived(token) })
    }

    /**
     * Same as fetchToken, but the forced flag goes through to NativeSSO.getToken.
     */
    fun fetchTokenForced(activity: Activity, forced: Boolean, onTokenReceived: (SSOAuthStateToken?) -> Unit) {
        nativeSSO.getToken(activity, forced, NativeSSO.OnTokenReceivedCallback { token -> onTokenReceived(token) })
    }

    fun initNativeSso(context: Context, credentials: ClientCredential) {
        nativeSSO = NativeSSO(context, credentials)
    }

    fun checkPermissionNeeded(context: Context): Boolean {
        return NativeSSO.isPermissionNeeded(context)
    }

    fun login(activity: Activity, requestCode: Int) {
        BusLogger.writer.trace(moduleInfo.name,"AUTH_FLOW_LAUNCHED", this)
        // The timer restarts before the SSO flow begins, so it measures from launch. lastAuthState
        // stays uninitialized until the first login or logout call.
        lastAuthState = ElapsedTimer(System.currentTimeMillis())
        Analytics.logger.logEvent(moduleInfo.name, "AUTH_FLOW_LAUNCHED", Bundle(), this)
        nativeSSO.login(activity, requestCode)
    }

    fun loginWithFlags(activity: Activity, requestCode: Int, flags: Int) {
        BusLogger.writer.trace(moduleInfo.name,"AUTH_FLOW_LAUNCHED", this)
        lastAuthState = ElapsedTimer(System.currentTimeMillis())
        Analytics.logger.logEvent(moduleInfo.name, "AUTH_FLOW_LAUNCHED", Bundle(), this)
        nativeSSO.login(activity, requestCode, flags)
    }

    /**
     * The extras map is handed to NativeSSO as given, along with the flags.
     */
    fun loginWithExtras(activity: Activity, requestCode: Int, flags: Int, extras: Map<String, String>) {
        BusLogger.writer.trace(moduleInfo.name,"AUTH_FLOW_LAUNCHED", this)
        lastAuthState = ElapsedTimer(System.currentTimeMillis())
        Analytics.logger.logEvent(moduleInfo.name, "AUTH_FLOW_LAUNCHED", Bundle(), this)
        nativeSSO.login(activity, requestCode, flags, extras)
    }

    fun logout(activity: Activity, requestCode: Int) {
        BusLogger.writer.trace(moduleInfo.name,"AUTH_LOGOUT", this)
        // Logout restarts the same timer as login, so the timer always reflects whichever flow
        // began last.
        lastAuthState = ElapsedTimer(System.currentTimeMillis())
        Analytics.logger.logEvent(moduleInfo.name, "AUTH_LOGOUT", Bundle(), this)
        nativeSSO.logout(activity, requestCode)
    }

    fun logoutWithFlags(activity: Activity, requestCode: Int, flags: Int) {
        BusLogger.writer.trace(moduleInfo.name,"AUTH_LOGOUT", this)
        lastAuthState = ElapsedTimer(System.currentTimeMillis())
        Analytics.logger.logEvent(moduleInfo.name, "AUTH_LOGOUT", Bundle(), this)
        nativeSSO.logout(activity, requestCode, flags)
    }

    fun refreshToken(activity: Activity, onTokenRefreshed: (SSOAuthStateToken?) -> Unit) {
        nativeSSO.refreshToken(activity, NativeSSO.OnTokenRefreshedCallback { token -> onTokenRefreshed(token) })
    }

    /**
     * An SSOServiceException from NativeSSO is rethrown as SEAuthentModuleException, with the
     * original as its cause. The trace and the analytics event are written first, so they are
     * recorded even when the display fails.
     */
    @Throws(SEAuthentModuleException::class)
    fun showUserProfile(activity: Activity, redirectUri: String) {
        try {
            BusLogger.writer.trace(moduleInfo.name,"PROFILE EDITION LAUNCHED", this)
            Analytics.logger.logEvent(moduleInfo.name, "PROFILE_EDITION", Bundle(), this)
            nativeSSO.showUserProfile(activity,redirectUri)
        } catch (e: SSOServiceException) {
            throw SEAuthentModuleException("Problem during user profile display", "Android IDMS module", e)
        }
    }

    companion object {
        /**
         * Volatile makes the write in getSingleton visible to threads that read Instance without
         * taking the lock.
         */
        @Volatile
        private var instance: IdmsAuthModule? = null
        @JvmStatic
        val Instance: IdmsAuthModule?
            get()= instance

        /**
         * Throws IllegalStateException until getSingleton has run once.
         */
        @JvmStatic
        fun requireInstance(): IdmsAuthModule = instance ?: throw IllegalStateException("IdmsAuthModule is not created yet")

        /**
         * Double-checked locking: the unlocked read covers the common case, and the second read
         * inside synchronized stops two threads from both constructing an instance. The context
         * from the first call is kept, and contexts from later calls are ignored.
         */
        fun getSingleton(context: Context): IdmsAuthModule {
            return instance ?: synchronized(IdmsAuthModule) {
                instance ?: IdmsAuthModule(context, "seidms").also { instance = it }
            }
        }
    }
}
