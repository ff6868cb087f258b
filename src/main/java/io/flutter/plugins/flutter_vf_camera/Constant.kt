/*
 * Intent extra keys used when starting screens and reading their results.
 */
package io.flutter.plugins.flutter_vf_camera

import androidx.annotation.Keep

@Keep
object Constant {
    const val FilePath = "FilePath";
    const val CardType ="CardType"
}
