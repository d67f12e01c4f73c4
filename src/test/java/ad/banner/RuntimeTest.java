/*
 * Exercises runtime support code: network state monitoring and the events it posts, the shared
 * tick timer, stream wrappers that ignore close, named threads and the priority scheduler.
 * Robolectric shadows supply connectivity state, and loopers are idled by hand so broadcasts and
 * background work run at known points.
 */
package ad.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** AD-9 network state, AD-10 tick timer, AD-14 stream helpers and threads. */
public class RuntimeTest extends AdTestBase {

    /**
     * Builds a NetworkInfo of the given type whose detailed and plain states both match connected.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void ad9_connectivityChangePostsNetworkStateEvent() {
        // With the permission granted the monitor is expected to register for connectivity
        // broadcasts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        assertTrue(monitor.registered);
        assertEquals(3, monitor.getNetworkType());
        List<Boolean> events = new ArrayList<>();
        EventManager.getInstance().addListener("com.flurry.android.sdk.NetworkStateEvent",
                event -> events.add(((NetworkStateEvent) event).connected));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        // Two identical broadcasts after the disconnect are expected to yield a single false
        // event.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMain();
        idleBackground(0);
        assertEquals(Arrays.asList(false), events);
        assertEquals(1, monitor.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        // A resumed-activity event makes the monitor re-read connectivity, so it picks up the
        // mobile connection without any broadcast.
        ActivityLifecycleEvent resumed = new ActivityLifecycleEvent();
        resumed.activityRef = new WeakReference<>(Robolectric.buildActivity(Activity.class).get());
        resumed.state = ActivityLifecycleEvent.State.kResumed;
        EventManager.getInstance().dispatch(resumed);
        assertTrue(monitor.connected);
        assertEquals(4, monitor.getNetworkType());
    }

    @Test
    public void ad9_connectivityResumesAdManagerAndNoPermissionCountsAsConnected() {
        AdManager manager = new AdManager();
        int[] loads = new int[1];
        manager.pendingLoads.add(() -> loads[0]++);
        ConnectivityListener listener = new ConnectivityListener(manager);
        ConnectivityEvent event = new ConnectivityEvent();
        // A disconnected event leaves the pending load queued; a connected one runs it, and
        // ForwardingListener runs a load queued later.
        listener.onEvent(event);
        assertEquals(0, loads[0]);
        event.connected = true;
        listener.onEvent(event);
        assertEquals(1, loads[0]);
        manager.pendingLoads.add(() -> loads[0]++);
        new ForwardingListener(manager).run();
        assertEquals(2, loads[0]);

        // Without the permission the monitor does not register, yet reports connected.
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        assertFalse(monitor.registered);
        assertTrue(monitor.isConnected(app));
        assertEquals(1, monitor.getNetworkType());
    }

    @Test
    public void ad10_ticksEvery100msWhileListened() {
        int[] ticks = new int[1];
        EventCallback<TickEvent> listener = event -> ticks[0]++;
        // Adding the same listener twice still gives one tick per 100 ms: 350 ms of fake time
        // yields 3.
        TickTimer.getInstance().addTickListener(listener);
        TickTimer.getInstance().addTickListener(listener);
        idleBackground(350);
        assertEquals(3, ticks[0]);
        // One removal stops both the ticks and the timer, so the duplicate add was not kept twice.
        TickTimer.getInstance().removeTickListener(listener);
        idleBackground(500);
        assertEquals(3, ticks[0]);
        assertFalse(TickTimer.getInstance().timer.running);
    }

    @Test
    public void ad14_noCloseStreamsLeaveTheirStreamOpen() throws IOException {
        boolean[] closed = new boolean[1];
        InputStream in = new ByteArrayInputStream(new byte[]{0, 7, 1}) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        NoCloseDataInputStream data = new NoCloseDataInputStream(null, in);
        // The bytes 0 and 7 read as the big-endian short 7, leaving the byte 1 for the later read.
        assertEquals(7, data.readShort());
        // Neither wrapper's close reaches the underlying stream: it can still be read and its
        // close was never called.
        data.close();
        SafeDataInputStream safe = new SafeDataInputStream(null, in);
        safe.close();
        assertEquals(1, safe.read());
        assertFalse(closed[0]);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NoCloseDataOutputStream out = new NoCloseDataOutputStream(null, bytes);
        // The int takes 4 bytes and the byte written after close adds 1, so 5 bytes show the
        // stream stays writable after close.
        out.writeInt(5);
        out.close();
        out.writeByte(1);
        assertEquals(5, bytes.size());
    }

    @Test
    public void ad14_namedThreadsAndPriorityOrder() throws InterruptedException {
        // Threads are named prefix, colon, thread id, and run at priority 1.
        Thread thread = new NamedThreadFactory("x").newThread(() -> { });
        assertEquals("x:" + thread.getId(), thread.getName());
        assertEquals(1, thread.getPriority());

        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<Integer> order = new ArrayList<>();
        PriorityScheduler scheduler = PriorityScheduler.getInstance();
        // Every task blocks on the gate; the order 0, 3, 2, 1 shows the first task starting at
        // once and the queued ones taken highest priority first.
        for (int priority : new int[]{0, 1, 3, 2}) {
            QueuedTask task = new QueuedTask() {
                @Override
                public void run() {
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    order.add(priority);
                    done.countDown();
                }
            };
            task.priority = priority;
            scheduler.submit(priority, task);
        }
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 3, 2, 1), order);
    }
}
