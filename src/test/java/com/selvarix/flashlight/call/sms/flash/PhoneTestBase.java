/*
 * Base for the Robolectric tests. Before each test it clears the app's singletons, resets the
 * listener flag, sets the battery to 80 % and opens a camera whose flash mode torchOn reads. After
 * each test it stops any flash. Its helpers send broadcasts and run their receivers, install
 * launchable apps, and wait for or count the blinks of the current FlashManager.
 */
package com.selvarix.flashlight.call.sms.flash;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.BatteryManager;

import com.selvarix.flashlight.call.sms.flash.alert.FlashManager;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app: a fresh app per test (the app's singletons outlive Robolectric's
 * reset), a charged battery, installed apps, and the torch of ShadowCamera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestBase {

    protected Application app;
    private Camera.Parameters torch;

    @Before
    public void freshPhone() throws Exception {
        // Only static fields whose type is the class itself are cleared, such as FlashManager's
        // current manager; CAMERA_LOCK, an Object, stays. A later getInstance then builds a new
        // instance for this test's app.
        for (Class<?> type : new Class<?>[]{SharePreferenceUtils.class, FlashManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A static flag as well; ManageAppTest expects it to be false until the service is bound.
        NotificationService.isActive = false;
        app = RuntimeEnvironment.getApplication();
        // 80 % is above the thresholds the tests set, unless a test lowers the level itself.
        setBattery(80, 100);
        torch = Camera.open().getParameters();
    }

    @After
    public void stopFlash() throws InterruptedException {
        // Runs after every test and from flashes, so a blinking thread never carries over into the
        // next check.
        FlashManager.getInstance().stop();
        waitFor(false);
    }

    protected void setBattery(int level, int scale) {
        // Sent sticky, so it stays the last battery state, which later reads of
        // ACTION_BATTERY_CHANGED get.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    protected void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Runs the receivers queued on the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    protected void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher activity with a label makes the package appear in MAIN/LAUNCHER queries under
        // that name.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, activity.name), launcher);
    }

    protected boolean torchOn() {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(torch.getFlashMode());
    }

    /** Waits up to 3 s for the current flash to be running (or not); returns whether it is. */
    protected boolean waitFor(boolean running) throws InterruptedException {
        // 300 rounds of 10 ms make the 3 s limit.
        for (int i = 0; i < 300 && FlashManager.getInstance().isRunning() != running; i++) {
            Thread.sleep(10);
        }
        return FlashManager.getInstance().isRunning();
    }

    /** Counts the torch's blinks until the current flash ends, or for ms at most. */
    protected int countBlinks(long ms) throws InterruptedException {
        waitFor(true);
        // Converts ms to nanoseconds so it can be compared with nanoTime.
        long end = System.nanoTime() + ms * 1000000L;
        int blinks = 0;
        boolean wasOn = false;
        while (FlashManager.getInstance().isRunning() && System.nanoTime() < end) {
            boolean on = torchOn();
            // Counts changes from off to on, polled every 2 ms, so an on phase shorter than that
            // may be missed.
            if (on && !wasOn) {
                blinks++;
            }
            wasOn = on;
            Thread.sleep(2);
        }
        return blinks;
    }
}
