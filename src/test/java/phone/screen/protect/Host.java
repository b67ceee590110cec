/*
 * Advances the main looper's clock in 50 ms steps, sleeping 10 ms of real time per step so work on
 * other threads can post back, and pops the next activity start the application recorded.
 */
package phone.screen.protect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests need of the host: time passing, and the activities the app starts.
 */
final class Host {
    /**
     * Lets that much of the app's clock pass, giving its background threads real time as well.
     */
    static void run(long millis) throws InterruptedException {
        // The time is rounded up to whole 50 ms steps: run(1200) is 24 steps, and run(30) is still
        // one step of 50 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Each call consumes one recorded start, and it gives null once none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
