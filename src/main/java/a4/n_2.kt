/*
 * Strips the common leading indentation from a multiline string with Kotlin's trimIndent.
 */
package a4

object n_2 {
    fun f(text: String) = text.trimIndent()
}
