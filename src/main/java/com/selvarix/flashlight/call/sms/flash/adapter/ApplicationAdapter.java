/*
 * Turns each ApplicationInfoToShow into a list row showing its icon, its name and whether it is
 * chosen, reusing recycled rows.
 */
package com.selvarix.flashlight.call.sms.flash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.flashlight.call.sms.flash.R;
import com.selvarix.flashlight.call.sms.flash.datamodel.ApplicationInfoToShow;

import java.util.ArrayList;

/**
 * Rows of the Manage apps list: the app's icon, its name and whether it is chosen.
 */
public class ApplicationAdapter extends ArrayAdapter<ApplicationInfoToShow> {

    public ApplicationAdapter(Context context, int resource, ArrayList<ApplicationInfoToShow> apps) {
        // The resource id is handed to ArrayAdapter, but getView below always inflates
        // item_application itself.
        super(context, resource, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new row is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_application, parent, false);
        }
        // Every field of the row is set on each call, so a reused row never keeps the previous
        // app's icon, name or check.
        ApplicationInfoToShow app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.item_application_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.item_application_name)).setText(app.getName());
        ((CheckBox) convertView.findViewById(R.id.item_application_selected)).setChecked(app.isSelected());
        return convertView;
    }
}
