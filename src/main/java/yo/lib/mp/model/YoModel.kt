/*
 * Holds one landscape repository whose root comes from the yo.landscapes system property (default
 * landscapes), read when YoModel is first used.
 */
package yo.lib.mp.model

import java.io.File
import yo.lib.mp.model.landscape.LandscapeDiskRepository

object YoModel {
    val landscapeDiskRepository = LandscapeDiskRepository(File(System.getProperty("yo.landscapes", "landscapes")))
}
