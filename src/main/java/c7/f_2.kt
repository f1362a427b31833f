/*
 * Shifts millisecond times by a time-zone offset given in hours, and floors a local time to its
 * midnight; floorMod keeps this right for negative times.
 */
package c7

object f_2 {
    fun g(timeZone: Float) = System.currentTimeMillis() + (timeZone * 3600000).toLong()
    fun k(localTime: Long) = localTime - Math.floorMod(localTime, 86400000L)
    fun S(localTime: Long, timeZone: Float) = localTime - (timeZone * 3600000).toLong()
}
