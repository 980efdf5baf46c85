/*
 * A screen that lists launchable apps so the user can choose which ones trigger the flash. Choices
 * are stored as JSON under "apps_list" in the "data1" preferences. On create, a background task
 * reads the saved list, drops packages that are no longer installed and writes the list back. It
 * then queries launcher activities and publishes each one to the UI thread, where selected apps
 * are placed ahead of unselected ones. Tapping a row toggles its selection, rebuilds the selected
 * list from the checked rows and saves it at once. onResume shows whether the notification
 * listener is active.
 */
package com.selvarix.flashlight.call.sms.flash.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.NotificationService;
import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.adapter.ApplicationAdapter;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfo;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfoToShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManageAppActivity extends AppCompatActivity {
    /**
     * Static so the background task can read it directly.
     */
    private static SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Backs the adapter, so every change here needs notifyDataSetChanged to show.
     */
    private ArrayList<ApplicationInfoToShow> arrAppListToShow = new ArrayList<ApplicationInfoToShow>();
    /**
     * Holds only the selected apps; this is the form saved as JSON.
     */
    private ArrayList<ApplicationInfo> arrAppList = new ArrayList<ApplicationInfo>();
    private ApplicationAdapter applicationAdapter;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.manage_app_title_container_up:
                    finish();
                    break;
                case R.id.manage_app_active_container:
                    openNotificationListenerSettings();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tvStatus, tvTitle, tvCount;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_app);
        sharedPreferences = getSharedPreferences("data1", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        findViewById(R.id.manage_app_title_container_up).setOnClickListener(
                onClickListener);
        findViewById(R.id.manage_app_active_container).setOnClickListener(
                onClickListener);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvTitle = (TextView) findViewById(R.id.manage_app_active_text_title);
        tvStatus = (TextView) findViewById(R.id.manage_app_active_text_status);
        ListView lvApp = (ListView) findViewById(R.id.manage_app_listview);
        applicationAdapter = new ApplicationAdapter(this, 0, arrAppListToShow);

        lvApp.setAdapter(applicationAdapter);
        new LoadApplications(this).execute();
        lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int selectedApp = 0;
                // Flips the tapped row's checked state.
                if (arrAppListToShow.get(position).isSelected()) {
                    arrAppListToShow.get(position).setSelected(false);
                } else {
                    Iterator<ApplicationInfoToShow> iterator = arrAppListToShow
                            .iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().isSelected())
                            selectedApp++;
                    }
                    arrAppListToShow.get(position).setSelected(true);
                }
                applicationAdapter.notifyDataSetChanged();
                // Rebuilding from scratch keeps the saved list in the same order as the checked
                // rows.
                arrAppList.clear();
                Iterator<ApplicationInfoToShow> iterator = arrAppListToShow
                        .iterator();
                while (iterator.hasNext()) {
                    ApplicationInfoToShow appInfoToShow = iterator.next();
                    if (appInfoToShow.isSelected())
                        arrAppList.add(appInfoToShow.toApplicationInfo());
                }
                countApp();
                // An empty selection is stored as null, so doInBackground skips parsing on the
                // next load.
                if (arrAppList.isEmpty()) {
                    editor.putString("apps_list", null);
                    editor.apply();
                } else {
                    editor.putString("apps_list",
                            new Gson().toJson(arrAppList));
                    editor.apply();
                }

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so returning from the listener settings screen shows the
        // current state.
        tvStatus.setText(NotificationService.isActive ? R.string.manage_app_status_active
                : R.string.manage_app_status_inactive);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadApplications extends
            AsyncTask<Void, ApplicationInfoToShow, Void> {
        final ManageAppActivity manageAppActivity;

        private LoadApplications(ManageAppActivity manageAppActivity) {
            this.manageAppActivity = manageAppActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A missing key means nothing was ever selected or the selection was cleared, and
            // pruning is skipped.
            String jsonApp = sharedPreferences.getString("apps_list", null);
            if (jsonApp != null) {
                arrAppList = new Gson().fromJson(jsonApp,
                        new TypeToken<ArrayList<ApplicationInfo>>() {
                        }.getType());
                // Iterates over a copy so removing from arrAppList inside the loop does not throw
                // ConcurrentModificationException.
                ArrayList<ApplicationInfo> arr = new ArrayList<ApplicationInfo>();
                arr.addAll(arrAppList);
                for (ApplicationInfo applicationInfo : arr) {
                    if (!havePackageName(applicationInfo.getPackageName()))
                        arrAppList.remove(applicationInfo);
                }
                // commit writes synchronously, which is acceptable here because this runs off the
                // UI thread.
                if (arrAppList.isEmpty()) {
                    editor.putString("apps_list", null);
                    editor.commit();
                } else {
                    editor.putString("apps_list",
                            new Gson().toJson(arrAppList));
                    editor.commit();
                }
            }

            PackageManager pm = getApplicationContext().getPackageManager();

            List<ResolveInfo> act = new ArrayList<ResolveInfo>();
            // MAIN plus LAUNCHER matches activities shown in the launcher. A package with several
            // launcher activities yields several rows.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            act = getApplicationContext().getPackageManager()
                    .queryIntentActivities(intent, 0);

            // Emptied here, then refilled row by row through publishProgress.
            arrAppListToShow.clear();
            for (ResolveInfo ri : act) {
                ApplicationInfoToShow appInfoToShow = new ApplicationInfoToShow();
                appInfoToShow.setName(ri.loadLabel(pm).toString());
                appInfoToShow.setIcon(ri.loadIcon(pm));
                appInfoToShow.setPackageName(ri.activityInfo.packageName);
                // Hands each app to onProgressUpdate on the UI thread, so rows appear while the
                // scan continues.
                publishProgress(appInfoToShow);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfoToShow... values) {
            update(values);
        }

        void update(ApplicationInfoToShow... values) {
            super.onProgressUpdate(values);
            // Each publish carries exactly one app, so only the first value is read.
            ApplicationInfoToShow appInfoToShow = values[0];
            countApp();
            // Apps already in the saved list arrive preselected and are grouped at the top.
            if (arrAppList.contains(appInfoToShow.toApplicationInfo())) {
                appInfoToShow.setSelected(true);
                if (!arrAppListToShow.isEmpty()) {
                    ArrayList<ApplicationInfoToShow> arrAdpterTmp = new ArrayList<ApplicationInfoToShow>();
                    arrAdpterTmp.addAll(arrAppListToShow);
                    int index = 0;
                    // Inserts before the first unselected row, keeping selected rows in arrival
                    // order. With [A checked, B checked, C], a new checked E goes to index 2,
                    // giving [A, B, E, C].
                    for (; index < arrAdpterTmp.size(); index++) {
                        if (!arrAdpterTmp.get(index).isSelected()) {
                            arrAppListToShow.add(index, appInfoToShow);
                            break;
                        }

                    }
                    // If every existing row is selected, the loop finds no gap and the app is
                    // appended.
                    if (index == arrAdpterTmp.size())
                        arrAppListToShow.add(appInfoToShow);

                } else
                    arrAppListToShow.add(0, appInfoToShow);

            } else
                arrAppListToShow.add(appInfoToShow);
            applicationAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Void result) {
            onPost(result);
        }

        void onPost(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Reports whether the package is installed. The lookup throws NameNotFoundException for an
     * uninstalled package, which becomes false.
     */
    private boolean havePackageName(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
        return true;
    }

    /**
     * Opens the system screen where the user grants notification access to the listener. onResume
     * updates the status when the user returns.
     */
    private void openNotificationListenerSettings() {
        Intent intent;
        try {
            intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the number of selected apps, or blank when there are none; three selected shows "3".
     */
    private void countApp() {
        if (tvCount != null && arrAppList != null)
            tvCount.setText(arrAppList.size() > 0 ? String.valueOf(arrAppList
                    .size()) : "");
    }

}
