/*
 * Parses a bundled JSON asset into Mod items and marks as favorites those whose file matches a
 * stored Realm entry. The adapter then serves two ItemsFragment pages: all mods and favorites. It
 * is also the fragments' ModDelegate. Opening a mod is forwarded to the outer delegate, while
 * liking or unliking writes or deletes a Realm entity keyed by the mod's file and updates both
 * fragments. instantiateItem swaps the stored references for the fragments the FragmentManager
 * actually returns.
 */
package bail.derembos.salivan.view

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import bail.derembos.salivan.R
import bail.derembos.salivan.db.DatabaseHelper
import bail.derembos.salivan.db.ModRealmEntity

import org.json.JSONArray
import org.json.JSONObject

class CustomViewPagerAdapter(
    manager: FragmentManager,
    private val context: Context, private val modDelegate: ModDelegate
) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ModDelegate {

    private lateinit var mainFragment: ItemsFragment
    private lateinit var likedFragment: ItemsFragment

    init {
        // The asset is read and parsed synchronously while the adapter is being constructed.
        val jsonString = readJsonAsset("fighterbixk.json")
        val jsonObject = JSONObject(jsonString)
        val mods = ArrayList<Mod>()

        jsonObject.keys().forEach {
            val value = jsonObject.get(it)

            // Any top-level key whose value is an array is read as a list of mods; other values
            // are ignored.
            if (value is JSONArray) {
                for (index in 0 until value.length()) {
                    val jsonObjectMod: JSONObject = value.getJSONObject(index)

                    var image = ""
                    var file = ""
                    var title = ""
                    var description = ""

                    // Fields are chosen by the last character of each key: a key ending in 1 sets
                    // image, 2 file, 3 title, 4 description. Non-string values give empty strings,
                    // and a later key with the same ending overwrites an earlier one.
                    jsonObjectMod.keys().forEach {
                        if (it.endsWith("1")) image = jsonObjectMod.get(it) as? String ?: ""
                        if (it.endsWith("2")) file = jsonObjectMod.get(it) as? String ?: ""
                        if (it.endsWith("3")) title = jsonObjectMod.get(it) as? String ?: ""
                        if (it.endsWith("4")) {
                            // Turns the HTML entity for an apostrophe back into a plain
                            // apostrophe.
                            description = (jsonObjectMod.get(it) as? String ?: "").replace("&#39;", "'")
                        }
                    }

                    mods.add(Mod(image, file, title, description))
                }
            }
        }

        val modDb = DatabaseHelper.getInstance().modRealmEntities
        val likedMods = ArrayList<Mod>()
        mods.forEach {
            // Stored entities keep the mod's file in their title field (see saveToLiked), so
            // membership is tested against file.
            if (modDb.map { it.title }.contains(it.file))
                likedMods.add(it)
        }
        likedMods.forEach {
            it.isFavorite = true
        }

        mainFragment = ItemsFragment.newInstance(mods, TabMode.Mod)
        likedFragment = ItemsFragment.newInstance(likedMods, TabMode.Fav)


        mainFragment.modDelegate = this
        likedFragment.modDelegate = this
    }

    /**
     * The buffer is sized by available() and filled with a single read.
     */
    fun readJsonAsset(fileName: String): String {
        val inputStream = context.assets.open(fileName)
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charsets.UTF_8)
    }


    override fun getItem(position: Int): Fragment {
        // Position 0 is the full list; any other position gives the favorites page.
        return when (position) {
            0 -> mainFragment
            else -> likedFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.resources.getString(R.string.mods)
            else -> context.resources.getString(R.string.favorites)
        }
    }

    override fun getCount(): Int = 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After the fragments are restored, super returns the existing fragment, so the references
        // are replaced and later favorite updates reach the fragments on screen.
        val fragment = super.instantiateItem(container, position) as Fragment
        when (position) {
            0 -> {
                mainFragment = fragment as ItemsFragment
            }

            1 -> {
                likedFragment = fragment as ItemsFragment
            }
        }
        return fragment
    }

    override fun showModFragment(item: Mod) {
        modDelegate.showModFragment(item)
    }

    override fun saveToLiked(item: Mod) {
        val realmModEntity = ModRealmEntity()
        // The file path serves as the key stored in the entity's title.
        realmModEntity.title = item.file
        DatabaseHelper.getInstance().addModRealmEntity(realmModEntity)
        item.isFavorite = true

        // Both pages are updated so the favorites list and the main list's marks stay in step with
        // the database.
        likedFragment.addFav(item)
        mainFragment.addFav(item)
    }

    override fun deleteFromLiked(item: Mod) {
        val realmModEntity = ModRealmEntity()
        realmModEntity.title = item.file
        // Deletion is requested with a fresh entity carrying only the file key.
        DatabaseHelper.getInstance().deleteModRealmEntity(realmModEntity)
        item.isFavorite = false

        likedFragment.deleteFromFavorites(item)
        mainFragment.deleteFromFavorites(item)
    }
}
