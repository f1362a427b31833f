/*
 * A GL page for panning and cropping the landscape. Start shows instructions, puts landscapeNest
 * in "manifest" mode, enables the landscape object and attaches two handlers. Finish undoes each
 * step in turn, switches to "info" and then requests a save.
 */
package yo.lib.mp.window.edit

import a4.n_2
import q6.a_2

class PanPage : GlPage(a_2.g("Pan and Crop")) {
    override fun doLayout() {
    }

    override fun doGlFinish() {
        val lc = this.landscapeNest.I()
        // The same function references passed to b at start are passed here, so finish matches
        // start.
        lc.j.p(::onLandscapeTransformingChange)
        lc.g.p(::onPanStateChange)
        lc.X(false)
        this.host.messageLabel.setVisible(false)
        this.landscapeNest.O(true)
        this.landscapeNest.M("info")
        // The save request is handed to p5.a_2.k().j instead of being made inline.
        p5.a_2.k().j {
            this.host.requestSave()
        }
    }

    override fun doGlStart() {
        super.doGlStart()
        this.host.messageLabel.setVisible(true)
        this.host.messageLabel.h0().z(n_2.f("\n        ${a_2.g("Arrange the landscape on the screen")}\n        ${a_2.g("Zoom with your fingers")}\n        "))
        this.screen.p()
        this.landscapeNest.O(false)
        this.landscapeNest.M("manifest")
        val lc = this.landscapeNest.I()
        lc.X(true)
        lc.j.b(::onLandscapeTransformingChange)
        lc.g.b(::onPanStateChange)
        this.updateMessageLabelVisibility()
        this.updateControlsVisibility()
    }

    fun onPanStateChange(event: Any?) {
        this.updateMessageLabelVisibility()
    }

    fun onLandscapeTransformingChange(event: Any?) {
        this.updateControlsVisibility()
    }

    private fun updateMessageLabelVisibility() {
        // The instructions label shows only while K() on the landscape object returns false.
        this.host.messageLabel.setVisible(!this.landscapeNest.I().K())
    }

    private fun updateControlsVisibility() {
        // Both screen controls share one visibility, which is true only while I() returns false.
        val visible = !this.landscapeNest.I().I()
        this.screen.p0().setVisible(visible)
        this.screen.V().setVisible(visible)
    }
}
