/*
 * Singleton module that keeps a map of registered modules keyed by their info name. Every other
 * module reaches it from SEModule's init, and it activates and registers itself when it is built.
 */
package com.se.module.semodulemanager.model

import android.content.Context
import com.se.module.exception.SEModuleException

class SEModuleManager private constructor(
    context: Context,
    moduleName: String
) : SEModule(context, moduleName) {
    companion object {

        @Volatile
        private var instance: SEModuleManager? = null

        @Throws(SEModuleException::class)
        fun getInstance(context: Context): SEModuleManager {

            // The volatile read skips the lock once instance is set, and the second check inside
            // the lock stops two threads from building separate managers.
            return instance ?: synchronized(this) {
                instance ?: SEModuleManager(context, "semodulemanager")
                    .also { instance = it }
            }
        }
    }

    private val seModules = HashMap<String, SEModule>()

    init {
        super.registerState = RegisterState.UNREGISTERED
        activate()
        register(this)
    }


    fun register(seModule: SEModule): RegisterState {

        if (seModule.registerState == RegisterState.UNREGISTERED) {

            seModule.registerState = RegisterState.REGISTERED
            // A module is registered only once, but a different module with the same info name
            // replaces the earlier map entry.
            seModules.put(seModule.moduleInfo.name, seModule)
        }
        return seModule.registerState
    }

}
