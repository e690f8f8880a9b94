/*
 * Holds one partial wake lock, which keeps the CPU running with the screen off; acquire and
 * release check isHeld first.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import android.os.PowerManager;

public class TimerWakeLock {
    PowerManager.WakeLock wakeLock;

    public TimerWakeLock(PowerManager powerManager) {
        wakeLock =  powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timer_wake_lock");
    }

    public void acquire() {
        // Repeated acquire calls therefore take the lock only once.
        if(!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void release() {
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
