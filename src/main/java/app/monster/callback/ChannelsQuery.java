/*
 * Turns a channel-list JSON reply into a ChannelList, marking each channel against the user's
 * black list. Volley passes the raw reply to parseNetworkResponse, which uses the static
 * parseChannels and attaches a cache entry from the HTTP headers. deliverResponse then passes the
 * list to the listener. ChannelsRequest calls parseChannels on cached bytes too, so the black-list
 * check is applied again on every read.
 */
package app.monster.callback;

import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.data.settings.BlackListManager;
import app.monster.net.BlackChannel;
import app.monster.net.Blockable;
import app.monster.net.Channel;
import app.monster.net.ChannelList;
import app.monster.net.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsQuery extends Request {
    private static final String CHANNEL_NAME = "channel_name";
    private static final String CHANNEL_TITLE = "channel_title";

    private final Response.Listener<ChannelList> listener;

    ChannelsQuery(ChannelsRequest request,Response.Listener<ChannelList> listener,
                  Response.ErrorListener errorListener) {
        // The URL is fixed at construction from the request's params.
        super(Request.Method.GET, request.buildUrl(), errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object data) {
        ChannelList result = (ChannelList) data;
        this.listener.onResponse(result);
    }

    @Override
    protected Response<ChannelList> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // A null list, from a non-zero Code or no Result, falls through to the "Query result
            // is null" error below, so only a parsed array counts as success.
            List<Channel> result = parseChannels(networkResponse.data);
            if (result != null) {
                ChannelList channels = new ChannelList(result);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(channels, cacheEntry);
            }
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkChannelsQuery", je);
            return Response.error(error);
        }
        VolleyError error = new VolleyError("Query result is null");
        return Response.error(error);
    }

    static List<Channel> parseChannels(byte[] content) throws JSONException {
        // May be null; channels are then added without any allowed-state update.
        BlackListManager blackListManager = BlackListManager.getInstance();
        JSONObject response = new JSONObject(new String(content));
        int code = response.optInt("Code");
        // optInt gives 0 for a missing Code, so only an explicit non-zero code rejects the reply.
        // A Result that is not an array makes getJSONArray throw, and so does a JSON null, which
        // passes opt's check.
        if (code == 0 && response.opt("Result") != null) {
            JSONArray array = response.getJSONArray("Result");
            List<Channel> result = new ArrayList<>();
            // An empty array yields an empty, non-null list, which still succeeds.
            for (int i = 0; i < array.length(); i++) {
                JSONObject channelResponse = array.getJSONObject(i);
                Channel channel = new Channel();
                channel.id = channelResponse.optString("_id");
                channel.description = channelResponse.optString("channel_description");
                channel.name = channelResponse.optString(CHANNEL_NAME);
                channel.imageUrl = channelResponse.optString("channel_image");
                channelResponse.optString("channel_link");
                channelResponse.optLong("channel_updated");
                // optString returns an empty string for a missing field, so none of these fields
                // is left null.
                channel.title = channelResponse.optString(CHANNEL_TITLE);

                // fall back to the channel name when no title is given
                if (TextUtils.isEmpty(channel.title)) {
                    channel.title = channel.name;
                }
                BlackChannel filter = null;
                if (blackListManager != null) {
                    // first black-listed channel entry that matches this channel
                    for (Blockable<NewsItem> o : blackListManager.blackList) {
                        if (o instanceof BlackChannel && ((BlackChannel) o).matchesChannel(channel)) {
                            filter = (BlackChannel) o;
                            break;
                        }
                    }
                    // Called even when nothing matched, with null, so every channel gets an update
                    // on every parse while a black list exists.
                    channel.updateAllowed(filter);
                }
                result.add(channel);
            }
            return result;
        }
        return null;
    }
}
