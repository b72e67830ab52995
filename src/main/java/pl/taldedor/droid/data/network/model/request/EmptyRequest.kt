/*
 * A class with no properties or members, not marked @Serializable.
 */
package pl.taldedor.droid.data.network.model.request

class EmptyRequest
