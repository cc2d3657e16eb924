/*
 * Shows one full-size gallery photo. AndromoActivity.onCreate first calls setContentView, which
 * builds the ImageView; this onCreate then takes the asset path from the photo-file array and the
 * intent's index, and fetches it through ImageCache. A cache hit is shown at once. A miss leaves
 * the view empty until ImageLoadTask decodes the asset and, finding the view's tag still equal to
 * the path, sets it. Subclasses reuse all of this by overriding the array, folder, title and
 * parent hooks.
 */
package com.meldenex.com;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full-size photo at extra "index_position" of Gallery153618_photo_files.
 */
public class Gallery153618_Content extends AndromoActivity {

    /**
     * Static, so every photo screen shares one checker; only isParentReachable reads it.
     */
    private static MaterialChecker themeChecker = new MaterialChecker();

    ImageView photo;

    /**
     * onCreate reads the array, folder and title only through these hooks, so a subclass that
     * overrides them gets the whole screen.
     */
    protected int getPhotoFilesArray() {
        return R.array.Gallery153618_photo_files;
    }

    protected String getPhotoFolder() {
        return "Gallery153618/gallery_742672_544672_153618/";
    }

    protected int getTitleId() {
        return R.string.Gallery153618_activity_title;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {Gallery153618.class.getName()};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getTitleId());

        // A missing extra gives 0. An index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = getPhotoFolder() + getResources().getStringArray(getPhotoFilesArray())[index];
        // The tag must name the asset before getDrawable can start the load, because the load sets
        // the image only while the tag matches.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this).getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(getTitleId());
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The up arrow appears only when the app theme's resource name contains "material", in any
        // case.
        return themeChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
