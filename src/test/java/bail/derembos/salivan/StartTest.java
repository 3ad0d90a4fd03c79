/*
 * Checks which screen the app starts by itself once the application exists, by draining the main
 * looper and reading started intents without building any activity. The purchases owned on
 * ModApplication.billing decide the outcome, and a null second nextStarted() confirms that only
 * one screen was started.
 */
package bail.derembos.salivan;

import static bail.derembos.salivan.Screens.app;
import static bail.derembos.salivan.Screens.idle;
import static bail.derembos.salivan.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bail.derembos.salivan.view.jokidivianders;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the store's answer decides between the paywall and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void unpaidOpensThePaywall() {
        // No purchase is owned, so once the queued billing callbacks run the paywall is the
        // started screen.
        idle();
        assertEquals(horsedriveDeau.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void ownedSubscriptionOpensTheMainScreen() {
        // Added before idle() so it is already owned when the queued billing callbacks run.
        ModApplication.billing.addPurchase(new Purchase(app().getPackageName(), BillingClient.SkuType.SUBS, "owned"));
        idle();
        assertEquals(jokidivianders.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void subscriptionOfAnotherAppOpensThePaywall() {
        // A subscription whose package name differs from the app's does not count as paid.
        ModApplication.billing.addPurchase(new Purchase("other.app", BillingClient.SkuType.SUBS, "other"));
        idle();
        assertEquals(horsedriveDeau.class.getName(), nextStarted().getComponent().getClassName());
    }
}
