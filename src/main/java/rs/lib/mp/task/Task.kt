/*
 * Task runs through start, which calls doStart, and reports completion once on onFinishSignal. b_2
 * starts its children one at a time, each after the previous one finishes. g_2 finishes when a
 * wrapped task finishes, and as a watcher it waits without starting that task.
 */
package rs.lib.mp.task

import rs.lib.mp.event.Signal

open class Task {
    var name: String? = null
    val onFinishSignal = Signal()
    var isFinished = false
        private set

    fun start() = doStart()

    protected open fun doStart() {}

    fun done() {
        // This guard keeps listeners from firing twice when done is called again.
        if (isFinished) return
        isFinished = true
        onFinishSignal.dispatch(this)
    }
}

class b_2 : Task() {
    private val children = ArrayDeque<Task>()

    fun add(task: Task) = children.add(task)

    override fun doStart() {
        // When no child is left the sequence finishes, so an empty b_2 finishes at once.
        val child = children.removeFirstOrNull() ?: return done()
        child.onFinishSignal.c { doStart() }
        child.start()
    }
}

class g_2(private val task: Task) : Task() {
    private var isWatcher = false

    fun setWatcher(watcher: Boolean) { isWatcher = watcher }

    override fun doStart() {
        // A finished task will not signal again, so the wrapper finishes right away.
        if (task.isFinished) return done()
        task.onFinishSignal.c { done() }
        if (!isWatcher) task.start()
    }
}

class h_2 : Task()
