package com.meldenex.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, shows the action bar and, when the parent
 * screen is reachable, the up arrow that leads back to it.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Class names of the screens that up leads to; the first is taken. */
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled())
                actionBar.show();
            else
                actionBar.hide();
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** Called once a banner load that was deferred can go ahead. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent up = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(up);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // No such parent screen: up does nothing.
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
