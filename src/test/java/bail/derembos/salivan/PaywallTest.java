/*
 * Drives the horsedriveDeau activity, which the app starts when the store reports no owned
 * subscription. paywall() clears ModApplication.skuDetails, optionally offers the subscription at
 * a price on ModApplication.billing, runs the main looper so the app's store query completes, and
 * builds the activity from the intent the app started. click() finds a view by its visible text
 * and then idles, so billing callbacks posted to the main looper run before the checks. The tests
 * then read the video URI, the terms text and the intents that Subscribe, Terms and Privacy start.
 */
package bail.derembos.salivan;

import static bail.derembos.salivan.Screens.app;
import static bail.derembos.salivan.Screens.idle;
import static bail.derembos.salivan.Screens.nextStarted;
import static bail.derembos.salivan.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.VideoView;

import bail.derembos.salivan.view.jokidivianders;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the paywall's video, terms with the price and help link, Subscribe, Terms and Privacy. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private static final String HELP = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US";

    /** The store offers the subscription (or nothing), the app starts, the paywall opens. */
    private horsedriveDeau paywall(String price) {
        // Cleared so the product used later can only come from the store query run below.
        ModApplication.skuDetails = null;
        if (price != null) {
            // A null price offers nothing, so the query answers with an empty list.
            ModApplication.billing.addSkuDetails(new SkuDetails("infinity_activation", BillingClient.SkuType.SUBS, price));
        }
        // Runs the queued connection and query callbacks, after which the app has started the
        // paywall.
        idle();
        Intent started = nextStarted();
        assertEquals(horsedriveDeau.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(horsedriveDeau.class, started).setup().get();
    }

    private void click(horsedriveDeau activity, int text) {
        // withText gives null when no view shows that text, so a missing label ends in a
        // NullPointerException here.
        withText(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        idle();
    }

    @Test
    public void showsTheVideoAndThePriceInTheTermsWithTheHelpLinkClickable() {
        horsedriveDeau activity = paywall("$3.49");
        VideoView video = activity.findViewById(R.id.basta);
        // The video must be a resource URI in this package; the next line checks that its id
        // belongs to the resource named intro.
        assertEquals("android.resource://bail.derembos.salivan/2131689472", shadowOf(video).getVideoURIString());
        assertEquals("intro", activity.getResources().getResourceEntryName(2131689472));

        TextView tee = activity.findViewById(R.id.tee);
        String terms = tee.getText().toString();
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of occurrences: "$3.49 a $3.49" splits into three parts, giving 2 even though the
        // price ends the text.
        assertEquals(4, terms.split("\\$3\\.49", -1).length - 1);
        // Exactly one ClickableSpan may cover the text, and it must start where HELP begins.
        ClickableSpan[] links = ((Spanned) tee.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(terms.indexOf(HELP), ((Spanned) tee.getText()).getSpanStart(links[0]));
        // Calls the span's onClick directly, which must start a view intent for HELP.
        links[0].onClick(tee);
        assertEquals(HELP, nextStarted().getDataString());
    }

    @Test
    public void subscribeUnpaidStaysOnThePaywall() {
        horsedriveDeau activity = paywall("$3.49");
        // No flow purchase is set, so BillingClient answers the flow as cancelled and no activity
        // may start.
        click(activity, R.string.subscribe);
        assertNull(nextStarted());
    }

    @Test
    public void subscribeThatBuysAcknowledgesAndOpensTheMainScreen() {
        horsedriveDeau activity = paywall("$3.49");
        // BillingClient also adds this purchase to its owned list, so acknowledging its token
        // answers OK.
        ModApplication.billing.setNextFlowPurchase(new Purchase(app().getPackageName(), BillingClient.SkuType.SUBS, "bought"));
        click(activity, R.string.subscribe);
        assertEquals(jokidivianders.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscribeWithNoProductSaysError() {
        horsedriveDeau activity = paywall(null);
        click(activity, R.string.subscribe);
        // Expects the literal text Error, not a string resource.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        horsedriveDeau activity = paywall("$3.49");
        click(activity, R.string.terms);
        assertEquals("https://docs.example/document/terms", nextStarted().getDataString());
        click(activity, R.string.privacy);
        assertEquals("https://docs.example/document/privacy", nextStarted().getDataString());
    }
}
