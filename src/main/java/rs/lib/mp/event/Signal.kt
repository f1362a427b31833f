/*
 * Holds listeners and calls each with an event; dispatch loops over a copy, so a listener may add
 * or remove listeners while it runs.
 */
package rs.lib.mp.event

class Signal {
    private val listeners = mutableListOf<(Any?) -> Unit>()

    fun b(listener: (Any?) -> Unit) = listeners.add(listener)
    fun c(listener: (Any?) -> Unit) = b(listener)
    fun p(listener: (Any?) -> Unit) = listeners.remove(listener)
    fun dispatch(event: Any?) = listeners.toList().forEach { it(event) }
}
