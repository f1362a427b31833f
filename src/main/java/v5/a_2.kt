/*
 * Wraps optional image bytes, returned as-is by a(), with a JPEG/PNG format enum.
 */
package v5

class a_2(private val bytes: ByteArray?) {
    fun a() = bytes

    enum class a_3 { JPEG, PNG }
}
