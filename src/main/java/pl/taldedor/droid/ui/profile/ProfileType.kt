/*
 * Tells the signed-in user's own profile apart from another user's profile.
 */
package pl.taldedor.droid.ui.profile

enum class ProfileType { MY, USER }
