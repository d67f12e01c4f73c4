/*
 * Renders the inherited parameter set in one of two forms, chosen by useBase64: a Base64-encoded
 * query string or a JavaScript push call. getCommandsString returns "" for an empty set, while
 * toString gives the raw query string in Base64 mode. Entry order follows HashSet iteration, so it
 * is not fixed.
 */
package app.tracking.params;

import android.util.Base64;

import app.tracking.core.Logger2;

import java.io.UnsupportedEncodingException;

public class OptionalPageCommands extends UrlParameters {

    public boolean useBase64;


    public OptionalPageCommands(boolean useBase64) {
        super();
        this.useBase64 = useBase64;
    }

    /**
     * Only this method checks for an empty set. buildPushScript alone would emit a push call with
     * an empty object.
     */
    public String getCommandsString() {
        if (parameters.isEmpty())
            return "";

        String optionalPageCommandsString = "";
        if (useBase64 == true) {
            try {
                final String optionalPageCommandsStringPreEncoded = super.toString();
                // Log optionalPageCommandsStringPreEncoded before encoding.
                Logger2.debug("OptionalPageCommands", "OptionalPageCommands | " +
                    "OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + optionalPageCommandsStringPreEncoded);

                // With Base64.DEFAULT the output wraps long lines and ends with a newline.
                optionalPageCommandsString = Base64.encodeToString(
                    optionalPageCommandsStringPreEncoded.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On this path the method returns the initial empty string.
                Logger2.debug("OptionalPageCommands", "TaboolaWidget | " +
                    "getCommandsString() | There was an issue, returning empty String.");
            }
        } else {
            optionalPageCommandsString = buildPushScript();
        }

        return optionalPageCommandsString;
    }

    /**
     * Example: keys a=1 and b=x give the prefix followed by {a:'1',b:'x'});. Keys and values go in
     * unencoded.
     */
    public final String buildPushScript() {
        StringBuilder script = new StringBuilder("_taboola.push(");
        StringBuilder str = new StringBuilder();
        boolean firstArgument = true;

        for (UrlParameter command : parameters) {
            // Puts a comma before every entry except the first.
            if (firstArgument == false) {
                str.append(",");
            } else {
                firstArgument = false;
            }

            str.append(command.key);
            str.append(":");
            str.append("'" + command.value + "'");
        }
        Logger2.info("OptionalPageCommands", " commandToLocalString   " + "{" + str.toString() + "}");
        script.append("{"+str.toString()+"}");
        script.append(");");
        Logger2.info("OptionalPageCommands", "getCommandsString  " + script.toString());
        return script.toString();
    }


    /**
     * Unlike getCommandsString, this returns the query string unencoded in Base64 mode.
     */
    @Override
    public String toString() {
        if (useBase64 == true) {
            return super.toString();
        }
        return buildPushScript();
    }

}
