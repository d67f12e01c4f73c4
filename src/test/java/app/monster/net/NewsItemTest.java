/*
 * Parses two JSON news objects through NewsItem.fromJson, one with every field and one with only
 * the id, title and link. It checks how fields map, and which defaults fill in for missing ones.
 */
package app.monster.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsItemTest {

    @Test
    public void fromJsonReadsFullAndPartialItems() throws Exception {
        NewsItem full = NewsItem.fromJson(new JSONObject("{\"_id\":\"a1\",\"title\":\"T\",\"description\":\"D\","
                + "\"content\":\"<p>C</p>\",\"link\":\"http://x/a1\",\"images\":[\"http://x/1.png\",\"http://x/2.png\"],"
                + "\"updated\":1700000000,\"channel_id\":\"c1\",\"channel_name\":\"Chan\",\"channel_image\":\"http://x/c.png\","
                + "\"hier_category\":[\"1\",\"12\",\"123\"]}"));
        assertEquals("a1", full.id);
        assertEquals("T", full.title);
        assertEquals("Chan", full.channelName);
        // The first entry of the "images" array becomes imageUrl.
        assertEquals("http://x/1.png", full.imageUrl);
        assertEquals(1700000000L, full.updatedTime);
        // The "hier_category" order is reversed, so the most specific category comes first.
        assertEquals(Arrays.asList("123", "12", "1"), full.categories);
        // An item that shares only the link compares equal, so the other fields do not take part
        // in equality here.
        assertEquals(new NewsItem(null, null, null, null, null, "http://x/a1", null, 0, null, null, null), full);

        NewsItem partial = NewsItem.fromJson(new JSONObject("{\"_id\":\"b2\",\"title\":\"U\",\"link\":\"http://x/b2\"}"));
        // Missing fields give a null image, an empty (not null) description, an updated time of 0,
        // and an empty (not null) category list.
        assertNull(partial.imageUrl);
        assertEquals("", partial.description);
        assertEquals(0L, partial.updatedTime);
        assertTrue(partial.categories.isEmpty());
    }
}
