/*
 * Gathers the parts of a data report from SDK state: event rules with event parameters merged into
 * their actions, a rounded location snapshot, screen orientation, tracked events per ad space,
 * stored keys, encoded event payloads, frequency caps and ad stream entries. All methods are
 * static and read shared singletons. Some change that state as they read it: getMatchingRules
 * rewrites rule actions inside the settings, getLocationData caches the newest fix on the location
 * tracker, and the cap and stream readers run their managers' cleanUp first.
 */
package ad.banner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ad.KeyValueStore;
import ad.SdkManager;
import sdk.base.util.AdUtil;

/**
 * Builds data for sending in data reports
 */
public class ReportDataBuilder {
    
    private static final String TAG = ReportDataBuilder.class.getSimpleName();

    private static final AtomicInteger AD_REQUEST_COUNTER = new AtomicInteger(0);
    
    /**
     * Returns all matching rules which can be applied for particular event served by ad space.
     */
    public static List<AdRule> getMatchingRules(AdSettings settings, AdEvent event) {
        // Missing settings, event map, entry for this event type or rule list give a new empty
        // list; event and event.type must be non-null or this throws.
        if (settings != null && settings.eventSettings != null) {
            EventSettings adSpaceSettings = settings.eventSettings.get(event.type.eventName);
            if (adSpaceSettings != null && adSpaceSettings.rules != null) {
                // This is the settings' own list, not a copy, so every edit below stays in the
                // settings for later callers.
                List<AdRule> matchingRules = adSpaceSettings.rules;

                //Replace the values which are EVENT_PARAMS_MACROS with event parameters
                for (AdRule rule : matchingRules) {

                    // The action must be non-null; it is tagged with this event, replacing any
                    // event from an earlier call.
                    RuleAction compoundAssets = rule.action;
                    compoundAssets.event = event;
                    // Template is set only while null, so it keeps params as they were before the
                    // first merge; without the marker, params and template stay one map and
                    // nothing is copied.
                    if (compoundAssets.template == null) compoundAssets.template = compoundAssets.params;
                    Map<String, String> compoundAssetMap = compoundAssets.template;
                    Map<String, String> eventParamMap = event.params;
                    // A params map marked with EVENT_PARAMS_MACRO is kept as the template; params
                    // becomes a copy of it with all event params, event values overwriting
                    // same-named keys, and without the marker. Each call merges anew.
                    if (compoundAssetMap != null && compoundAssetMap.containsKey("EVENT_PARAMS_MACRO")) {
                        // Example: template {EVENT_PARAMS_MACRO=..., a=x} with event params {a=y,
                        // b=z} gives params {a=y, b=z}, while the template keeps its marker for
                        // the next event.
                        compoundAssets.params = compoundAssetMap = new HashMap<>(compoundAssetMap);
                        // A null event params map still strips the marker, leaving the template's
                        // other entries.
                        if (eventParamMap != null) {
                            compoundAssetMap.putAll(eventParamMap);
                        }
                        compoundAssetMap.remove("EVENT_PARAMS_MACRO");
                    }

                    // Video rules also hold per-key action lists in eventActions; each action gets
                    // the same template merge and event tag.
                    if (rule instanceof VideoAdRule) {
                        VideoAdRule videoRule = (VideoAdRule) rule;

                        // eventActions and each list in it must be non-null, or iteration throws.
                        for (List<RuleAction> assets : videoRule.eventActions.values()) {

                            for (RuleAction asset : assets) {
                                if (asset.template == null) asset.template = asset.params;
                                Map<String, String> assetMap = asset.template;
                                Map<String, String> eventParams = event.params;
                                if (assetMap != null && assetMap.containsKey("EVENT_PARAMS_MACRO")) {
                                    asset.params = assetMap = new HashMap<>(assetMap);
                                    if (eventParams != null) {
                                        assetMap.putAll(eventParams);
                                    }
                                    assetMap.remove("EVENT_PARAMS_MACRO");
                                }
                                asset.event = event;
                            }
                        }
                    }
                }
                // Nothing is filtered: every rule for the event type is returned, in stored order,
                // after the edits.
                return adSpaceSettings.rules;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns location data as {@link LocationData} object.
     */
    @SuppressLint("NewApi")
    public static LocationData getLocationData() {

        // Returned even when no location is found, with fields as a new LocationData sets them.
        LocationData locationData = new LocationData();
        LocationTracker locationManager = LocationTracker.getInstance();
        Location location = null;
        // A preset location wins outright, with no permission check, provider lookup or debug log.
        if (locationManager.presetLocation == null) {
            // Starts true, so with tracking disabled the debug log below still runs and prints a
            // null location.
            boolean isLocationPermissionAvailable = true;
            if (locationManager.enabled) {
                Context context = AppContext.getInstance().getApplicationContext();
                // Fine or coarse permission passes this check, but a provider is only looked up
                // with fine permission, so coarse permission alone leaves the location null.
                isLocationPermissionAvailable = LocationTracker.hasFineLocationPermission(context) ||
                        context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;

                if (isLocationPermissionAvailable) {

                    String provider = null;
                    if (LocationTracker.hasFineLocationPermission(context)) {
                        provider = LocationTracker.getBestProvider();
                    }

                    if (provider != null) {
                        // An empty provider name skips the system query but still falls back to
                        // the cached lastLocation.
                        if (!TextUtils.isEmpty(provider)) {
                            location = locationManager.systemLocationManager.getLastKnownLocation(provider);
                        }

                        // A fresh fix replaces the cached one; when the system has none, the older
                        // cached fix is reported instead.
                        if (location != null) {
                            locationManager.lastLocation = location;
                        }

                        location = locationManager.lastLocation;
                    }

                }
            }

            // Nothing is logged when no location permission is granted
            if (isLocationPermissionAvailable) {
                String log = "getLocation() = " + location;
                if (SdkLog.debugEnabled) {
                    SdkLog.logDebug(4, LocationTracker.TAG, log);
                }
            }

        } else {
            location = locationManager.presetLocation;
        }

        if (location != null) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float accuracy = location.getAccuracy();
            long timestamp = location.getTime();
            double altitude = location.getAltitude();
            float bearing = location.getBearing();
            float speed = location.getSpeed();
            boolean hasBearingAndSpeedAccuracy = false;
            float altitudeAccuracy = 0.0f;
            float bearingAccuracy = 0.0f;
            float speedAccuracy = 0.0f;
            // On Android O and newer the accuracy readings are copied; on older releases they stay
            // 0 and hasBearingAndSpeedAccuracy stays false.
            if (VersionUtil.isAtLeast(Build.VERSION_CODES.O)) {
                hasBearingAndSpeedAccuracy = location.hasBearingAccuracy() && location.hasSpeedAccuracy();
                altitudeAccuracy = location.getVerticalAccuracyMeters();
                bearingAccuracy = location.getBearingAccuracyDegrees();
                speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
            }

            // Every value except the timestamp is rounded to this many places; floats pass through
            // the double rounding and are cast back.
            int scalePlaces = LocationTracker.decimalPlaces;

            locationData.latitude = SdkUtils.round(latitude, scalePlaces);
            locationData.longitude = SdkUtils.round(longitude, scalePlaces);
            locationData.accuracy = (float) SdkUtils.round(accuracy, scalePlaces);
            locationData.timestamp = timestamp;
            locationData.altitude = SdkUtils.round(altitude, scalePlaces);
            locationData.verticalAccuracy = (float) SdkUtils.round(altitudeAccuracy, scalePlaces);
            locationData.bearing = (float) SdkUtils.round(bearing, scalePlaces);
            locationData.speed = (float) SdkUtils.round(speed, scalePlaces);
            locationData.hasBearingAndSpeedAccuracy = hasBearingAndSpeedAccuracy;
            locationData.bearingAccuracy = (float) SdkUtils.round(bearingAccuracy, scalePlaces);
            locationData.speedAccuracy = (float) SdkUtils.round(speedAccuracy, scalePlaces);
        }

        return locationData;
    }

    /**
     * Returns screen orientation
     */
    public static Orientation getOrientation() {
        // Any other value, such as undefined or square, maps to UNKNOWN.
        int orientation = AdUtil.getScreenOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Orientation.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Orientation.LANDSCAPE;
        } else {
            return Orientation.UNKNOWN;
        }
    }

    /**
     * Returns list of adSpace data on which ad or events has been served/triggered.
     */
    public static List<AdSpaceData> buildAdSpaceList(List<AdSpaceImpl> adSpaceList) {

        List<AdSpaceData> data = new ArrayList<>();

        // The list must be non-null; an empty list yields an empty result.
        for (AdSpaceImpl adSpaceImpl : adSpaceList) {

            AdSpaceData adSpaceData = new AdSpaceData();
            adSpaceData.adSpaceName = adSpaceImpl.adSpaceName;
            // A null guid is reported as an empty string, never as null.
            adSpaceData.adGuid = adSpaceImpl.adGuid != null ? adSpaceImpl.adGuid : "";

            List<EventRecord> eventDataList = new ArrayList<>();

            // Iterates eventRecords under the ad space's own monitor, so writers that lock the
            // same object cannot change the list mid-loop.
            synchronized (adSpaceImpl) {
                for (AdEventRecord eventRecord : adSpaceImpl.eventRecords) {
                    //Take the event data only for tracked events
                    //We need not to send event data intimation for Untracked events
                    if (eventRecord.tracked) {
                        EventRecord eventData = new EventRecord();
                        eventData.type = eventRecord.type;
                        eventData.timeOffset = eventRecord.timeOffset;
                        Map<String, String> eventParams = eventRecord.params;
                        // Copying into a new map keeps later record changes out of the report; a
                        // null params map makes putAll throw.
                        Map<String, String> params = new HashMap<>();
                        params.putAll(eventParams);
                        eventData.params = params;
                        eventDataList.add(eventData);
                    }
                }
            }

            adSpaceData.events = eventDataList;
            //Event records has to be added only if event records is available.
            if (eventDataList.size() > 0) {
                data.add(adSpaceData);
            }
        }
        return data;
    }

    /**
     * Returns stored keys advertiser has setup.
     */
    public static List<String> getStoredKeys() {

        List<String> kv = new ArrayList<>();

        KeyValueStore preferenceManager = SdkManager.getInstance().keyValueStore;
        // Copies the values map first and walks the copy; keys come out in HashMap order, not
        // insertion order.
        HashMap<String, ?> storedKeyValuePairs = new HashMap(preferenceManager.values);
        if (!storedKeyValuePairs.isEmpty()) {
            for (String key : storedKeyValuePairs.keySet()) {
                kv.add(key);
            }
        }

        return kv;
    }

    /**
     * Returns keyValueList from key-value store, which is going to be used in
     * data report.
     */
    public static List<KeyValueData> getKeyValueList() {

        List<KeyValueData> keyValueList = new ArrayList<>();

        // Each integer key is kept as is and its payload bytes are turned into text by
        // SdkUtils.encode; order follows the map's iteration.
        Map<Integer, byte[]> assetRegistry = ConfigHelper.getEventPayloads();
        for (Map.Entry<Integer, byte[]> entry : assetRegistry.entrySet()) {
            KeyValueData kvData = new KeyValueData();
            kvData.key = entry.getKey();
            kvData.value = SdkUtils.encode(entry.getValue());
            keyValueList.add(kvData);
        }
        return keyValueList;
    }

    /**
     * Returns frequency Capping list, which is going to be used in data report.
     */
    public static List<FreqCapData> getFreqCapList() {

        List<FreqCapData> freqCappingList = new ArrayList<>();

        // cleanUp runs before getEntries, so the list reflects the manager after its cleanup.
        AppContext.getInstance().getFreqCapManager().cleanUp();

        List<FreqCapEntry> freqCapEntryList = AppContext.getInstance().getFreqCapManager().getEntries();

        for (FreqCapEntry freqCapEntry : freqCapEntryList) {

            FreqCapData dataPoints = new FreqCapData();
            dataPoints.idHash = freqCapEntry.idHash;
            dataPoints.capType = freqCapEntry.capType;
            dataPoints.totalCap = freqCapEntry.totalCap;
            dataPoints.capRemaining = freqCapEntry.capRemaining;
            dataPoints.serveTime = freqCapEntry.serveTime;
            dataPoints.expirationTime = freqCapEntry.expirationTime;
            dataPoints.capDurationType = freqCapEntry.getCapDurationType();
            dataPoints.streamCapDuration = freqCapEntry.streamCapDuration;
            dataPoints.capDuration = freqCapEntry.capDuration;
            dataPoints.previousCapType = freqCapEntry.previousCapType;
            freqCappingList.add(dataPoints);
        }
        return freqCappingList;
    }

    /**
     * Returns Ad Stream Info list, which is going to be used in data report.
     */
    public static List<AdEventInfo> getAdStreamInfoList() {

        List<AdEventInfo> adEventInfoList = new ArrayList<>();

        // Without a stream info manager the report gets an empty list instead of failing.
        if(null == AppContext.getInstance().getAdStreamInfoManager()) {
            return adEventInfoList;
        }

        AppContext.getInstance().getAdStreamInfoManager().cleanUp();

        List<AdStreamEntry> adEventDataList = AppContext.getInstance().getAdStreamInfoManager().getEntries();
        for (AdStreamEntry adEventData : adEventDataList) {
            AdEventInfo adEventInfo = new AdEventInfo();
            adEventInfo.adId = adEventData.adId;
            adEventInfo.lastEvent = adEventData.lastEvent;
            adEventInfo.renderedTime = adEventData.renderedTime;
            adEventInfoList.add(adEventInfo);
        }

        return adEventInfoList;
    }

}
