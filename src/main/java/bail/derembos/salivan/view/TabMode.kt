/*
 * Maps the two tabs to their ViewPager page indices, 0 and 1.
 */
package bail.derembos.salivan.view

enum class TabMode(val value: Int) {
    Mod(0),
    Fav(1),
}
