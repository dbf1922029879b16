package com.evlelor.mesharj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import com.evlelor.mesharj.logic.SharjTaskLauncher;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The host's part for tests: the stand-in server, the manifest's permissions as a device grants
 * them at install for this target SDK, and waiting for requests that run on background threads.
 */
public class AppTestSupport {

    /**
     * Seeding from the clock makes separate runs start at different numbers. The atomic counter
     * keeps numbers distinct within a run, across threads.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    public static void setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS);
    }

    /** A phone number no other test has used in this run. */
    public static String newPhone() {
        // The counter is taken modulo 10^7 and padded to 7 digits, so 42 gives "09120000042".
        // Numbers repeat after 10^7 calls.
        return String.format("0912%07d", PHONES.incrementAndGet() % 10000000);
    }

    /** Signs a new user up at the stand-in through the app's task launcher; gives the user id. */
    public static String signUp(String phone) throws Exception {
        JSONObject[] r = new JSONObject[1];
        SharjTaskLauncher l = new SharjTaskLauncher(RuntimeEnvironment.getApplication());
        // The callback must be set before signup, because the request captures it when it starts.
        l.setCallback(j -> r[0] = j);
        l.signup(phone, "a@b.c", "secret1", "");
        waitFor(() -> r[0] != null);
        // This throws JSONException when the reply has no data.usrid.
        return r[0].getJSONObject("data").getString("usrid");
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds. Each pass sleeps, then idles the main looper so replies
        // posted there get delivered.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
