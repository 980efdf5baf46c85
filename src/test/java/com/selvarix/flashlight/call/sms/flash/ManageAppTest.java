/*
 * Drives ManageAppActivity under Robolectric. The tests check which launchable apps it lists, how
 * rows are marked, how taps save the chosen apps, and how the notification access row reports its
 * status and opens the listener settings. Two apps, Alpha and Beta, are installed before each
 * test, and the app's own launcher activity shows up as a third row.
 */
package com.selvarix.flashlight.call.sms.flash;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.activities.ManageAppActivity;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfo;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfoToShow;
import com.selvarix.flashlight.call.sms.flash.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageAppTest extends PhoneTestBase {

    private SharePreferenceUtils prefs;

    @Before
    public void setUp() {
        // the screen's loader runs in place of a background thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = SharePreferenceUtils.getInstance(app);
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
    }

    /**
     * Saves the given packages as the chosen list before the screen opens.
     */
    private void save(String... packageNames) {
        ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for (String packageName : packageNames) {
            apps.add(new ApplicationInfo(packageName));
        }
        prefs.saveAppList(apps);
    }

    private static ActivityController<ManageAppActivity> open() {
        // setup runs create, start and resume; idling the main looper then runs what the loader
        // posted back, so the list is filled when this returns.
        ActivityController<ManageAppActivity> screen = Robolectric.buildActivity(ManageAppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static ListView list(ManageAppActivity screen) {
        return (ListView) screen.findViewById(R.id.manage_app_listview);
    }

    private static int position(ManageAppActivity screen, String name) {
        ListView list = list(screen);
        // Returns -1 when no row has that name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ApplicationInfoToShow) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean marked(ManageAppActivity screen, String name) {
        ListView list = list(screen);
        // A fresh row is built without a recycled view, so it shows only the item's current state;
        // the name and icon are checked on the way.
        View row = list.getAdapter().getView(position(screen, name), null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.item_application_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.item_application_icon)).getDrawable());
        return ((CheckBox) row.findViewById(R.id.item_application_selected)).isChecked();
    }

    private static void tap(ManageAppActivity screen, String name) {
        int position = position(screen, name);
        // The position also serves as the row id, and no view is passed.
        list(screen).performItemClick(null, position, position);
    }

    private static String count(ManageAppActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void listShowsLaunchableAppsWithSavedOnesOnTopAndMarked() {
        save("com.example.beta");
        ManageAppActivity screen = open().get();
        // The three rows are Alpha, Beta and the app itself, listed as "Flash Alert".
        assertEquals(3, list(screen).getAdapter().getCount());
        // Beta was saved, so it sorts above the others and the count reads "1".
        assertEquals(0, position(screen, "Beta"));
        assertTrue(marked(screen, "Beta"));
        assertFalse(marked(screen, "Alpha"));
        assertTrue(position(screen, "Flash Alert") > 0);
        assertEquals("1", count(screen));
    }

    @Test
    public void tapChoosesAnAppAndSavesTheChoiceAsJson() {
        ManageAppActivity screen = open().get();
        // With nothing chosen, the count text is empty rather than "0".
        assertEquals("", count(screen));
        tap(screen, "Alpha");
        assertTrue(marked(screen, "Alpha"));
        assertEquals("1", count(screen));
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.alpha")), prefs.getAppList());

        // Unchoosing the last app must remove the apps_list key from the data1 preferences, not
        // store an empty list.
        tap(screen, "Alpha");
        assertEquals("", count(screen));
        assertNull(app.getSharedPreferences("data1", 0).getString("apps_list", null));
    }

    @Test
    public void savedAppNoLongerInstalledIsDropped() {
        save("com.example.gone", "com.example.alpha");
        open();
        // Opening the screen must drop the saved package that is no longer installed.
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.alpha")), prefs.getAppList());
    }

    @Test
    public void notificationAccessRowOpensSettingsAndTellsWhetherTheListenerIsActive() {
        ActivityController<ManageAppActivity> controller = open();
        ManageAppActivity screen = controller.get();
        TextView status = (TextView) screen.findViewById(R.id.manage_app_active_text_status);
        assertEquals(screen.getString(R.string.manage_app_status_inactive), status.getText().toString());
        screen.findViewById(R.id.manage_app_active_container).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        // Binding the service is expected to mark the listener active; pausing and resuming the
        // screen makes it read the status again.
        Robolectric.buildService(NotificationService.class).create().bind();
        controller.pause().resume();
        assertEquals(screen.getString(R.string.manage_app_status_active), status.getText().toString());
    }

    @Test
    public void upAndBackCloseTheScreen() {
        ManageAppActivity screen = open().get();
        // Both the up control and back must finish the activity.
        screen.findViewById(R.id.manage_app_title_container_up).performClick();
        assertTrue(screen.isFinishing());
        screen = open().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
