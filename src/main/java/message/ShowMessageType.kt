/*
 * The kinds of message a screen shows; ERROR is the only one.
 */
package message

enum class ShowMessageType {
    ERROR,
}
