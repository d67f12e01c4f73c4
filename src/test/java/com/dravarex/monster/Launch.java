/*
 * Launches the activity the manifest marks as LAUNCHER and captures what it shows once the first
 * news cards are laid out. The launch intent names the activity class, which is loaded by
 * reflection and taken through all of Robolectric's setup steps. The decor view is then measured
 * and laid out at a fixed 1080 by 1920, so the text dump and the PNG drawn with native graphics
 * describe the same layout.
 */
package com.dravarex.monster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: the host's part only. Starts the local server stand-in, grants the
 * permissions the manifest asks for, launches the LAUNCHER activity, waits for the first For You
 * cards, prints the visible view tree and writes target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    static {
        // Calling the server in the class initializer runs it when the test class loads, ahead of
        // the activity built in the test.
        LocalServer.get();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a permission check in the launched activity already finds coarse
        // location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The wait's outcome is not asserted: after 15 s without cards, the dump and the
        // screenshot show whatever is on screen.
        Idle.until(() -> cardsShown(root));
        // EXACTLY specs force the decor view to the bitmap's 1080 by 1920 size, so the drawing
        // fills the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/launch.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static boolean cardsShown(View root) {
        View list = root.findViewById(R.id.news_recycler_view);
        return list instanceof RecyclerView && ((RecyclerView) list).getChildCount() > 0;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids above zero skip NO_ID. Ids that have no resource entry make getResourceEntryName
            // throw, and the name then stays empty.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // a generated id
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
