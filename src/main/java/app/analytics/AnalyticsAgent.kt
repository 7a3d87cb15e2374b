/*
 * Base for named analytics agents: holds an activation state that anyone can read but only
 * subclasses can set; it starts deactivated.
 */
package app.analytics

import com.se.module.semodulemanager.model.ActivationState

abstract class AnalyticsAgent {
    private var state: ActivationState = ActivationState.DEACTIVATED
    val isActivated get() = (state == ActivationState.ACTIVATED)

    protected fun setState(value: ActivationState) {
        state = value
    }

    lateinit var name: String
}
