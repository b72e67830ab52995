package pl.taldedor.droid.data.network.model.request

data class ProfileAvatarRequest(private val avatar: String)
