/*
 * Reuses all of Gallery153618_Content's screen for a second gallery, swapping only the photo
 * array, asset folder, title and up target that its onCreate and up handling read.
 */
package com.meldenex.com;

/**
 * Shows the full-size photo at extra "index_position" of Gallery153623_photo_files.
 */
public class Gallery153623_Content extends Gallery153618_Content {

    @Override
    protected int getPhotoFilesArray() {
        return R.array.Gallery153623_photo_files;
    }

    @Override
    protected String getPhotoFolder() {
        return "Gallery153623/gallery_742672_544672_153623/";
    }

    @Override
    protected int getTitleId() {
        return R.string.Gallery153623_activity_title;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {Gallery153623.class.getName()};
    }
}
