/*
 * Stand-in for the support library's MenuItemCompat under the short names this app calls: b
 * expands the item's action view (the refresh indicator), a collapses it again. Both hand on to the
 * framework's MenuItem.
 */
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
