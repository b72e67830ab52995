package repository

import di.ApiJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

/**
 * The data of a server answer, read as the type the caller asks for.
 */
class DataResult(val data: JsonElement) {
    inline fun <reified T> getData(): T = ApiJson.decodeFromJsonElement(serializer<T>(), data)
}
