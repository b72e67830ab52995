/*
 * Builds reply text that quotes or mentions an entry's author.
 */
package pl.taldedor.droid.data.network.model

fun Entry.toQuoteMarkdown(): String {
  // Content "a\nb" becomes ">a\n>b".
  return "@${author.username}\n" +
      ">${content.replace("\n", "\n>")}\n"
}

fun Entry.toMentionText(): String {
  return "@${author.username} "
}
