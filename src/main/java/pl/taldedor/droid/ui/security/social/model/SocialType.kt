/*
 * Lists the two social account types the code distinguishes: Google and Facebook.
 */
package pl.taldedor.droid.ui.security.social.model

internal enum class SocialType { GOOGLE, FACEBOOK }
