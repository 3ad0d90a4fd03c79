/*
 * Checks the favourite toggle through the rows' favIcon views and the DatabaseHelper singleton,
 * which the second test fills before any screen exists. stored() lists the titles held there, and
 * heart() reads the favIcon tag, which the tests compare with true or false as the heart's state.
 * One test toggles hearts on both lists and checks the store and both lists; the other checks that
 * a newly built screen reflects a seeded store.
 */
package bail.derembos.salivan;

import static bail.derembos.salivan.Screens.list;
import static bail.derembos.salivan.Screens.mainScreen;
import static bail.derembos.salivan.Screens.row;
import static bail.derembos.salivan.Screens.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import bail.derembos.salivan.db.DatabaseHelper;
import bail.derembos.salivan.db.ModRealmEntity;
import bail.derembos.salivan.view.jokidivianders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Job 4: a row's heart stores the mod in Realm and shows it in the Favourites tab, and takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Stored titles are the mods' file names, such as dragons.mcaddon, while the rows show display
     * names such as Dragons.
     */
    private static List<String> stored() {
        return DatabaseHelper.getInstance().getModRealmEntities().stream().map(entity -> entity.title).collect(Collectors.toList());
    }

    private static Object heart(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.favIcon).getTag();
    }

    @Test
    public void heartSavesTheModAndPressedAgainDeletesIt() {
        jokidivianders activity = mainScreen();
        // stored() is read right after the click with no idle, so saving must happen within the
        // click itself.
        row(list(activity, 0), 1).findViewById(R.id.favIcon).performClick();
        assertEquals(List.of("dragons.mcaddon"), stored());
        RecyclerView favourites = list(activity, 1);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Dragons", text(row(favourites, 0), R.id.title));
        assertEquals(true, heart(favourites, 0));
        // Both lists must agree: the Mods row of the same mod shows its heart on.
        assertEquals(true, heart(list(activity, 0), 1));

        row(list(activity, 0), 0).findViewById(R.id.favIcon).performClick();
        // Un-hearting from the Favourites row removes Dragons, leaving Castle as the only stored
        // title.
        row(favourites, 0).findViewById(R.id.favIcon).performClick();
        assertEquals(List.of("castle.mcaddon"), stored());
        // Fetched again so that measure and layout run anew and the rows match the changed
        // adapter.
        favourites = list(activity, 1);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Castle", text(row(favourites, 0), R.id.title));
        assertEquals(false, heart(list(activity, 0), 1));
    }

    @Test
    public void storedModsFillTheFavouritesTabWhenTheScreenIsBuilt() {
        // Seeded before mainScreen(), so the Favourites tab must be filled from the store when the
        // screen is built.
        ModRealmEntity entity = new ModRealmEntity();
        entity.title = "furniture.mcaddon";
        DatabaseHelper.getInstance().addModRealmEntity(entity);
        jokidivianders activity = mainScreen();
        RecyclerView favourites = list(activity, 1);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Furniture", text(row(favourites, 0), R.id.title));
        // Mods position 2 is Furniture, whose heart is on; position 0, Castle, stays off.
        assertEquals(true, heart(list(activity, 0), 2));
        assertEquals(false, heart(list(activity, 0), 0));
    }
}
