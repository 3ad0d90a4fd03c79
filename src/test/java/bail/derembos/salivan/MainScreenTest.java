/*
 * Checks the Mods list's content and the tab switching on a screen built by Screens.mainScreen.
 * The list must hold three rows with fixed expected titles and a description, and the first row's
 * picture must load, which takes real time, so the test polls for it. A tab button click moves the
 * ViewPager to its page, and assertTabs then compares both tab texts' colours with the two colour
 * resources and both tab icons with the selected and unselected drawables.
 */
package bail.derembos.salivan;

import static bail.derembos.salivan.Screens.list;
import static bail.derembos.salivan.Screens.mainScreen;
import static bail.derembos.salivan.Screens.row;
import static bail.derembos.salivan.Screens.text;
import static bail.derembos.salivan.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bail.derembos.salivan.view.jokidivianders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the Mods tab lists the JSON's mods; the tab buttons switch pages and recolour the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * getCurrentTextColor gives the colour in force now, so it reflects any recolouring a click
     * did.
     */
    private int color(jokidivianders activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, so icons
     * are compared by id rather than by pixels.
     */
    private int icon(jokidivianders activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The selected tab's text and icon are coloured, the other's are not. */
    private void assertTabs(jokidivianders activity, boolean mods) {
        int selected = activity.getColor(R.color.tabSelectedColor);
        int unselected = activity.getColor(R.color.tabUnselectedColor);
        assertEquals(mods ? selected : unselected, color(activity, R.id.tabModTextView));
        assertEquals(mods ? unselected : selected, color(activity, R.id.tabFavTextView));
        // The icons must swap too: a tab that only recoloured its text would fail here.
        assertEquals(mods ? R.drawable.mod_selected : R.drawable.mod_unselected, icon(activity, R.id.tabModImage));
        assertEquals(mods ? R.drawable.fav_unselected : R.drawable.fav_selected, icon(activity, R.id.tabFavImage));
    }

    @Test
    public void listsTheModsAndTheTabButtonsSwitchPages() throws InterruptedException {
        jokidivianders activity = mainScreen();
        RecyclerView mods = list(activity, 0);
        // Other tests rely on this order by index: 0 is Castle, 1 Dragons, 2 Furniture.
        assertEquals(3, mods.getAdapter().getItemCount());
        assertEquals("Castle", text(row(mods, 0), R.id.title));
        assertEquals("Tame dragons and ride them over the world's mountains.", text(row(mods, 1), R.id.description));
        assertEquals("Furniture", text(row(mods, 2), R.id.title));
        ImageView picture = row(mods, 0).findViewById(R.id.image);
        // The picture arrives only after real time passes, so each round sleeps 100 ms and drains
        // the main looper, for at most 50 rounds, about 5 seconds.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(picture.getDrawable());

        ViewPager pager = activity.findViewById(R.id.pagerView);
        // performClick runs the handler at once, so the page index is checked without idling.
        activity.findViewById(R.id.favButtonLayout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTabs(activity, false);
        activity.findViewById(R.id.modsButtonLayout).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTabs(activity, true);
    }
}
