// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads): native ads come from the local server stand-in.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dravarex.monster.utility.ServerUrl;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads native ads for one ad unit from {server.url}/ads/native?unit=ID&n=COUNT (a JSON array of
 * {headline, body, advertiser, callToAction, icon, image}), off the main thread, with the icon and
 * image decoded. Each ad goes to the loaded listener on the main thread; with server.url unset, a
 * failed fetch or no ads, the AdListener gets onAdFailedToLoad instead. Image URLs of other hosts
 * are read through the server setting, so no host but the local server is reached.
 */
public class AdLoader {
    // AdRequest.ERROR_CODE_NETWORK_ERROR and ERROR_CODE_NO_FILL of the SDK
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Context mContext;
    private final String mAdUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;
    private final AdListener mAdListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mLoading;

    private AdLoader(Builder builder) {
        mContext = builder.mContext;
        mAdUnitId = builder.mAdUnitId;
        mLoadedListener = builder.mLoadedListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * True from loadAds until its last ad (or its failure) is delivered.
     */
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Unlike the SDK's AdLoader, this one ignores the AdRequest argument and sends maxNumberOfAds
     * to the server as given, with no check against the SDK's limit of five; each call starts its
     * own thread and asks the server.url system property's host rather than Google's ad servers.
     */
    public void loadAds(AdRequest adRequest, final int maxNumberOfAds) {
        mLoading = true;
        final String server = System.getProperty("server.url");
        new Thread(() -> {
            List<UnifiedNativeAd> ads;
            try {
                // An unset or empty server.url makes no request at all and ends in
                // onAdFailedToLoad with the network error code; the SDK has no such setting.
                ads = server == null || server.isEmpty() ? null : fetch(server, maxNumberOfAds);
            } catch (IOException | JSONException e) {
                ads = null;
            }
            final List<UnifiedNativeAd> loaded = ads;
            mMainHandler.post(() -> deliver(loaded));
        }, "AdLoader").start();
    }

    private List<UnifiedNativeAd> fetch(String server, int count) throws IOException, JSONException {
        String url = server + "/ads/native?unit=" + URLEncoder.encode(mAdUnitId, "UTF-8") + "&n=" + count;
        JSONArray array = new JSONArray(new String(read(url), "UTF-8"));
        List<UnifiedNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < array.length() && i < count; i++) {
            JSONObject ad = array.getJSONObject(i);
            ads.add(new ServedAd(mAdListener, ad.optString("headline", null), ad.optString("body", null),
                    ad.optString("callToAction", null), ad.optString("advertiser", null),
                    image(ad.optString("icon", null)), image(ad.optString("image", null))));
        }
        return ads;
    }

    /**
     * The image at url with its decoded bitmap (no drawable when it cannot be read); null without
     * a url.
     */
    private NativeAd.Image image(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Drawable drawable = null;
        try {
            byte[] bytes = read(ServerUrl.rewrite(url));
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            }
        } catch (IOException e) {
            drawable = null;
        }
        return new ServedImage(drawable, Uri.parse(url));
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(List<UnifiedNativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            mLoading = false;
            mAdListener.onAdFailedToLoad(ads == null ? ERROR_CODE_NETWORK_ERROR : ERROR_CODE_NO_FILL);
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            if (i == ads.size() - 1) {
                mLoading = false;
            }
            mLoadedListener.onUnifiedNativeAdLoaded(ads.get(i));
        }
    }

    public static class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;
        private AdListener mAdListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            mContext = context.getApplicationContext();
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * The stand-in serves ads one way only, so the options change nothing.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class ServedImage extends NativeAd.Image {
        private final Drawable mDrawable;
        private final Uri mUri;

        ServedImage(Drawable drawable, Uri uri) {
            mDrawable = drawable;
            mUri = uri;
        }

        @Override
        public Drawable getDrawable() {
            return mDrawable;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }
    }

    /**
     * One served ad; its impression (once) and clicks go to the loader's AdListener until it is
     * destroyed.
     */
    private static final class ServedAd extends UnifiedNativeAd {
        private AdListener mListener;
        private final String mHeadline;
        private final String mBody;
        private final String mCallToAction;
        private final String mAdvertiser;
        private NativeAd.Image mIcon;
        private NativeAd.Image mImage;
        private boolean mImpressionRecorded;

        ServedAd(AdListener listener, String headline, String body, String callToAction, String advertiser, NativeAd.Image icon, NativeAd.Image image) {
            mListener = listener;
            mHeadline = headline;
            mBody = body;
            mCallToAction = callToAction;
            mAdvertiser = advertiser;
            mIcon = icon;
            mImage = image;
        }

        @Override
        public String getHeadline() {
            return mHeadline;
        }

        @Override
        public String getBody() {
            return mBody;
        }

        @Override
        public String getCallToAction() {
            return mCallToAction;
        }

        @Override
        public String getAdvertiser() {
            return mAdvertiser;
        }

        @Override
        public NativeAd.Image getIcon() {
            return mIcon;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return mImage == null ? Collections.<NativeAd.Image>emptyList() : Collections.singletonList(mImage);
        }

        @Override
        public MediaContent getMediaContent() {
            return () -> mImage == null ? null : mImage.getDrawable();
        }

        /**
         * Served ads are not mediated.
         */
        @Override
        public String getMediationAdapterClassName() {
            return null;
        }

        @Override
        public boolean recordImpression(Bundle impressionData) {
            if (mImpressionRecorded || mListener == null) {
                return false;
            }
            mImpressionRecorded = true;
            mListener.onAdImpression();
            return true;
        }

        @Override
        public void performClick(Bundle clickData) {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        }

        /**
         * Drops the images and stops reporting.
         */
        @Override
        public void destroy() {
            mListener = null;
            mIcon = null;
            mImage = null;
        }
    }
}
