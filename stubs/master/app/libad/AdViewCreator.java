package master.app.libad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import master.app.libad.manager.AdSwitcher;

/**
 * Stand-in for the ad library's card ads (no ad service is reached here). A slot that has an ad
 * unit gets a plain placeholder card, one solid colour with the word Ad, posted to the main thread
 * as a loaded ad would arrive; any other slot throws NoSuchIdException.
 */
public class AdViewCreator {
    private static final AdViewCreator instance = new AdViewCreator();

    public static AdViewCreator getInstance() {
        return instance;
    }

    public void requestCardAd(ViewGroup container, final int adId, final AdListener listener) throws NoSuchIdException {
        if (!AdSwitcher.getInstance().isEnable(adId)) {
            throw new NoSuchIdException(adId);
        }
        final TextView card = new TextView(container.getContext());
        float density = container.getResources().getDisplayMetrics().density;
        card.setText("Ad");
        card.setTextColor(Color.BLACK);
        card.setBackgroundColor(0xFFF4B400);
        card.setGravity(Gravity.CENTER);
        card.setMinWidth(Math.round(240 * density));
        card.setMinHeight(Math.round(60 * density));
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadedFinish(adId, card));
    }

    public interface AdListener {
        void onAdLoadedFinish(int adId, View adView);

        void onAdLoadedError(int adId, int errCode);

        void onAdClicked(int adId);

        void onAdClosed(int adId);
    }

    public static class NoSuchIdException extends Exception {
        public NoSuchIdException(int adId) {
            super("No ad unit for slot " + adId);
        }
    }
}
