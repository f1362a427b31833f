/*
 * Takes a photo from the given source and creates the files for a new landscape from it. The wait
 * screen's manual task lives on host and is created only when host has none, so it can outlast
 * this page. Once a photo arrives it is stored on host and a composite task runs: a new landscape
 * id is acquired and set on host, then host's pending save task gets the photo bytes. The page
 * finishes only after that composite task ends and only while the page is still running.
 */
package yo.lib.mp.window.edit

import jd.h_2
import p5.n_2
import rs.lib.mp.task.b_2
import rs.lib.mp.task.g_2
import v5.a_2
import yo.lib.mp.model.YoModel

class NativePickPhotoPage(val source: h_2.a_2) : NativePage() {
    override fun doStart() {
        host.maskPng = null
        // A wait task already on host is reused. A new one is stored on host before the wait
        // screen is handed it.
        var waitTask = host.waitScreenManualTask
        if (waitTask == null) {
            waitTask = rs.lib.mp.task.h_2().also {
                host.waitScreenManualTask = it
                glThreadController.j {
                    host.win.W().o().let { waitScreen ->
                        waitScreen.p(false)
                        waitScreen.h(waitTask!!, true)
                    }
                }
            }
        }
        host.win.a0().z(source, a_2.a_3.JPEG) { photoJpg ->
            n_2.i("AuthorLandscape.Wizard", "received image from $source")
            host.photoJpg = photoJpg
            val photoBytes = photoJpg?.a()
            n_2.h("photoJpg=${photoBytes}")
            // With no photo bytes, host goes back and no id or files are created.
            if (photoBytes == null) {
                host.onBackAction()
                return@z
            }
            val diskRepo = YoModel.landscapeDiskRepository
            val saveFilesTask = b_2().apply {
                name = "NativePickPhotoPage, create files"
                val landscapeIdTask = diskRepo.acquireNewId()
                // Host's photo is read again here, after the id is set on host and before the save
                // task is requested.
                landscapeIdTask.onFinishSignal.c {
                    val landscapeId = checkNotNull(landscapeIdTask.id)
                    host.setLandscapeId(landscapeId)
                    n_2.h("landscapeIdTask.onFinish(), landscapeId=${landscapeId}")
                    val saveLandscapeTask = host.requestPendingSaveTask()
                    saveLandscapeTask.setIncludeNomediaFile(true)
                    saveLandscapeTask.photoJpg = checkNotNull(host.photoJpg).a()
                    val watcherTask = g_2(saveLandscapeTask)
                    watcherTask.setWatcher(true)
                    // The watcher is added to this composite from inside the id task's finish
                    // handler, so it runs after the id is known.
                    add(watcherTask)
                    host.checkNextDiskOperation()
                }
                add(landscapeIdTask)
                onFinishSignal.c {
                    n_2.h("NativePickPhotoPage.onFinish saving")
                    // The page may have stopped, for example through a back action, before saving
                    // ended. In that case done is skipped.
                    if (!this@NativePickPhotoPage.isRunning) return@c
                    host.requireLandscapeId()
                    this@NativePickPhotoPage.done()
                }
            }
            saveFilesTask.start()
        }
    }

    override fun doFinish() {
    }
}
