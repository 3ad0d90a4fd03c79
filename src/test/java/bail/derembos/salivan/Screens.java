/*
 * Static helpers shared by the tests in this package, all working on the one application and its
 * main looper. Views only change after posted work runs, so callers pair clicks with idle() or
 * idleFor() before reading. list() measures and lays out its list on every call, which is what
 * gives row() holders to find; nextStarted() consumes started intents one at a time.
 */
package bail.derembos.salivan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bail.derembos.salivan.view.jokidivianders;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the tests do as a user does: run the main looper, open screens, find rows and texts. */
final class Screens {

    /**
     * The cast fails unless the test application is a ModApplication.
     */
    static ModApplication app() {
        return (ModApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already due on the main looper, including ones those tasks post, but none
     * scheduled for later.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by millis and runs the tasks falling due within it, such as
     * delayed posts.
     */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static jokidivianders mainScreen() {
        jokidivianders activity = Robolectric.buildActivity(jokidivianders.class).setup().get();
        idle();
        return activity;
    }

    /** The list of the Mods (0) or Favourites (1) tab. */
    static RecyclerView list(jokidivianders activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pagerView);
        // Takes the fragment at that pager position and its root view, which must itself be the
        // RecyclerView.
        RecyclerView list = (RecyclerView) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // RecyclerView binds holders only during layout, so without this measure and layout at
        // 1080 by 5000 px findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Only positions bound by list() have a holder; any other gives null and this throws
     * NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals the
     * given string; null when none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
