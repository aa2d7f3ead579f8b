// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The shared part of the stand-in's placeholder ads. No ad is fetched; each ad is a solid block with a
 * label and a Close button.
 */
public class StandInAd {
    static boolean initialized;
    private View adView;

    public static void setInitialized() {
        initialized = true;
    }

    /**
     * The error a load answers with, or null when it may deliver its ad.
     */
    public static MMAdError checkLoad(String placementId) {
        if (!initialized) {
            return new MMAdError(-100, "sdk not initialized");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new MMAdError(-300, "empty placement id");
        }
        return null;
    }

    /**
     * Adds the placeholder to the container, filling it. A tap on it runs onClick; its Close button
     * runs onClose.
     */
    protected void show(ViewGroup container, int color, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(container.getContext());
        ad.setBackgroundColor(color);
        TextView text = new TextView(container.getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(container.getContext());
        close.setText("Close");
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ad.setOnClickListener(onClick);
        close.setOnClickListener(onClose);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = ad;
    }

    /**
     * Takes the placeholder down.
     */
    public void destroy() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
