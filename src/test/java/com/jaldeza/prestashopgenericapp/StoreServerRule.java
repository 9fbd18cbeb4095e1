/*
 * Ties the store server's lifetime to a test class and offers a polling helper. before() starts
 * StoreServer on the store.port property (18080 when unset); a non-numeric value throws
 * NumberFormatException and the class's tests do not run. after() stops it. await spins the
 * Robolectric main looper until a condition holds.
 */
package com.jaldeza.prestashopgenericapp;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

import storeserver.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in store server on the port of the store.server setting while a test class runs. */
public class StoreServerRule extends ExternalResource {

    private StoreServer server;

    @Override
    protected void before() throws Throwable {
        server = StoreServer.start(Integer.parseInt(System.getProperty("store.port", "18080")));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive there), failing after 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so one already true returns at once; an
        // exception it throws propagates.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
