@file:JvmName("CommentKt")

package pl.taldedor.droid.data.network.model

// Builds a reply quote: "@user", then every line of the content prefixed with ">".
fun Comment.toQuote(): String =
    "@${author.username}\n>${content.replace("\n", "\n>")}\n"
