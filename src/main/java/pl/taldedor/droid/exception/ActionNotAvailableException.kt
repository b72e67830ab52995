/*
 * A plain exception with no message or fields, marking that an action is not available.
 */
package pl.taldedor.droid.exception

class ActionNotAvailableException : Exception()
