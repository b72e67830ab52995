/*
 * An ApiException with no fields, marking the case where login should be shown.
 */
package pl.taldedor.droid.exception

class ShowLoginException : ApiException()
