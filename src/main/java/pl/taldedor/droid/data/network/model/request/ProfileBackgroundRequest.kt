package pl.taldedor.droid.data.network.model.request

data class ProfileBackgroundRequest(private val background: String)
