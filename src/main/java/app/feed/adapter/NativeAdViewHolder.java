/*
 * Shows one native ad inside the FrameLayout of a feed row. bindNativeAd acts only on
 * AdMobNativeAd items. It inflates a fresh UnifiedNativeAdView, fills the title, store, body,
 * icon, main image and call-to-action views, and registers each with the ad view. It then attaches
 * the ad and replaces whatever the container held. Icons and images are used as drawables where
 * possible and otherwise loaded from their URIs. Each SDK access that can throw is caught and
 * logged with the mediation adapter class name, so one missing asset does not stop the rest of the
 * bind. All three FeedItem queries return true.
 */
package app.feed.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MediaContent;
import c.d.b.a.h.a.Nda;

import app.ads.AdMobNativeAd;
import app.ads.NativeAdItem;
import app.imageloader.NewsImageHelper;
import app.monster.net.AppLogger;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravarex.monster.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder implements FeedItem {

    /**
     * Placeholder that receives the inflated ad view on each bind.
     */
    public FrameLayout adContainer;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.fl_adplaceholder);
    }

    /**
     * Other NativeAdItem kinds leave the container as it was.
     */
    public void bindNativeAd(Activity activity, NativeAdItem ad) {
        if (ad instanceof AdMobNativeAd) {

            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent; it is attached only when added to adContainer at the end.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.read_news_ad_item, null);
            AdMobNativeAd admobAd = (AdMobNativeAd) ad;

            TextView titleView = adView.findViewById(R.id.ad_title);
            Nda.setText(titleView, admobAd.getHeadline());
            // Each set*View call tells the ad view which child holds that asset.
            adView.setHeadlineView(titleView);

            TextView storeView = adView.findViewById(R.id.ad_store);
            Nda.setText(storeView, admobAd.getStore());
            adView.setStoreView(storeView);

            TextView descriptionView = adView.findViewById(R.id.ad_description);
            Nda.setText(descriptionView, admobAd.getDescription());
            adView.setBodyView(descriptionView);

            ImageView iconImageView = adView.findViewById(R.id.ad_icon);
            Drawable icon;
            // Any exception here, including one from a null icon, leaves icon null, and the URI
            // path below is tried.
            try {
                icon = admobAd.ad.getIcon().getDrawable();
            } catch (Exception e) {
                icon = null;
                AppLogger.error("DravaRexAdMobNativeAd getIcon: %s %s", e.toString(), admobAd.ad.getMediationAdapterClassName());
            }
            if (icon != null) {
                NewsImageHelper.setImageOrPlaceholder(iconImageView, icon);
            } else {
                String iconUrl;
                try {
                    iconUrl = admobAd.ad.getIcon().getUri().toString();
                } catch (Exception e) {
                    iconUrl = null;
                    AppLogger.error("DravaRexAdMobNativeAd getIconUrl: %s %s", e.toString(), admobAd.ad.getMediationAdapterClassName());
                }
                // iconUrl is null when reading the URI also failed.
                NewsImageHelper.loadImage(iconUrl, iconImageView);
            }
            adView.setIconView(iconImageView);

            ImageView imageView = adView.findViewById(R.id.ad_image);
            Drawable mediaContent = null;
            try {
                // Prefers the drawable of the ad's first image.
                mediaContent = admobAd.ad.getImages().get(0).getDrawable();
            } catch (Exception e1) {
                // Falls back to the media content when the first image is unavailable.
                Exception mediaError = null;
                MediaContent media = null;
                try {
                    AppLogger.error("DravaRexAdMobNativeAd getImage: %s %s", e1.toString(), admobAd.ad.getMediationAdapterClassName());
                    media = admobAd.ad.getMediaContent();
                } catch (Exception e2) {
                    mediaError = e2;
                }
                // Media content is tried only if getMediaContent() itself succeeded; either failure is logged
                // once.
                if (mediaError == null) {
                    MediaContent mediaView = media;
                    try {
                        mediaContent = mediaView.getMainImage();
                    } catch (Exception e2) {
                        mediaError = e2;
                    }
                }
                if (mediaError != null) {
                    AppLogger.error("DravaRexAdMobNativeAd getMediaContent: %s %s", mediaError.toString(), admobAd.ad.getMediationAdapterClassName());
                }
            }
            // When neither the first image nor the media content gave a drawable, the first
            // image's URI is loaded; if that fails too, loadImage receives null.
            if (mediaContent != null) {
                NewsImageHelper.setImageOrPlaceholder(imageView, mediaContent);
            } else {
                String imageUrl;
                try {
                    imageUrl = admobAd.ad.getImages().get(0).getUri().toString();
                } catch (Exception e) {
                    imageUrl = null;
                    AppLogger.error("DravaRexAdMobNativeAd getImageUrl: %s %s", e.toString(), admobAd.ad.getMediationAdapterClassName());
                }
                NewsImageHelper.loadImage(imageUrl, imageView);
            }
            adView.setImageView(imageView);

            TextView tv = adView.findViewById(R.id.ad_cta);
            Nda.setText(tv, admobAd.ad.getCallToAction());
            adView.setCallToActionView(tv);

            // Called after every asset view is set, so the ad is bound to the full set of views.
            adView.setNativeAd(admobAd.ad);

            // Clearing first keeps a reused holder from showing its previous ad next to the new
            // one.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * All three position queries return true for an ad row.
     */
    @Override
    public boolean isAtTop() {
        return true;
    }

    @Override
    public boolean fitsOnScreen() {
        return true;
    }

    @Override
    public boolean isAtEnd() {
        return true;
    }
}
