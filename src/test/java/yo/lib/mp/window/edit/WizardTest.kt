/*
 * Runs the wizard against queued photo and cutout answers. drive queues an optional cutout answer,
 * runs an action (start by default), and drains both queues. The tests check page flow, saved
 * files, reload counts, hint visibility and the zenith search.
 */
package yo.lib.mp.window.edit

import jd.h_2
import jd.h_2.b_2.OK
import org.junit.Assert.*
import org.junit.Test
import stubs.*
import v5.a_2
import yo.lib.mp.model.YoModel.landscapeDiskRepository as repository
import yo.lib.mp.model.astro.*

class WizardTest {
    // Runs before the properties below, which Kotlin initializes in declaration order. The path
    // takes effect only if YoModel has not been used yet in this JVM.
    init { System.setProperty("yo.landscapes", "target/landscapes") }
    // Only one photo is queued, so a second pick gets null.
    val screens = NativeScreens().apply { photos.add(a_2(byteArrayOf(1))) }
    val model = MomentModel(0f, EarthPosition(45.0, 0.0))
    val win = Window(screens, model)
    val wizard = AuthorLandscapeWizard(win, h_2.a_2.GALLERY)
    val mask = a_2(byteArrayOf(2))
    // Midnight of the current UTC day plus 12 hours.
    val noon = c7.f_2.k(System.currentTimeMillis()) + 43200000

    fun drive(cutout: Pair<h_2.b_2, a_2?>?, action: () -> Unit = wizard::start) {
        cutout?.let(screens.cutouts::add)
        action()
        p5.a_2.runQueues(win.glThreadController)
    }

    fun file(name: String) = repository.landscapeDir(wizard.requireLandscapeId()).resolve(name)

    @Test fun pickPhotoThenBackThenNoPhotoEndsWizard() {
        // Counts repository folders; a directory that does not exist counts as 0.
        val folders = { repository.dir.list()?.size ?: 0 }
        val before = folders()
        // With no cutout queued, NativeScreens answers BACK. The test expects the wizard to end
        // with exactly one new folder holding photo.jpg and .nomedia.
        drive(null)
        assertTrue(wizard.page == null && folders() == before + 1 && file("photo.jpg").exists() && file(".nomedia").exists())
        assertSame(wizard.waitScreenManualTask, win.o().task)
    }

    @Test fun skyCutoutNoMaskThenMaskThenUnchangedMask() {
        // Starts at midnight; the assertions below expect an elevation above 6 degrees once the
        // flow reaches PanPage.
        model.setInstantLocalTimeMs(noon - 43200000)
        drive(OK to null)
        assertTrue(wizard.page is PanPage && model.astro.sunMoonState.a.b > 6 && !file("mask.png").exists())
        assertTrue(win.reloads == 1 && wizard.waitScreenManualTask == null && win.o().isHidden)
        // Going back from PanPage restarts the previous page, which takes the queued mask.
        drive(OK to mask, wizard::onBackAction)
        // Deleting mask.png shows whether the next pass writes it again.
        assertTrue(file("mask.png").delete() && file("manifest.json").readText().contains("\"wantSky\": true"))
        drive(OK to mask, wizard::onBackAction)
        assertTrue(wizard.page is PanPage && !file("mask.png").exists() && win.reloads == 2)
    }

    @Test fun panGestureHidesHintAndControlsAndEndingSaves() {
        model.setInstantLocalTimeMs(noon)
        drive(OK to mask)
        val controller = win.landscapeNest.I()
        assertTrue(model.instantMs == noon && controller.isPanMode && wizard.messageLabel.shown)
        controller.gesture(panning = true, transforming = true)
        assertFalse(wizard.messageLabel.shown || wizard.screen.p0().shown || wizard.screen.V().shown)
        assertTrue(file("manifest.json").delete())
        drive(null, wizard.page!!::done)
        assertTrue(wizard.page == null && !controller.isPanMode && file("manifest.json").exists())
    }

    @Test fun zenithIsLocalNoonShiftedByLongitude() {
        val day = 20532 * 86400000L
        for ((longitude, hours) in listOf(0.0 to 12, 90.0 to 6)) {
            val zenith = t5.j_2.d(SunMoonStateComputer(), day, 0f, EarthPosition(45.0, longitude))
            // At latitude 45 the zenith is expected near 12:00 UTC at longitude 0 and near 06:00
            // UTC at longitude 90, within 20 minutes (1200000 ms).
            assertEquals(day + hours * 3600000.0, zenith.toDouble(), 1200000.0)
        }
    }
}
