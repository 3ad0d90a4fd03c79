/*
 * Callback contract through which list rows report opening an entry and adding or removing a
 * favourite.
 */
package bail.derembos.salivan.view

interface ModDelegate {
    fun showModFragment(item: Mod)
    fun saveToLiked(item: Mod)
    fun deleteFromLiked(item: Mod)
}
