/*
 * Shows a subscription offer screen with a looping background video, offer text built from string
 * resources around the product price, and handlers that start the purchase or open the terms and
 * privacy pages. The product details and billing client come from static fields on ModApplication.
 * When the details are absent, the offer text stays as laid out and a purchase tap only shows an
 * error toast.
 */
package bail.derembos.salivan;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.billingclient.api.BillingFlowParams;

public class horsedriveDeau extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activating_layout);

        final VideoView videoView = findViewById(R.id.basta);
        // The video comes from a resource bundled with the app, addressed by an android.resource
        // URI built from the package name and a numeric resource id.
        String path = "android.resource://" + getPackageName() + "/2131689472";
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the video restarts by itself
                // after each pass.
                mp.setLooping(true);
                videoView.start();
            }
        });

        final TextView tee = findViewById(R.id.tee);
        // The text is rebuilt only when product details are loaded, in the order f1, price, f2,
        // price, f3, price, f4, price, f5, with the same price string inserted four times.
        if (ModApplication.skuDetails != null) {
            tee.setText(getString(R.string.f1) + " " + ModApplication.skuDetails.getPrice() + " " +
                    getString(R.string.f2) + " " + ModApplication.skuDetails.getPrice() + " " +
                   getString(R.string.f3) + " " + ModApplication.skuDetails.getPrice() + " " +
                   getString(R.string.f4) + " " + ModApplication.skuDetails.getPrice() + " " +
                   getString(R.string.f5));
        }
        // LinkMovementMethod lets the ClickableSpan added below receive taps; without it the link
        // text would not react.
        tee.setMovementMethod(new LinkMovementMethod());
        Spannable spannableString = new SpannableString(tee.getText().toString());
        // Span offsets are found by searching the current text, so it must contain f1, f2 and the
        // help URL; indexOf returns -1 otherwise, and setSpan rejects a negative offset.
        int start = tee.getText().toString().indexOf(getString(R.string.f1));
        spannableString.setSpan(new RelativeSizeSpan(1f),
                start, tee.getText().toString().indexOf(getString(R.string.f2)) + getString(R.string.f2).length(), Spanned.SPAN_COMPOSING);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")));
            }
        };

        // The clickable range starts at the help URL and ends 89 characters later, the length of
        // that URL string, so exactly the URL is tappable.
        spannableString.setSpan(clickableSpan, tee.getText().toString().indexOf(
                "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")
                ,tee.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The spans only take effect once this SpannableString replaces the plain text.
        tee.setText(spannableString);
    }

    /**
     * Starts the purchase flow for the cached product details using the shared billing client; the
     * View parameter matches the onClick handler signature.
     */
    public void onCoClick(View view) {
        if (ModApplication.skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(ModApplication.skuDetails)
                    .build();
            ModApplication.billing.launchBillingFlow(horsedriveDeau.this, billingFlowParams);
        } else {
            Toast.makeText(horsedriveDeau.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the terms page in whichever app handles ACTION_VIEW for the URL.
     */
    public void onTrClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/document/terms")));
    }

    /**
     * Opens the privacy page the same way as the terms handler.
     */
    public void onPrClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/document/privacy")));
    }
}
