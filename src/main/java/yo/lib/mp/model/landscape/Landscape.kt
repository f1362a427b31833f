/*
 * Stores landscapes on disk. AcquireIdTask reserves a fresh photoN folder and registers a
 * LandscapeInfo in a global in-memory collection. LandscapeSaveTask writes the photo, mask,
 * optional .nomedia marker and a manifest built from that info's defaultView. The info must be
 * registered before saving, because get throws for ids it does not know.
 */
package yo.lib.mp.model.landscape

import java.io.File
import rs.lib.mp.task.Task
import yo.lib.mp.model.YoModel

class ViewManifest { var wantSky = false }

class LandscapeManifest {
    val defaultView = ViewManifest()

    fun modifySealed(block: () -> Unit) = block()
}

class LandscapeInfoDelta { var manifest = false }

class LandscapeInfo(val id: String) {
    val manifest = LandscapeManifest()
    var isReloadPending = false
        private set
    private var delta: LandscapeInfoDelta? = null

    /**
     * Returns the same delta until apply clears it, so several changes share one object.
     */
    fun requestDelta() = delta ?: LandscapeInfoDelta().also { delta = it }
    fun apply() { delta = null }
    fun setReloadPending(pending: Boolean) { isReloadPending = pending }
}

object LandscapeInfoCollection {
    private val infos = mutableMapOf<String, LandscapeInfo>()

    /**
     * An info with an existing id replaces the earlier entry.
     */
    fun put(info: LandscapeInfo) = infos.put(info.id, info)
    fun getOrNull(id: String) = infos[id]
    fun get(id: String) = getOrNull(id) ?: error("No landscape info for $id")
}

class LandscapeDiskRepository(val dir: File) {
    fun acquireNewId() = AcquireIdTask()
    fun landscapeDir(id: String) = File(dir, id)

    inner class AcquireIdTask : Task() {
        var id: String? = null

        override fun doStart() {
            // Tries photo1, photo2 and so on, and takes the first name with no folder. With photo1
            // and photo2 present it picks photo3; with only photo2 present it picks photo1.
            val newId = generateSequence(1) { it + 1 }.map { "photo$it" }.first { !landscapeDir(it).exists() }
            // Creating the folder right away stops the next call from choosing the same name.
            landscapeDir(newId).mkdirs()
            LandscapeInfoCollection.put(LandscapeInfo(newId))
            id = newId
            done()
        }
    }
}

class LandscapeSaveTask(private val landscapeId: String) : Task() {
    var photoJpg: ByteArray? = null
    var maskPng: ByteArray? = null
    private var includeNomediaFile = false

    fun setIncludeNomediaFile(include: Boolean) { includeNomediaFile = include }

    override fun doStart() {
        val dir = YoModel.landscapeDiskRepository.landscapeDir(landscapeId)
        // Null bytes skip the file and leave any earlier file on disk untouched.
        photoJpg?.let { File(dir, "photo.jpg").writeBytes(it) }
        maskPng?.let { File(dir, "mask.png").writeBytes(it) }
        if (includeNomediaFile) File(dir, ".nomedia").writeText("")
        val manifest = LandscapeInfoCollection.get(landscapeId).manifest
        // The manifest is rewritten on every save from the current flag, e.g. {"defaultView":
        // {"wantSky": true}}.
        File(dir, "manifest.json").writeText("{\"defaultView\": {\"wantSky\": ${manifest.defaultView.wantSky}}}\n")
        done()
    }
}
