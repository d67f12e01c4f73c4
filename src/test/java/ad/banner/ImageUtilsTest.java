/*
 * Checks ImageUtils.loadImage against the local server. A download lands in the ImageView and the
 * asset cache. A later load of the same URL still sets a background while the server returns 500.
 * A failed download leaves view and cache empty. It also checks that ArrowImageCacheTask seeds
 * both arrow images in all three sizes.
 */
package ad.banner;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

/** AD-12 image into view. */
public class ImageUtilsTest extends AdTestBase {

    @Test
    public void ad12_downloadsCachesAndAppliesImage() throws InterruptedException {
        String url = server.url() + "/img/ff0000.png";
        ImageView image = new ImageView(app);
        ImageUtils.loadImage(image, url);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNotNull(AppContext.getInstance().getAssetCacheManager().getCachedFile(url));

        // The server now fails, so the bitmap background on the plain View is expected to come
        // from the cached file.
        server.fail("/img", 500);
        View plain = new View(app);
        ImageUtils.loadImage(plain, url);
        idleMain();
        assertTrue(plain.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void ad12_failedDownloadCachesNothingAndArrowsAreSeeded() throws InterruptedException {
        server.fail("/img", 404);
        String url = server.url() + "/img/00ff00.png";
        ImageView image = new ImageView(app);
        ImageUtils.loadImage(image, url);
        // The download runs on the scheduler's executor, so the test waits for one completed task
        // before checking the view.
        waitFor(() -> PriorityScheduler.getInstance().executor.getCompletedTaskCount() == 1);
        idleMain();
        assertNull(image.getDrawable());
        AssetCacheManager assets = AppContext.getInstance().getAssetCacheManager();
        assertNull(assets.getCachedFile(url));

        new ArrowImageCacheTask(new AssetPreloader()).run();
        for (String arrow : new String[]{"down", "up"}) {
            for (String size : new String[]{"", "2x", "3x"}) {
                assertNotNull(assets.getCachedFile("android/" + arrow + "_arrow" + size + ".png"));
            }
        }
    }
}
