/*
 * Builds the start screen from the app's own manifest. It asks PackageManager for every activity
 * in this package and skips its own entry. For each other activity, it stores the class name in
 * pageNames and the label in a parallel list, in the same step and order. A tap then uses the list
 * position to look up the class to start.
 */
package com.ralralin.barakhadi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: lists the app's pages by their labels, in manifest order, and opens the one
 * tapped.
 */
public class MainActivity extends SherlockListActivity {
    /**
     * Class names, in step with the adapter's labels, so a list position picks the matching page.
     */
    private final List<String> pageNames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        try {
            for (ActivityInfo info : packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                // Without this check the start screen would list itself, and every later position
                // would shift by one.
                if (!info.name.equals(getClass().getName())) {
                    pageNames.add(info.name);
                    labels.add(info.loadLabel(packageManager));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        // If the package lookup fails, labels stays empty and the list shows nothing.
        setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // pageNames.get throws if position is outside the list, which cannot happen for a row the
        // adapter built.
        startActivity(new Intent().setClassName(this, pageNames.get(position)));
    }
}
