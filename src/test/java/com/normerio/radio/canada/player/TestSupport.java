package com.normerio.radio.canada.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper in small steps for about {@code millis}, letting background threads (network, player) answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
