/*
 * Runs the app's start-up as a single test that prints rather than asserts. After offering a
 * product and draining the main looper, it follows a chain of intents: the launcher intent first,
 * then each intent the app started. Intents with a component are built as activities and their
 * visible texts printed; others print their action and data. The loop ends when no started intent
 * remains.
 */
package bail.derembos.salivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, with Robolectric as its host: `mvn -q test -Dtest=Start -Dprice=...`.
 * Robolectric creates ModApplication from the manifest; the store offers the subscription at the price
 * given; then the launcher activity and each activity the app starts are shown with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ModApplication app = (ModApplication) RuntimeEnvironment.getApplication();
        // Whatever app.getText() returns is the offered product id; the price defaults to $4.99
        // when the price property is absent.
        ModApplication.billing.addSkuDetails(
                new SkuDetails(app.getText(), BillingClient.SkuType.SUBS, System.getProperty("price", "$4.99")));
        // Runs the work queued on the main looper, including the billing callbacks, before the
        // launcher is built.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // An intent without a component cannot be built as an activity, so only its action and
            // data are printed.
            if (intent.getComponent() != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + activity.getClass().getName());
                printTexts(activity.getWindow().getDecorView());
            } else {
                System.out.println("== " + intent.getAction() + " " + intent.getData());
            }
            // Takes the next intent the app started; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; the rest print indented under their screen's == line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
