package util

object BundleUtils {
    /** The number with its country's calling code, e.g. "+48" and "600100200" give "+48600100200". */
    fun getFullNumber(phoneCode: String, phone: String?): String = phoneCode + phone.orEmpty()
}
