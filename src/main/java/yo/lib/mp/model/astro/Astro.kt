/*
 * Approximates the sun's elevation from UTC time, latitude and longitude with a declination and
 * hour-angle formula. MomentModel stores an instant and recomputes the elevation each time the
 * instant is set.
 */
package yo.lib.mp.model.astro

import kotlin.math.*

class EarthPosition(val latitude: Double, val longitude: Double)

class SunMoonStateComputer {
    fun sunElevation(gmtMs: Long, position: EarthPosition): Double {
        val days = gmtMs / 86400000.0
        // days % 365.25 = 355.25 gives cos(2π) = 1, so the declination reaches its lowest value,
        // -23.44°.
        val declination = Math.toRadians(-23.44 * cos(2 * PI * (days % 365.25 + 10) / 365.25))
        // Hour angle is zero when the UTC day fraction equals 0.5 - longitude/360: 12:00 UTC at
        // longitude 0, 06:00 UTC at longitude 90.
        val hourAngle = 2 * PI * (days % 1 - 0.5) + Math.toRadians(position.longitude)
        val latitude = Math.toRadians(position.latitude)
        return Math.toDegrees(asin(sin(latitude) * sin(declination) + cos(latitude) * cos(declination) * cos(hourAngle)))
    }
}

class SunPosition { var b = 0.0 }

class SunMoonState { val a = SunPosition() }

class Astro { val sunMoonState = SunMoonState() }

class MomentModel(val timeZone: Float, val earthPosition: EarthPosition) {
    val sunMoonStateComputer = SunMoonStateComputer()
    val astro = Astro()
    val momentController get() = this
    var instantMs = 0L

    init { setInstantLocalTimeMs(System.currentTimeMillis()) }

    fun requireInfo() = this
    /**
     * Readers of astro.sunMoonState.a.b see a new elevation only after this call.
     */
    fun setInstantLocalTimeMs(ms: Long) {
        instantMs = ms
        astro.sunMoonState.a.b = sunMoonStateComputer.sunElevation(ms, earthPosition)
    }
}
