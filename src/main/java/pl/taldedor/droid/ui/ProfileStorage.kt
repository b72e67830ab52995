package pl.taldedor.droid.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.taldedor.droid.data.persistence.AppPrefs
import pl.taldedor.droid.domain.entity.Profile

/**
 * The stored profile of the signed-in user.
 */
class ProfileStorage {
    val profile: Flow<Profile?> = flow { emit(AppPrefs.profile) }
}
