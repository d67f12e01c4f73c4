/*
 * Records one user action, with an optional target, and turns it into JSON for logging. Each
 * constructor stores its arguments and at once logs the JSON form through AppLogger, so the log
 * line shows the record as it was built. A JSONException at that point is logged as an error
 * instead of being thrown. toJson nests Action.toJson and Target.toJson under "action" and
 * "target" and leaves out whichever is null.
 */
package app.monster.net;

import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLog implements Serializable {

    public Action action;
    public Target target;

    public UserLog(Action action) {
        this.action = action;
        try {
            AppLogger.config(null, "add UserLog: " + toJson().toString());
        } catch (JSONException e) {
            AppLogger.error(null, "add UserLog exception: " + e.toString());
        }
    }

    public UserLog(Action action, Target target) {
        this.action = action;
        this.target = target;
        try {
            AppLogger.config(null, "add UserLog: " + toJson().toString());
        } catch (JSONException e) {
            AppLogger.error(null, "add UserLog exception: " + e.toString());
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (action != null) json.put("action", action.toJson());
        if (target != null) json.put("target", target.toJson());
        return json;
    }

    public static class Target {
        public String type;
        public String id;

        public Target(String type, String id) {
            this.type = type;
            this.id = id;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("id", id);
            return json;
        }
    }

    public static class Action {
        public String type;
        public Bundle extras;
        public int createdTs;

        public Action(String type, Bundle extras) {
            this.type = type;
            this.extras = extras;
            // Whole seconds since the epoch, truncated: 12,999 ms gives 12.
            this.createdTs = (int) (System.currentTimeMillis() / 1000);
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("created_ts", createdTs);
            if (extras != null) {
                // Each extra goes in at the top level beside type and created_ts. JSONObject.put
                // replaces an existing key, so an extra named "type" overwrites the action type.
                for (String key : extras.keySet()){
                    json.put(key, extras.get(key));
                }
            }
            return json;
        }
    }
}
