/*
 * Returns the given text unchanged.
 */
package q6

object a_2 {
    fun g(text: String) = text
}
