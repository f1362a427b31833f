/*
 * Declares callback-based native steps: picking an image from camera or gallery, and a step over a
 * landscape's photo and optional mask that answers OK or BACK with an optional image.
 */
package jd

interface h_2 {
    enum class a_2 { CAMERA, GALLERY }

    enum class b_2 { OK, BACK }

    fun z(source: a_2, format: v5.a_2.a_3, callback: (v5.a_2?) -> Unit)

    fun w(landscapeId: String, photoJpg: v5.a_2, maskPng: v5.a_2?, callback: (b_2, v5.a_2?) -> Unit)
}
