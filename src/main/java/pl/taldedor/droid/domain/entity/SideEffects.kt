/*
 * A sealed set of one-off UI events, where only ShowAlerts carries data: a list of Alert values.
 */
package pl.taldedor.droid.domain.entity

import pl.taldedor.droid.data.network.model.Alert

sealed interface SideEffects {
    data object CollapseAppBarLayout : SideEffects
    data object NavigateToAuthScreen : SideEffects
    data object ScrollUp : SideEffects
    data class ShowAlerts(val alerts: List<Alert>) : SideEffects
}
