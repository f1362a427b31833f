/*
 * Runs a three-page landscape-authoring wizard. done on a page moves to the next page;
 * onBackAction finishes the current page and restarts the previous one. When the index leaves
 * either end of the list, page becomes null and the wizard has ended. Saves run one at a time:
 * requestSave keeps at most one pending save, and a pending save starts only when no earlier save
 * is still running. main feeds the wizard a photo and a cutout read from two file paths, plus an
 * optional time zone, latitude and longitude, drains the queues, and prints the result.
 */
package yo.lib.mp.window.edit

import java.io.File
import jd.h_2
import stubs.*
import v5.a_2
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.astro.*
import yo.lib.mp.model.landscape.*

fun main(args: Array<String>) {
    val screens = NativeScreens()
    screens.photos.add(a_2(File(args[0]).readBytes()))
    screens.cutouts.add(h_2.b_2.OK to a_2(File(args[1]).readBytes()))
    // Missing arguments default to 0.0; text that is not a number throws.
    val number = { i: Int -> args.getOrNull(i)?.toDouble() ?: 0.0 }
    val model = MomentModel(number(2).toFloat(), EarthPosition(number(3), number(4)))
    val win = Window(screens, model)
    val wizard = AuthorLandscapeWizard(win, h_2.a_2.GALLERY)
    wizard.start()
    // Runs queued native callbacks and GL blocks until both queues are empty.
    p5.a_2.runQueues(win.glThreadController)
    win.landscapeNest.I().gesture(panning = true, transforming = true)
    // Advances past the current page, if one is set; the second drain runs the work this queues.
    wizard.page?.done()
    p5.a_2.runQueues(win.glThreadController)
    val dir = YoModel.landscapeDiskRepository.landscapeDir(wizard.requireLandscapeId())
    println("landscape ${dir.name}: ${dir.list()!!.sorted()}, pan mode ${win.landscapeNest.I().isPanMode}")
    println("manifest: ${dir.resolve("manifest.json").readText().trim()}")
    println("sun elevation: ${model.astro.sunMoonState.a.b}")
}

class AuthorLandscapeWizard(val win: Window, source: h_2.a_2) {
    var photoJpg: a_2? = null
    var maskPng: a_2? = null
    var waitScreenManualTask: rs.lib.mp.task.h_2? = null
    val messageLabel = Label()
    val screen = Screen()
    private val pages = listOf(NativePickPhotoPage(source), NativeSkyCutoutPage(), PanPage())
    /**
     * -1 means the wizard has not started, so page is null both before start and after it ends.
     */
    private var index = -1
    val page get() = pages.getOrNull(index)
    private var landscapeId: String? = null
    private var pendingSaveTask: LandscapeSaveTask? = null
    private var diskTask: LandscapeSaveTask? = null

    fun start() = startPage(0)

    private fun startPage(i: Int) {
        index = i
        page?.start(this)
    }

    fun onPageDone() = startPage(index + 1)

    /**
     * Requires a current page, since pages[index] throws when the index is out of range.
     */
    fun onBackAction() {
        pages[index].finish()
        startPage(index - 1)
    }

    fun setLandscapeId(id: String) { landscapeId = id }

    /**
     * Throws IllegalStateException until setLandscapeId has been called.
     */
    fun requireLandscapeId() = checkNotNull(landscapeId)

    /**
     * Returns the save that has not started yet, so callers before the next save fill the same
     * task.
     */
    fun requestPendingSaveTask() =
        pendingSaveTask ?: LandscapeSaveTask(requireLandscapeId()).also { pendingSaveTask = it }

    /**
     * Returns while a save is still running; that save's finish listener calls back here and
     * starts whatever was requested in the meantime, so many requests during one save merge into
     * one.
     */
    fun checkNextDiskOperation() {
        if (diskTask?.isFinished == false) return
        val task = pendingSaveTask ?: return
        // Clearing the slot before start makes later requests create a new task instead of
        // changing the running one.
        pendingSaveTask = null
        diskTask = task
        // The listener is added before start because a save can finish inside start.
        task.onFinishSignal.c { checkNextDiskOperation() }
        task.start()
    }

    fun requestSave() {
        requestPendingSaveTask()
        checkNextDiskOperation()
    }

    fun openLandscape(callback: () -> Unit) {
        val id = requireLandscapeId()
        val info = LandscapeInfoCollection.getOrNull(id)
        // Uses the reload flag once: only the first open after setReloadPending(true) reloads, and
        // an unknown id never does.
        win.load(id, info?.isReloadPending == true)
        info?.setReloadPending(false)
        callback()
    }
}

/**
 * start sets host and marks the page running before doStart. finish and done act only while the
 * page is running, so doFinish runs at most once per start. done finishes the page before the
 * wizard moves on.
 */
abstract class WizardPage {
    lateinit var host: AuthorLandscapeWizard
    var isRunning = false
    val glThreadController get() = host.win.glThreadController

    fun start(host: AuthorLandscapeWizard) {
        this.host = host
        isRunning = true
        doStart()
    }

    fun finish() {
        if (!isRunning) return
        isRunning = false
        doFinish()
    }

    fun done() {
        if (!isRunning) return
        finish()
        host.onPageDone()
    }

    protected abstract fun doStart()
    protected abstract fun doFinish()
}

abstract class NativePage : WizardPage()

/**
 * GL start and finish are posted to the window's GL queue, so they run after doStart or doFinish
 * returns, when that queue is drained.
 */
abstract class GlPage(val title: String) : WizardPage() {
    val screen get() = host.screen
    val landscapeNest get() = host.win.landscapeNest

    override fun doStart() { glThreadController.j { doGlStart() } }
    override fun doFinish() { glThreadController.j { doGlFinish() } }
    protected open fun doGlStart() = doLayout()
    protected abstract fun doGlFinish()
    protected abstract fun doLayout()
}
