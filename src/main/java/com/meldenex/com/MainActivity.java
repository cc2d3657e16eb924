/*
 * Builds the launcher list from the main_sections array and maps a tapped row's position to its
 * target. The first three positions open screens through IntentLauncher, so the interstitial can
 * run around them; the others call runIntent on a new object.
 */
package com.meldenex.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists its sections and opens the one chosen. Screens open through
 * IntentLauncher, store links through their runIntent.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView sections = new ListView(this);
        sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_sections)));
        sections.setOnItemClickListener(this);
        setContentView(sections);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of main_sections. A position past 7 matches no case, so the
        // tap does nothing.
        switch (position) {
            case 0: open(Gallery153618.class); break;
            case 1: open(Gallery153623.class); break;
            case 2: open(Html75025.class); break;
            case 3: new Market225215().runIntent(this); break;
            case 4: new Market225216().runIntent(this); break;
            case 5: new Market225217().runIntent(this); break;
            case 6: new Market225218().runIntent(this); break;
            case 7: new Market225219().runIntent(this); break;
        }
    }

    private void open(Class<? extends Activity> screen) {
        // IntentLauncher starts the screen at once when AdLoader has no interstitial; otherwise it
        // hands the start to showOrDefer.
        IntentLauncher.start(this, new Intent(this, screen));
    }
}
