/*
 * Runs the same checks for each pair of gallery screen, photo screen and asset folder that
 * galleries() lists. It covers the index grid's thumbnails, title and banner; a tap opening the
 * full-size photo; the long-press wallpaper path with its permission branches and picker fallback;
 * sharing through FileAssetProvider; and ImageLoadTask leaving alone a view whose tag moved on.
 * openGallery makes AsyncTasks run inline, turns the interstitial's enabled flag off and installs
 * PathMediaStore before building the gallery, so every test starts from the same setup.
 */
package com.meldenex.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery index, photo screen, wallpaper and share, run once for each gallery: both have their
 * own code.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The name "{0}" labels each run with its gallery class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {Gallery153618.class, Gallery153618_Content.class, "Gallery153618/gallery_742672_544672_153618/"},
                {Gallery153623.class, Gallery153623_Content.class, "Gallery153623/gallery_742672_544672_153623/"}});
    }

    private final Class<? extends Activity> gallery;
    private final Class<? extends Activity> content;
    private final String folder;
    private Activity activity;
    private PathMediaStore mediaStore;

    public GalleryTest(Class<? extends Activity> gallery, Class<? extends Activity> content, String folder) {
        this.gallery = gallery;
        this.content = content;
        this.folder = folder;
    }

    @Before
    public void openGallery() {
        // Runs each AsyncTask's background work on the calling thread, so decodes finish during
        // execute and their onPostExecute is run by the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The interstitial must already exist here, or this line throws. With enabled false,
        // isAvailable and isReady report false and load() does nothing.
        AdLoader.interstitial.enabled = false;
        // Registered under MediaStore.AUTHORITY, this provider takes the media-store calls that
        // the wallpaper export makes, so exported() can read them back.
        mediaStore = Robolectric.setupContentProvider(PathMediaStore.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(gallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        // The view with id recycler is cast to GridView, so the layout must give it that type.
        return (GridView) activity.findViewById(R.id.recycler);
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Comparing only the centre pixel lets a thumbnail and its full-size photo match even
        // though their sizes differ.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private MenuItem longPress(int index, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Filling the menu through the cell's createContextMenu runs the gallery's own
        // context-menu code, as a long press would.
        grid().getChildAt(index).createContextMenu(menu);
        // The first item in the group is taken. The tests use group 1 for set-as-wallpaper and
        // group 3 for share.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group)
                return menu.getItem(i);
        throw new AssertionError("no item of group " + group);
    }

    /** The copy that the last wallpaper request listed in the media store, checked to be in a Pictures sub-folder. */
    private File exported() {
        // The newest row is the one insert added for the latest export; column 1 is its _data
        // path.
        mediaStore.rows.moveToLast();
        File copy = new File(mediaStore.rows.getString(1));
        // The grandparent check accepts any folder directly under Pictures, such as
        // Pictures/X/wallpaper.png.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), copy.getParentFile().getParentFile());
        assertTrue(copy.exists());
        return copy;
    }

    /**
     * The media store as Android 10 and older keep it, which takes rows by file path: the host's
     * own refuses a path, like newer Android versions.
     */
    public static class PathMediaStore extends ContentProvider {
        final MatrixCursor rows = new MatrixCursor(new String[] {"_id", "_data"});

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the first selection argument is matched against stored paths, and the selection
            // text is ignored, so a lookup by path finds the row inserted for it.
            MatrixCursor found = new MatrixCursor(new String[] {"_id"});
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext())
                if (rows.getString(1).equals(args[0]))
                    found.addRow(new Object[] {rows.getLong(0)});
            return found;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new _id is the count before the add plus one, so ids run 1, 2, 3, and the
            // returned URI ends with that row's id.
            rows.addRow(new Object[] {rows.getCount() + 1, values.getAsString("_data")});
            return ContentUris.withAppendedId(uri, rows.getCount());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent chosen(String chooserAction) {
        // The chooser is the next unread start. Its EXTRA_INTENT carries the action the user would
        // pick an app for.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(chooserAction, target.getAction());
        return target;
    }

    @Test
    public void indexShowsASquareThumbnailPerEntry() {
        String[] thumbs = activity.getResources().getStringArray(
                gallery == Gallery153618.class ? R.array.Gallery153618_photo_index_files : R.array.Gallery153623_photo_index_files);
        // getChildCount counts only laid-out children, so this expects every thumbnail on screen
        // at once.
        assertEquals(thumbs.length, grid().getChildCount());
        assertEquals(activity.getString(gallery == Gallery153618.class ? R.string.Gallery153618_activity_title
                : R.string.Gallery153623_activity_title), activity.getTitle().toString());
        ImageView first = (ImageView) grid().getChildAt(0).findViewById(R.id.thumbnail);
        assertNotNull(first.getDrawable());
        // A null tag shows the load has finished, since ImageLoadTask clears the tag once it sets
        // the image.
        assertNull(first.getTag());
        assertEquals(first.getLayoutParams().width, first.getLayoutParams().height);
        assertTrue(grid().getChildAt(0).getPaddingLeft() > 0);
        // Exactly one child is expected: the BannerView that loadBanner adds after clearing the
        // layout.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void tapOpensTheFullSizePhoto() {
        grid().getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // Building the photo screen with the tap's own intent makes onCreate read index_position
        // 1, as a real start would. The cast holds for both galleries because
        // Gallery153623_Content extends Gallery153618_Content.
        Gallery153618_Content detail = (Gallery153618_Content) Robolectric.buildActivity(content, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView thumb = (ImageView) grid().getChildAt(1).findViewById(R.id.thumbnail);
        assertEquals(180, ((BitmapDrawable) detail.photo.getDrawable()).getBitmap().getWidth());
        // The thumbnail in cell 1 and the full-size photo must show the same image.
        assertEquals(centre(thumb), centre(detail.photo));
        assertEquals(gallery.getName(), ((AndromoActivity) detail).getParentClassNamesArray()[0]);
    }

    @Test
    public void setAsWallpaperWithPermissionExportsAFreeNameAndOffersSetAs() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is already granted, so no dialog or request comes first and the chooser
        // starts at once.
        activity.onContextItemSelected(longPress(0, 1));
        Intent target = chosen(Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", target.getType());
        assertEquals("wallpaper.png", exported().getName());

        activity.onContextItemSelected(longPress(0, 1));
        chosen(Intent.ACTION_ATTACH_DATA);
        // The first name is now taken, so the second export gets wallpaper1.png: the export uses
        // the first free name.
        assertEquals("wallpaper1.png", exported().getName());
    }

    @Test
    public void setAsWallpaperAsksWithRationaleAndResumesWhenGranted() {
        // With a rationale due, the first long press shows the explaining dialog instead of asking
        // at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(longPress(2, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        // The positive button asks for the permission with request code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant by hand resumes the pending set-as, which then opens its chooser.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        chosen(Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void setAsWallpaperRequestsPlainlyAndStopsWhenRefused() {
        // With no grant and no rationale, the permission is requested directly and no dialog
        // appears.
        activity.onContextItemSelected(longPress(0, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears the start left by the permission request, so the later null check sees only what
        // the refusal caused.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // After a refusal nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFallsBackToThePickerWhenNoAppTakesSetAs() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves, so set-as fails and the picker path is taken.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("picker", "picker.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // An implicit start resolves only to filters that carry CATEGORY_DEFAULT, so the fake
        // picker needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
        activity.onContextItemSelected(longPress(0, 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() throws Exception {
        activity.onContextItemSelected(longPress(1, 3));
        Intent target = chosen(Intent.ACTION_SEND);
        Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share URI is the provider authority plus the asset path, which FileAssetProvider
        // maps back to the asset by dropping the leading slash.
        assertEquals("content://com.meldenex.com.provider.FileAssetProvider/" + folder + "photo2.png", stream.toString());

        // The .png extension gives image/png through MimeTypeMap in getType.
        assertEquals("image/png", activity.getContentResolver().getType(stream));
        try (InputStream shared = activity.getContentResolver().openInputStream(stream);
             InputStream asset = activity.getAssets().open(folder + "photo2.png")) {
            // Equal bytes show that openAssetFile serves the asset unaltered.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void aLoadFinishingAfterTheViewMovedOnLeavesTheNewerImage() {
        ImageView view = new ImageView(activity);
        // The tag names another image, as it would when the view was reused before this load
        // finished.
        view.setTag("other.png");
        ImageLoadTask task = new ImageLoadTask(view, folder + "photo3.png");
        // The task's steps are called directly on this thread rather than through execute.
        BitmapDrawable loaded = task.doInBackground(ImageCache.getInstance(activity));
        task.onPostExecute(loaded);
        assertNull(view.getDrawable());
        assertEquals("other.png", view.getTag());
        // A hit never touches the task, so passing null makes this a pure lookup; a miss would
        // throw.
        assertSame(loaded, ImageCache.getInstance(activity).getDrawable(folder + "photo3.png", null));
    }
}
