package ed

import pl.taldedor.droid.data.network.model.EmbedRestrictions

/** An embed's age [restrictions], and whether it is marked for adults. */
data class EmbedData(val restrictions: EmbedRestrictions?, val isAdult: Boolean)
