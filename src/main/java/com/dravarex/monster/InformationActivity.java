/*
 * Shows a titled page whose body is an HTML file from the app's assets. start() puts a string
 * resource id for the title and the asset file name into the intent. onCreate reads both, reads
 * the asset line by line into one string and renders it with an image getter bound to the text
 * view. It then removes link underlines and makes links clickable.
 */
package com.dravarex.monster;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.a.h.a.Nda;

import app.imageloader.HtmlImageGetter;
import app.monster.net.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class InformationActivity extends AppCompatActivity {

    public int titleResId;
    public String contentFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and getString(0) below then throws. start()
        // always supplies the extra.
        titleResId = intent.getIntExtra("EXTRA_ACTION_BAR_TITLE_RESOURCE_ID", 0);
        contentFileName = intent.getStringExtra("EXTRA_CONTENT_FILENAME");

        Toolbar toolbar = findViewById(R.id.information_toolbar);

        View v = getLayoutInflater().inflate(R.layout.action_bar_setting, null);
        toolbar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.WRAP_CONTENT));

        TextView titleTv = findViewById(R.id.title);
        Nda.setText(titleTv, getString(titleResId));
        TextView contentTv = findViewById(R.id.content);
        String fileName = contentFileName;

        // Load the HTML asset into the content view.
        if (contentTv == null) {
            AppLogger.warn("Attempted to add file (%s) to null TextView.", fileName);
        } else {
            // Clears any earlier text before loading.
            contentTv.setText(null);
            if (fileName == null) {
                // INVISIBLE keeps the view's space in the layout while hiding it.
                contentTv.setVisibility(View.INVISIBLE);
                AppLogger.warn(null, "Attempted to set TextView contents to null.");
            } else {
                StringBuilder builder = new StringBuilder();
                InputStream stream;
                try {
                    stream = getAssets().open(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A missing asset only logs a stack trace, and the page continues with empty
                    // content.
                    stream = null;
                }
                BufferedReader reader;
                if (stream != null) {
                    try {
                        reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        reader = null;
                    }
                } else {
                    reader = null;
                }
                if (reader != null) {
                    try {
                        while (true) {
                            // readLine drops line terminators and lines are joined without a
                            // separator, so the last word of one line and the first word of the
                            // next run together.
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            builder.append(line);
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // When the asset cannot be read, this is an empty string, not null, so the view is
                // shown with no text.
                String content = builder.toString();
                contentTv.setText(null);
                if (content == null) {
                    contentTv.setVisibility(View.INVISIBLE);
                    AppLogger.warn(null, "Attempted to set TextView contents to null.");
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    // API 24 and above use the overload with FROM_HTML_MODE_LEGACY; older versions
                    // use the two-argument form. Neither passes a tag handler.
                    contentTv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, new HtmlImageGetter(contentTv), null)
                        : Html.fromHtml(content, new HtmlImageGetter(contentTv), null));
                    try {
                        // A failure here is logged, and the rendered text stays with its
                        // underlines.
                        Nda.removeUnderlines(contentTv);
                    } catch (Exception e) {
                        AppLogger.error(null, "Exception in removeUnderlines: " + e);
                    }
                    // LinkMovementMethod lets taps open the URL spans created by fromHtml.
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /***
     * callback action 🎬️
     */

    public void backClick(View v) {
        onBackPressed();
    }

    /***
     * utils 🛠️
     */
    public static void start(Activity activity, int titleResId, String contentFilename) {
        // No flags are set, so the page opens in the caller's task.
        Intent intent = new Intent();
        intent.setClass(activity, InformationActivity.class);
        intent.putExtra("EXTRA_ACTION_BAR_TITLE_RESOURCE_ID", titleResId);
        intent.putExtra("EXTRA_CONTENT_FILENAME", contentFilename);
        activity.startActivity(intent);
    }
}
