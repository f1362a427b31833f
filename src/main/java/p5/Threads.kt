/*
 * Gives console logging and FIFO block queues: blocks posted with j run only when runQueues drains
 * the shared main queue together with a given controller's queue.
 */
package p5

object n_2 {
    fun i(tag: String, message: String) = println("$tag: $message")
    fun h(message: String) = println(message)
}

class a_2 {
    private val queue = ArrayDeque<() -> Unit>()

    fun j(block: () -> Unit) = queue.add(block)
    private fun runNext() = queue.removeFirstOrNull()?.invoke() != null

    companion object {
        private val main = a_2()

        fun k() = main
        fun runQueues(glThreadController: a_2) {
            // Non-short-circuit or runs one block from each queue per pass, and the loop ends only
            // after a pass where both were empty, so blocks queued by other blocks also run.
            while (main.runNext() or glThreadController.runNext()) continue
        }
    }
}
