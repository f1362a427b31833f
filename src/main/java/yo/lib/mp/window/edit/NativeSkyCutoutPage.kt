/*
 * Hands the landscape id, photo and any current mask to a native sky cutout editor and reacts to
 * its answer. A back action returns through host. A null mask saves without a mask, and a mask
 * equal to host's ends the page with no save. A new mask turns on wantSky in the manifest, is
 * stored on host and in the pending save task. After a save, afterSave may move the time to the
 * next day, marks the landscape for reload, reopens it, then closes the wait screen and finishes.
 */
package yo.lib.mp.window.edit

import c7.f_2
import jd.h_2
import p5.n_2
import t5.j_2
import yo.lib.mp.model.landscape.LandscapeInfoCollection

class NativeSkyCutoutPage : NativePage() {

    fun afterSave() {
        n_2.i("AuthorLandscape.Wizard", "skyCutout.onLandscapeSaved")
        if (!isRunning) return

        glThreadController.j {
            val sunMoon = host.win.U().c().astro.sunMoonState
            // The move to the next day happens only when this sun and moon state value is below 6.
            if (sunMoon.a.b < 6) {
                goNextDayZenith()
            }
        }

        val landscapeInfo = LandscapeInfoCollection.getOrNull(host.requireLandscapeId())
        landscapeInfo?.setReloadPending(true)

        // Reload is flagged first, so the reopened landscape does not use stale info.
        host.openLandscape {
            if (!isRunning) return@openLandscape
            // Closes the wait task that NativePickPhotoPage created and clears host's reference,
            // so a later pick makes a new one.
            host.waitScreenManualTask?.done()
            host.waitScreenManualTask = null
            host.win.W().o().p(true)
            done()
        }

    }

    private fun goNextDayZenith() {
        val viewContext = host.win.U().b()
        val info = viewContext.requireInfo()
        val tz = info.timeZone
        val nowTime = f_2.g(tz)
        val midnightTime = f_2.k(nowTime)
        // one day in milliseconds
        val nextDayTime = midnightTime + 86400000L
        // The next day's time is passed with the location's time zone and earth position. The
        // result is converted using the same time zone.
        val zenithTime = j_2.d(info.sunMoonStateComputer, nextDayTime, tz, info.earthPosition)
        val model = host.win.U().c()
        model.momentController.setInstantLocalTimeMs(f_2.S(zenithTime, tz))
    }

    override fun doStart() {
        n_2.h("NativeSkyCutoutPage.doStart()")
        val landscapeId = host.requireLandscapeId()
        val photoJpgRequired = checkNotNull(host.photoJpg)
        host.win.a0().w(landscapeId, photoJpgRequired, host.maskPng) { action, maskByteArray ->
            n_2.i("AuthorLandscape.Wizard", "skyCutout maskByteArray.ok: ${maskByteArray != null}, action=$action")
            if (action == h_2.b_2.BACK) {
                host.onBackAction()
                return@w
            }
            // With no mask, the pending save still runs, leaving maskPng unset on it, and
            // afterSave follows.
            if (maskByteArray == null) {
                host.requestPendingSaveTask().run {
                    onFinishSignal.c { afterSave() }
                    host.checkNextDiskOperation()
                }
                return@w
            }
            // An unchanged mask skips both the manifest change and the save.
            if (host.maskPng == maskByteArray) {
                n_2.h("mask matched, call done()")
                done()
                return@w
            }
            val landscapeInfo = LandscapeInfoCollection.get(landscapeId)
            val manifest = landscapeInfo.manifest
            manifest.modifySealed {
                manifest.defaultView.wantSky = true
            }
            // The manifest is flagged in the delta before apply, so the change made under
            // modifySealed is part of what apply commits.
            landscapeInfo.requestDelta().manifest = true
            landscapeInfo.apply()
            checkNotNull(host.photoJpg)
            host.maskPng = maskByteArray
            host.requestPendingSaveTask().run {
                this.maskPng = maskByteArray.a()
                onFinishSignal.c { afterSave() }
                host.checkNextDiskOperation()
            }
        }
    }

    override fun doFinish() {
    }
}
