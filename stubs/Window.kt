// Stand-ins for the GL window and renderer (no drawing; it keeps what the pages set) and for the
// platform's native screens (they answer from queues; an empty queue means the user backed out).
package stubs

import jd.h_2
import rs.lib.mp.event.Signal
import rs.lib.mp.task.Task
import v5.a_2 as Image
import yo.lib.mp.model.astro.MomentModel

open class Control {
    var shown = true

    fun setVisible(visible: Boolean) { shown = visible }
}

class Label : Control() {
    var text = ""

    fun h0() = this
    fun z(text: String) { this.text = text }
}

class Screen {
    val controls = listOf(Control(), Control())

    fun p() {}
    fun p0() = controls[0]
    fun V() = controls[1]
}

class LandscapeController {
    val j = Signal()
    val g = Signal()
    var isPanMode = false
    private var panning = false
    private var transforming = false

    fun X(panMode: Boolean) { isPanMode = panMode }
    fun K() = panning
    fun I() = transforming

    fun gesture(panning: Boolean, transforming: Boolean) {
        this.panning = panning
        this.transforming = transforming
        g.dispatch(this)
        j.dispatch(this)
    }
}

class LandscapeNest {
    private val controller = LandscapeController()

    fun I() = controller
    fun O(value: Boolean) {}
    fun M(mode: String) {}
}

class WaitScreen {
    var isHidden = true
    var task: Task? = null

    fun p(hidden: Boolean) { isHidden = hidden }
    fun h(task: Task, value: Boolean) { this.task = task }
}

class Window(private val screens: h_2, private val model: MomentModel) {
    val glThreadController = p5.a_2()
    val landscapeNest = LandscapeNest()
    private val waitScreen = WaitScreen()
    var reloads = 0

    fun W() = this
    fun o() = waitScreen
    fun a0() = screens
    fun U() = this
    fun b() = model
    fun c() = model

    fun load(id: String, reload: Boolean) { if (reload) reloads++ }
}

class NativeScreens : h_2 {
    val photos = ArrayDeque<Image>()
    val cutouts = ArrayDeque<Pair<h_2.b_2, Image?>>()

    override fun z(source: h_2.a_2, format: Image.a_3, callback: (Image?) -> Unit) {
        val photo = photos.removeFirstOrNull()
        p5.a_2.k().j { callback(photo) }
    }

    override fun w(landscapeId: String, photoJpg: Image, maskPng: Image?, callback: (h_2.b_2, Image?) -> Unit) {
        val (action, mask) = cutouts.removeFirstOrNull() ?: (h_2.b_2.BACK to null)
        p5.a_2.k().j { callback(action, mask) }
    }
}
