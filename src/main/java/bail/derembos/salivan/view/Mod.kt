/*
 * Parcelable list entry holding an asset image name, file, title, description and a mutable
 * favourite flag.
 */
package bail.derembos.salivan.view

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Mod(
    val image: String,
    val file: String,
    val title: String,
    val description: String,
    var isFavorite: Boolean = false
) : Parcelable
