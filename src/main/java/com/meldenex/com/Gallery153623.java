/*
 * Shows the bundled gallery photos as a grid of square thumbnails. A tap opens a detail screen,
 * and a long press offers a menu to set the photo as wallpaper or share it. onCreate sizes the
 * cells from the display and wires PhotoAdapter into the RecyclerView; its view holders report
 * taps to openPhotoDetail and build the menu that onContextItemSelected handles. The wallpaper
 * path checks storage permission, copies the asset to the public Pictures folder, registers it in
 * MediaStore and offers a "set as" chooser, with fallbacks. wallpaperSetPending is shared with
 * WallpaperSetReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.meldenex.com;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery153623 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * -1 marks the id as not yet derived; onCreate asks ContentIdProvider only while it is still
     * -1.
     */
    int contentId = -1;

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to attach a
     * context menu and add the share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when DeviceUtils.isTablet() returns true the wallpaper
     * menu item is never added and setWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isTablet();

    private static MaterialChecker materialChecker =
        new MaterialChecker();

    private int pendingIndex = -1;
    /**
     * Set to true just before a WallpaperManager.setStream call. It is cleared when that call
     * fails or when WallpaperSetReceiver sees the change broadcast, so only changes started here
     * produce the success toast.
     */
    private boolean wallpaperSetPending = false;

    /**
     * An inner (non-static) class, so the receiver can read and clear this activity's
     * wallpaperSetPending.
     */
    private final BroadcastReceiver wallpaperSetReceiver =
        new WallpaperSetReceiver();

    @Override
    protected void setContentView()
    {
        // onCreate looks up recycler and contentAdLayout in this layout; if recycler is absent the
        // list is simply not set up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void openPhotoDetail(int position)
    {
        // Try to launch the user-defined detail activity class
        try {
            // The detail activity is resolved by name at run time; if the class cannot be found,
            // the exception is swallowed and the tap does nothing.
            Class<? extends Activity> detailActivityClass =
                (Class<? extends Activity>)
                Class.forName("com.meldenex.com.Gallery153623_Content");
            Intent intent = new Intent(this, detailActivityClass);
            // If the detail activity is already in the task, CLEAR_TOP finishes the activities
            // above it and reuses it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // position comes from PhotoViewHolder.onClick via getAdapterPosition, so it is
            // RecyclerView.NO_POSITION (-1) when the item is no longer bound.
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // Nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery153623_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Copies photo i out of the APK assets into a uniquely named file under the public Pictures
     * subfolder, asks the media scanner to index it, and returns its file: URI. It returns null
     * when the asset path is empty or no target file could be formed. When the copy fails, the
     * file is deleted but the URI is still returned; setWallpaper checks file.exists() before
     * inserting into MediaStore.
     */
    private Uri resolveWallpaperUri(int i, boolean isWallpaperImage)
    {
        // NOTE: Returns file: URI, not content: URI

        // Asset path of the full-size photo
        String fullPath = photoAssetPath(i);

        // Copy the asset into the public pictures folder
        Uri fullUri = null;
        File fullFile = null;
        if (!"".equals(fullPath)) {
            Uri uri = Uri.parse(fullPath);
            if (uri != null) {
                // Get file name and extension
                String basename = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "cat.png" gives ".png".
                String extension = basename.substring(basename.lastIndexOf("."));
                
                // For wallpaper copies, only the extension survives, so "cat.png" is saved as
                // wallpaper.png, or wallpaper1.png and so on once that name is taken. setWallpaper
                // always passes wallpaperEnabled, which is true on that path.
                if (isWallpaperImage) {
                    if (basename == null || "".equals(basename)) {
                        basename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = basename.substring(basename.lastIndexOf("."));
                        basename = "wallpaper";
                    }
                } else {
                    if (basename == null || "".equals(basename)) {
                        basename = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // getExternalStoragePublicDirectory exists only from API 8 (FROYO); older builds
                // assemble the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pokemon Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pokemon Wallpapers");
                }
                // mkdirs also creates missing parents. If it fails, the problem surfaces later as
                // an IOException from the copy and is handled there.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String dirPath = dir.getAbsolutePath();
                String fileUrl = null;
                if (dirPath != null) {
                    fileUrl = uniqueFileUri(dirPath, basename, extension);
                }

                if (fileUrl != null) {
                    fullUri = Uri.parse(fileUrl);
                    if (fullUri != null) {
                        fullFile = new File(fullUri.getPath());
                    }
                }

                // Copy file
                if (fullFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; for a compressed asset it throws FileNotFoundException, an
                        // IOException, so it lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(fullPath), fullFile);
                        // The scan broadcast is asynchronous, so the MediaStore query in
                        // setWallpaper can run before the file is indexed; that is why
                        // setWallpaper inserts a row itself when the query finds nothing.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fullUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so it is never offered as the wallpaper.
                        fullFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        return fullUri;
    }

    private static String uniqueFileUri(String dirPath, String basename, String extension)
    {
        String filename = basename + extension;

        File file = new File(dirPath, filename);
        int i = 0;
        while (file.exists()) {
            i++;
            filename = basename + i + extension;
            file = new File(dirPath, filename);
        }

        return "file://" + dirPath + File.separator + filename;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks. Both streams are closed in the finally block,
     * and every IOException is logged and rethrown so resolveWallpaperUri can delete the partial
     * file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // read returns -1 at end of stream, and only the count it reports is written, so a
            // short final chunk does not write stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the BufferedOutputStream flushes its remaining buffered bytes, so a failing
            // final write shows up here as an IOException.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    // Paired with unregisterReceiver in onDestroy; the system sends ACTION_WALLPAPER_CHANGED
    // whenever the wallpaper changes, whoever changed it.
    IntentFilter wallpaperIntentFilter =
        new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperSetReceiver, wallpaperIntentFilter);

        // Derive content ID
        if (contentId == -1)
            contentId = ContentIdProvider.getId(this);

        setToolbarTitle(R.string.Gallery153623_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
        	final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	// Starts from a third of the shorter screen side, so that side fits exactly three
        	// cells.
        	thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	columnCount = display.getWidth() / thumbSize; // columns
        	if (columnCount < ((double)display.getWidth() / (double)thumbSize)) {
        		++columnCount;
        	}
        	// Recomputed so that columnCount cells of this size fill the width with no gap.
        	thumbSize = (display.getWidth() / columnCount); // columns

        	// Recycler view object, size does not change due to adapter changes
        	recyclerView.setHasFixedSize(true);
        	// layout Manager controlling the items positions on the screen
        	// GridLayoutManager or LinearLayoutManager

        	switch (layoutMode) {
        	// layoutMode is fixed at 1, so the grid branch is the one taken; 0 or any other value
        	// gives a single-column list.
        	case 0:
        		layoutManager = new LinearLayoutManager(this);
        		break;
        	case 1:
        		layoutManager = new GridLayoutManager(this, columnCount);
        		break;
        	default:
        		layoutManager = new LinearLayoutManager(this);
        	}

        	recyclerView.setLayoutManager(layoutManager);

        	// supply content to the recyclerView
        	adapter = new PhotoAdapter(this, thumbSize, this);
        	// The 4.0f spacing decoration is added only in grid mode, before the adapter is set.
        	if (layoutMode == 1) {
        		recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0f));
        	}
        	recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this banner load into the same layout.
        AdLoader.loadBanner(this, contentAdLayout);
    }

    @Override
protected void onStart() {
    super.onStart();
}

@Override
protected void onStop() {
    super.onStop();
}

@Override
protected void onResume() {
    super.onResume();
}

@Override
protected void onPause() {
    super.onPause();
    
}

@Override
    public void onBackPressed() {
        super.onBackPressed();
}
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The up/parent navigation is reachable only when materialChecker matches this activity
        // against "material".
        return materialChecker.matches(this, "material");
    }

    // Popup menu

    private static final int PERMISSION_REQUEST_WALLPAPER = 2;

    /**
     * Holds the code passed to requestPermissions from the rationale dialog; onContextItemSelected
     * sets it to PERMISSION_REQUEST_WALLPAPER.
     */
    int permissionRequestCode;
private int thumbSize = 0;
private int columnCount = 0;
/**
 * 1 selects GridLayoutManager plus spacing in onCreate; 0 selects a linear list.
 */
private int layoutMode = 1;

    /**
     * Remembers which photo was long-pressed, so that setWallpaper can run for it once the
     * asynchronous permission grant arrives in onRequestPermissionsResult.
     */
    private int selectedIndex;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        case PERMISSION_REQUEST_WALLPAPER:
            // grantResults is empty when the permission request was interrupted; on empty or
            // denied results nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(selectedIndex);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Set wallpaper

    private void setWallpaper(int index)
    {
        // On devices where wallpaper is disabled, a call that still arrives, such as from a
        // permission result, is ignored.
        if (!wallpaperEnabled) {
            return;
        }

        // Below API 9 (GINGERBREAD), and unless WallpaperUtils reports custom wallpapers as
        // blocked, the asset is streamed straight into WallpaperManager without copying it to
        // storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isCustomWallpaperBlocked())
        {
            // Set the wallpaper directly through WallpaperManager
            String fullPath = photoAssetPath(index);
            if (!"".equals(fullPath)) {
                try (InputStream is = getResources().getAssets().open(fullPath)) {
                    // Set before setStream so the receiver already sees it when the
                    // wallpaper-changed broadcast arrives.
                    wallpaperSetPending = true;

                    WallpaperManager.getInstance(this).setStream(is);

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                   Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            if (wallpaperEnabled)
            {
                String fullPath = photoAssetPath(index);
                if (!"".equals(fullPath)) {
                    // The photo is copied to storage first, because the "set as" chooser needs a
                    // MediaStore content URI, not an asset path.
                    Uri uri = resolveWallpaperUri(index, wallpaperEnabled);
        
                    // Look up image in MediaStore
                    File file = new File(uri.getPath());
                    String imagePath = file.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] {imagePath}, null);

                    Uri mediaUri = null;

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else
                    {
                        // When the scanner has not indexed the file yet, a row holding only its
                        // path is inserted, which gives a content URI right away.
                        if (file.exists())
                        {  
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, imagePath);

                            mediaUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null)
                    {  
                        // ACTION_ATTACH_DATA with an image type lists apps that offer "set as";
                        // the grant flags let the chosen app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added so the chooser starts in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        boolean succeeded = false;

                        try {
                            startActivity(chooserIntent);
                            succeeded = true;
                        } catch (ActivityNotFoundException e) {
                            // Nothing 
                        }

                        if (succeeded) {
                            return;
                        } else {
                            // With no chooser target, the system wallpaper picker is opened if
                            // WallpaperUtils reports one; otherwise the asset is streamed directly
                            // as a last resort.
                            if (WallpaperUtils.hasWallpaperPicker()) {
                                WallpaperUtils.openWallpaperPicker(this);
                                return;
                            } else {
                                // Fall back to using the fullsize wallpaper directly
                                try (InputStream is = getResources().getAssets().open(fullPath)) {
                                    if (!"".equals(fullPath)) {
                                        // Same pending/receiver handshake as the pre-GINGERBREAD
                                        // branch.
                                        wallpaperSetPending = true;

                                        WallpaperManager.getInstance(this).setStream(is);

                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                   Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) {
                                    // Nothing
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The menu item id carries the adapter position and the group id selects the action: 1 is
     * wallpaper, 3 is share. Group 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // NO_POSITION arrives when the holder was not bound at the moment the menu was built.
        if (id == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:
            if (wallpaperEnabled)
            {
                permissionRequestCode = PERMISSION_REQUEST_WALLPAPER;
                selectedIndex = id;
                // Writing the copy to public Pictures needs WRITE_EXTERNAL_STORAGE. When Android
                // suggests a rationale, an OK/Cancel dialog explains it first; otherwise
                // permission is requested at once. Either way the result comes back in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override public void onClick(final DialogInterface dialog, final int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(
                                            Gallery153623.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WALLPAPER);
                    }
                    
                } else {
                    setWallpaper(selectedIndex);
                }
                // Returns true even while the permission request is still outstanding, because the
                // menu choice has been handled.
                return true;
            }
            break;
            case 2:
            break;
            case 3:
            if (shareEnabled)
            {
                Intent intent = null;
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The share stream is a content URI made of the file provider authority plus
                    // the asset path, so the photo is shared without first copying it to storage.
                    String assetPath = photoAssetPath(id);
                    if (!"".equals(assetPath)) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.meldenex.com.provider.FileAssetProvider/" + assetPath));
                        intent =
                            Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                    return true;
                }
            }
            break;

            default:
            return super.onContextItemSelected(item);
        }
        // Reached for group 2 and for wallpaper or share choices that could not act; all of them
        // count as handled.
        return true;
    }

    /**
     * Maps a position to the full-size photo asset from Gallery153623_photo_files. This array is
     * separate from the thumbnail array PhotoAdapter uses, and both are indexed by the same
     * position. An empty entry returns "", which every caller treats as "no photo".
     */
    private String photoAssetPath(int i)
    {
        String[] photoFiles = getResources().getStringArray(
            R.array.Gallery153623_photo_files);
        if ("".equals(photoFiles[i])) {
            return "";
        }
        return "Gallery153623/gallery_742672_544672_153623/" + photoFiles[i];
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A setWallpaper we initiated has completed?
            if (wallpaperSetPending) {
                // Uses the receiver's context for the toast; the flag is cleared so later
                // wallpaper changes made elsewhere stay silent.
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                               Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Static, and takes a PhotoClickListener instead of holding the activity directly; taps flow
     * back through that listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
    	
    	private ImageCache imageCache = null;
        /**
         * Thumbnail asset names; their count is the number of rows in the list.
         */
        int photoFilesArrayRes = R.array.Gallery153623_photo_index_files;

        Resources resources;
        String[] photoFiles;

        private final LayoutInflater inflater;
        private int thumbSize;

        private PhotoClickListener clickListener;

        /**
         * cellHeight is used as both the width and the height of each square thumbnail.
         */
        public PhotoAdapter(Context context, int cellHeight, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
        	imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayRes);

            thumbSize = cellHeight;
            
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Get element from your dataset at this position
            // Replace the contents of the view with that element
            final PhotoViewHolder photoHolder =
                (PhotoViewHolder) holder;
            if (photoHolder == null) {
                return;
            }

            if (photoHolder.thumbnail != null) {
        		// Uses the same asset folder as photoAssetPath, but names from the thumbnail
        		// array.
        		String assetPath = "Gallery153623/gallery_742672_544672_153623/" + photoFiles[position]; // thumbnail
            ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, assetPath);
            // Tag the view with the asset path it should display
            photoHolder.thumbnail.setTag(assetPath);

        	BitmapDrawable bitmapDrawable = imageCache.getDrawable(assetPath, task);
        	if (bitmapDrawable != null) {
        		photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
        		// Image is already available, reset tag
        		photoHolder.thumbnail.setTag(null);
        	}
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the cell size computed in onCreate and the activity as its
            // click listener.
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

      
        /**
         * Serves as both the click handler and the context menu builder for one grid cell.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
                       View.OnCreateContextMenuListener
        {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int photoSize, PhotoClickListener listener) {
                super(view);

                this.listener = listener;
                view.setOnClickListener(this);
                // A context menu is attached only if at least one of its two actions is enabled,
                // so a long press on a cell with neither action shows no empty menu.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams match the thumbnail's parent in index_grid_entry;
                    // the cell is photoSize square.
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(photoSize, photoSize);
                    thumbnail.setLayoutParams(imageParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null)
                {
                    listener.openPhotoDetail(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each item's id, and the group ids 1 and 3 are the cases
                // onContextItemSelected switches on.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    @Override
protected boolean getHandleCustomWindowColor() {
    return false;
}

    @Override
protected boolean isToolbarEnabled() {
    return true;
}

@Override
public void onDestroy() {
    super.onDestroy();
        // Balances the registerReceiver in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(wallpaperSetReceiver);
}

@Override
public void onDelayedAdLoad() {
	super.onDelayedAdLoad();

	
     // Reloads the banner into the same contentAdLayout that onCreate filled, when the delayed ad
     // callback fires.
     LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
     AdLoader.loadBanner(this, contentAdLayout);
}

}
