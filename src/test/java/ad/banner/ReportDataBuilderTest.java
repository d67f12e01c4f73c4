/*
 * Covers the VAST macro tables, the helpers ReportDataBuilder uses to turn stored state into
 * report lists, and the location timeout task. Each test fills singletons or managers directly and
 * reads back what the builder produces, relying on AdTestBase to clear that state between tests.
 */
package ad.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.PayloadKey;
import ad.SdkManager;
import ad.SdkState;

/** AD-7 VAST macros, AD-8 report data, AD-11 location timeout. */
public class ReportDataBuilderTest extends AdTestBase {

    @Test
    public void ad7_macroTablePairsKeysWithTokens() {
        // Keys and tokens are parallel arrays: the token at a key's index is that key's macro, so
        // vm pairs with the muted token.
        assertEquals(13, VastMacros.macroKeys.length);
        assertEquals(13, VastMacros.macroTokens.length);
        assertEquals("$(V_MUTED)", VastMacros.macroTokens[Arrays.asList(VastMacros.macroKeys).indexOf("vm")]);
    }

    /**
     * Builds an action whose params map each given key to the value rule.
     */
    private static RuleAction action(String... keys) {
        RuleAction action = new RuleAction();
        action.params = new HashMap<>();
        for (String key : keys) action.params.put(key, "rule");
        return action;
    }

    @Test
    public void ad8_matchingRulesMergeEventParams() {
        VideoAdRule rule = new VideoAdRule();
        rule.action = action("EVENT_PARAMS_MACRO", "a");
        RuleAction videoAction = action("EVENT_PARAMS_MACRO");
        rule.eventActions = Collections.singletonMap("start", Collections.singletonList(videoAction));
        EventSettings eventSettings = new EventSettings();
        eventSettings.rules = Collections.<AdRule>singletonList(rule);
        AdSettings settings = new AdSettings();
        settings.eventSettings = Collections.singletonMap("adClosed", eventSettings);
        AdEvent event = new AdEvent();
        event.type = AdEventType.EV_AD_CLOSED;
        event.params = Collections.singletonMap("a", "event");

        // The event's params replace those of the rule's action and the video event action, and
        // the video action records the event; the second call with new params shows they are
        // refreshed on every call.
        List<AdRule> rules = ReportDataBuilder.getMatchingRules(settings, event);
        assertSame(rule, rules.get(0));
        assertEquals(Collections.singletonMap("a", "event"), rule.action.params);
        assertEquals(Collections.singletonMap("a", "event"), videoAction.params);
        assertSame(event, videoAction.event);
        event.params = Collections.singletonMap("a", "later");
        ReportDataBuilder.getMatchingRules(settings, event);
        assertEquals(event.params, rule.action.params);
        assertEquals(event.params, videoAction.params);
        assertTrue(ReportDataBuilder.getMatchingRules(null, event).isEmpty());
    }

    @Test
    public void ad8_reportListsFromStoredState() {
        Location preset = new Location("gps");
        preset.setLatitude(52.123456);
        preset.setLongitude(4.987654);
        LocationTracker.getInstance().presetLocation = preset;
        // Coordinates are rounded to three decimals: 52.123456 becomes 52.123 and 4.987654 becomes
        // 4.988.
        LocationData location = ReportDataBuilder.getLocationData();
        assertEquals(52.123, location.latitude, 0);
        assertEquals(4.988, location.longitude, 0);

        AdEventRecord tracked = new AdEventRecord();
        tracked.tracked = true;
        tracked.type = "click";
        tracked.params.put("x", "1");
        AdSpaceImpl space = new AdSpaceImpl();
        space.adSpaceName = "top";
        space.eventRecords = Arrays.asList(tracked, new AdEventRecord());
        AdSpaceImpl silent = new AdSpaceImpl();
        silent.eventRecords = Collections.singletonList(new AdEventRecord());
        // Only tracked records are reported, so the space with none is dropped; a space with no
        // guid set reports an empty string.
        List<AdSpaceData> spaces = ReportDataBuilder.buildAdSpaceList(Arrays.asList(space, silent));
        assertEquals(1, spaces.size());
        assertEquals("", spaces.get(0).adGuid);
        assertEquals("click", spaces.get(0).events.get(0).type);

        SdkManager.getInstance().keyValueStore.values.put("age", 30);
        assertEquals(Collections.singletonList("age"), ReportDataBuilder.getStoredKeys());
        // Payload key 4 with value hi is listed Base64-encoded as aGk=.
        SdkState.getInstance().config.payloadConfig.payloads.put(new PayloadKey(4), "hi");
        List<KeyValueData> keyValues = ReportDataBuilder.getKeyValueList();
        assertEquals(Integer.valueOf(4), keyValues.get(0).key);
        assertEquals("aGk=", keyValues.get(0).value);
        assertFalse(ConfigHelper.isEnabled());

        long now = System.currentTimeMillis();
        FreqCapEntry live = new FreqCapEntry();
        live.idHash = "live";
        live.expirationTime = now + 60000;
        FreqCapEntry expired = new FreqCapEntry();
        expired.expirationTime = now - 1;
        AppContext.getInstance().getFreqCapManager().entries.addAll(Arrays.asList(live, expired));
        // Entries whose expiration time has passed are left out, so only the one expiring in 60000
        // ms remains.
        List<FreqCapData> caps = ReportDataBuilder.getFreqCapList();
        assertEquals(1, caps.size());
        assertEquals("live", caps.get(0).idHash);

        AdStreamEntry stream = new AdStreamEntry();
        stream.adId = "ad1";
        stream.renderedTime = now;
        AppContext.getInstance().getAdStreamInfoManager().entries.add(stream);
        assertEquals("ad1", ReportDataBuilder.getAdStreamInfoList().get(0).adId);
    }

    @Test
    public void ad11_timeoutStopsLocationUpdatesOncePassed() {
        LocationTracker tracker = LocationTracker.getInstance();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The tracker is registered for GPS updates first so the task has a request to remove.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, tracker);
        tracker.timeoutTime = System.currentTimeMillis() + 60000;
        // While timeoutTime is in the future the request stays; once it is 1 ms in the past the
        // task removes the tracker's updates.
        new LocationTimeoutTask(tracker).run();
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        tracker.timeoutTime = System.currentTimeMillis() - 1;
        new LocationTimeoutTask(tracker).run();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
