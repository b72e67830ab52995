/*
 * Declares a type that adds nothing to ComparableItem beyond a shared name.
 */
package pl.taldedor.droid.data.network.model

import comparable.ComparableItem

interface TaldedorItem : ComparableItem
