/*
 * Samples the 1440 minutes of a local day, converts each to UTC, and returns the local minute with
 * the highest sun elevation.
 */
package t5

import c7.f_2
import yo.lib.mp.model.astro.*

object j_2 {
    fun d(computer: SunMoonStateComputer, localDayStart: Long, timeZone: Float, earthPosition: EarthPosition) =
        (0 until 24 * 60).map { localDayStart + it * 60000L }
            .maxBy { computer.sunElevation(f_2.S(it, timeZone), earthPosition) }
}
