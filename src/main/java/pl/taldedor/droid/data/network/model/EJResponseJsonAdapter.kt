/*
 * Converts EJResponse to and from a JSON object whose only field is "blocks". The list adapter is
 * fetched from Moshi once, at construction. fromJson reads the object's names, hands "blocks" to
 * that list adapter and skips any other name with its value. After the object closes, it requires
 * that blocks was found. toJson refuses a null value and writes the single field.
 */
package pl.taldedor.droid.data.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import work.upstarts.editorjskit.models.EJBlock

class EJResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EJResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("blocks")

  private val listOfEJBlockAdapter: JsonAdapter<List<EJBlock>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EJBlock::class.java), emptySet(),
      "blocks")

  override fun fromJson(reader: JsonReader): EJResponse {
    var blocks: List<EJBlock>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "blocks" throws here. A key that is missing altogether is
        // caught when the object is built.
        0 -> blocks = listOfEJBlockAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blocks",
            "blocks", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EJResponse(
        blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EJResponse?) {
    // Null values are accepted only when this adapter is wrapped with nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("blocks")
    listOfEJBlockAdapter.toJson(writer, value.blocks)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(EJResponse)"
}
