/*
 * Base for modules that load their info by module name during construction and then register
 * themselves with the singleton manager in init. Activation state changes only through activate
 * and deactivate, and the plain activate resets the mode to STANDARD.
 */
package com.se.module.semodulemanager.model

import android.content.Context
import app.module.info.ModuleInfoLoader
import com.se.module.semodulemanager.model.mode.SEModuleMode
import com.se.module.semodulemanager.model.mode.SEModuleTag
import com.se.module.semodulemanager.parser.model.SEModuleInfo

abstract class SEModule (
    val context: Context,
    private val moduleName: String
) {
    var mode: SEModuleTag = SEModuleMode.STANDARD
        set(value) {
            field = value
        }
    /**
     * Property initializers run before the init block, so moduleInfo is already loaded when
     * registration keys the module by moduleInfo.name.
     */
    val moduleInfo: SEModuleInfo = ModuleInfoLoader.load(context, moduleName)
    var activationState: ActivationState = ActivationState.DEACTIVATED
        protected set
    var registerState: RegisterState = RegisterState.UNREGISTERED

    init {
        mode = SEModuleMode.STANDARD
        registerModule(context, this)
    }

    private fun registerModule(context: Context, module: SEModule) {
        // The manager registers itself in its own init, and instance is assigned only after its
        // constructor returns, so calling getInstance here would build a second manager.
        if (this is SEModuleManager) return
        SEModuleManager.getInstance(context).register(module)
    }

    open fun activate() {
        activationState = ActivationState.ACTIVATED
        // A previous DEMO mode does not carry over into a plain activation.
        mode = SEModuleMode.STANDARD
    }

    open fun activate(mode: SEModuleTag) {
        this.mode = mode
        activationState = ActivationState.ACTIVATED
    }

    open fun deactivate(reason: String) {
        activationState = ActivationState.DEACTIVATED
    }

    override fun toString(): String {

        return javaClass.name
    }
}
