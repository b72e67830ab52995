/*
 * Reads and writes DecodeToken as JSON through Moshi, handling only the "exp" field. fromJson
 * matches each name against the options table, skips unknown fields and fails when exp is absent
 * or null. toJson writes a single-field object and rejects a null value.
 */
package pl.taldedor.droid.tools.jwt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DecodeTokenJsonAdapter(moshi: Moshi) : JsonAdapter<DecodeToken>() {
  /**
   * selectName returns 0 for "exp" and -1 for any other name.
   */
  val options: JsonReader.Options = JsonReader.Options.of("exp")

  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "exp")

  override fun toString(): String = "GeneratedJsonAdapter(DecodeToken)"

  override fun fromJson(reader: JsonReader): DecodeToken {
    var exp: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null exp throws here rather than being treated as absent.
        0 -> exp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exp", "exp",
            reader)
        -1 -> {
          // Unknown fields are skipped, so {"exp":5,"sub":"a"} yields exp 5.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing exp throws only after the whole object has been read.
    return DecodeToken(
        exp = exp ?: throw Util.missingProperty("exp", "exp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DecodeToken?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exp")
    longAdapter.toJson(writer, value.exp)
    writer.endObject()
  }
}
