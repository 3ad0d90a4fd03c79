/*
 * Drives the details page of the first mod: each test opens row 0 of tab 0 through details(), then
 * presses download, Back or a tab button and checks the page, the files and the started intents.
 * One view id serves as both the download and the install button, so its label is the page's state
 * and button() reads it. A first click copies the asset into the external files folder; once the
 * label reads install, a second click starts a view intent. Storage permissions are granted on the
 * application shadow before details() wherever copying is expected, and left ungranted where the
 * Dexter prompt is expected.
 */
package bail.derembos.salivan;

import static bail.derembos.salivan.Screens.app;
import static bail.derembos.salivan.Screens.idle;
import static bail.derembos.salivan.Screens.idleFor;
import static bail.derembos.salivan.Screens.list;
import static bail.derembos.salivan.Screens.mainScreen;
import static bail.derembos.salivan.Screens.nextStarted;
import static bail.derembos.salivan.Screens.row;
import static bail.derembos.salivan.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import bail.derembos.salivan.view.jokidivianders;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Job 5: a row opens its details; Download copies the mod's file and Install hands it to Minecraft. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Used both to grant the permissions and, in the denied case, as the permissions of the
     * simulated result, whose grant array must list two matching entries.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe";

    /** The main screen with the details page of the first mod (Castle) open. */
    private jokidivianders details() {
        jokidivianders activity = mainScreen();
        // idle() then runs the work the click posted, so the title can be read from the opened
        // page.
        row(list(activity, 0), 0).findViewById(R.id.layout).performClick();
        idle();
        // Guards every caller: if the first row were not Castle, the file and URI checks below
        // would be checking the wrong mod.
        assertEquals("Castle", text(activity.findViewById(R.id.containerView), R.id.titleTextView));
        return activity;
    }

    /**
     * The returned label tells whether the click began copying (downloading) or stopped before it
     * (still download when permission is missing).
     */
    private String download(jokidivianders activity) {
        activity.findViewById(R.id.download).performClick();
        idle();
        return button(activity);
    }

    private String button(jokidivianders activity) {
        return text(activity.findViewById(R.id.containerView), R.id.download);
    }

    @Test
    public void downloadCopiesTheFileAndInstallHandsItToMinecraftOrItsStorePage() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        jokidivianders activity = details();
        assertEquals(activity.getString(R.string.downloading), download(activity));
        // The copy is expected under the asset's own file name in the app's external files root.
        File file = new File(app().getExternalFilesDir(""), "castle.mcaddon");
        // Byte-for-byte equality with the bundled asset proves a complete copy; try-with-resources
        // closes the stream even when the assertion fails.
        try (InputStream asset = app().getAssets().open("bibiksdivias/castle.mcaddon")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // idle() runs only tasks already due, so the looper clock is advanced 2000 ms before the
        // label is expected to read install.
        idleFor(2000);
        assertEquals(activity.getString(R.string.install), button(activity));

        activity.findViewById(R.id.download).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/octet-stream", install.getType());
        // The file is offered through a content URI under a mods path, not through its file path.
        assertEquals("content://andoroid.minecraftmods.fileprovider/mods/castle.mcaddon", install.getDataString());

        // no app takes the file: Minecraft's store page opens
        shadowOf(app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        activity.findViewById(R.id.download).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    /**
     * Back is pressed while the copy still has delayed work pending; idleFor then runs that work
     * after the page is gone, and the test passes only if nothing throws.
     */
    @Test
    public void leavingTheDetailsPageWhileDownloadingDoesNotCrash() {
        shadowOf(app()).grantPermissions(STORAGE);
        jokidivianders activity = details();
        download(activity);
        activity.onBackPressed();
        idleFor(2000);
        assertNull(activity.findViewById(R.id.titleTextView));
    }

    @Test
    public void deniedPermissionsAskToGrantThem() {
        jokidivianders activity = details();
        // Without permissions nothing is copied, so the label stays download while Dexter's
        // request is pending.
        assertEquals(activity.getString(R.string.download), download(activity));
        // Builds DexterActivity from the intent the app started, so its permission request runs as
        // it would on a device.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted()).setup().get();
        dexter.onRequestPermissionsResult(42, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.grant_permissions), ShadowToast.getTextOfLatestToast());
        // An empty external files folder shows that a denial leaves nothing copied.
        assertEquals(0, app().getExternalFilesDir("").list().length);
    }

    @Test
    public void backAndTheTabButtonsCloseTheDetailsPage() {
        jokidivianders activity = details();
        activity.onBackPressed();
        idle();
        // Zero entries after Back means the details page was popped from the fragment back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.findViewById(R.id.titleTextView));

        row(list(activity, 0), 0).findViewById(R.id.layout).performClick();
        idle();
        // Reopened first, so this checks that the Favourites tab button also closes the page.
        activity.findViewById(R.id.favButtonLayout).performClick();
        idle();
        assertNull(activity.findViewById(R.id.titleTextView));
    }
}
