/*
 * Holds a private content string; unlike its neighbours it has no Serializable annotation.
 */
package pl.taldedor.droid.data.network.model.request

class AmaFinishRequest(
    private val content: String,
)
