/*
 * Shows a grid of thumbnails loaded from bundled assets and lets the user open a photo's detail
 * screen, share it, or set it as wallpaper from a long-press context menu. The adapter reads
 * thumbnail names from one string array, while the share and wallpaper actions resolve paths from
 * a second array through getPhotoAssetPath, so the same adapter position indexes both. Setting
 * wallpaper first checks storage write permission. It then exports the asset into the public
 * Pictures folder, registers it with the media store and offers a "set as" chooser, falling back
 * to the system picker or a direct WallpaperManager stream. A flag raised before a direct stream
 * write is cleared by a receiver for wallpaper-changed broadcasts, which also shows a success
 * message.
 */
package com.meldenex.com;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery153618 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Static so the static nested view holder can read it when deciding whether to attach a
	 * context menu.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once, when the class is loaded.
	 */
	private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
	private static MaterialChecker themeChecker = new MaterialChecker();
	/**
	 * -1 means no id has been assigned yet; onCreate fills it in.
	 */
	int galleryId = -1;

	private int selectedIndex = -1;
	/**
	 * Adapter position of the photo whose wallpaper action is waiting, kept so the permission
	 * callback can resume the action for the same item.
	 */
	private int selectedItemId;
	/**
	 * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
	 * so the success toast follows this activity's own change.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Square cell edge in pixels and number of grid columns, both computed from the display in
	 * onCreate.
	 */
	private int itemSize = 0;
	private int spanCount = 0;
	/**
	 * Set to 2 by the wallpaper action; onRequestPermissionsResult handles only that code itself.
	 */
	int permissionRequestCode;
	/**
	 * 0 selects a linear list, 1 a grid; any other value falls back to the linear list.
	 */
	private int layoutType = 1; // default to grid layout

	private Uri exportPhotoToPictures(final int itemId, final boolean wallpaper)
	{
		String photoFile = getPhotoAssetPath(itemId);

		if (!"".equals(photoFile))
		{
			Uri source = Uri.parse(photoFile);

			if (source != null)
			{
				String originalName = source.getLastPathSegment();
				// The extension keeps its dot: "b.png" gives ".png".
				String extension = originalName.substring(originalName.lastIndexOf("."));

				String outputFileName = originalName;

				if (wallpaper)
				{
					if (originalName == null || "".equals(originalName))
					{
						outputFileName = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						outputFileName = "wallpaper";
						extension = originalName.substring(originalName.lastIndexOf("."));
					}
				}
				else
				{
					if (originalName == null || "".equals(originalName))
					{
						outputFileName = "image";
						extension = ".jpg";
					}
				}

				File baseDirectory;

				// getExternalStoragePublicDirectory exists from API 8, so older releases build the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					baseDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Pokemon Wallpapers");
				}
				else
				{
					baseDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pokemon Wallpapers");
				}

				if (!baseDirectory.exists())
				{
					// Creates the folder and any missing parents before the first export into it.
					baseDirectory.mkdirs();
				}

				String uniqueFile = baseDirectory.getAbsolutePath();

				if (uniqueFile != null)
				{
					uniqueFile = uniqueFileUrl(uniqueFile, outputFileName, extension);
				}

				Uri destUri = null;
				File destination = null;

				if (uniqueFile != null)
				{
					destUri = Uri.parse(uniqueFile);

					if (destUri != null)
					{
						destination = new File(destUri.getPath());
					}
				}

				if (destination != null)
				{
					try
					{
						// openFd throws an IOException for assets stored compressed in the
						// package, which lands in the catch below.
						AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(photoFile);
						copyAssetToFile(fileDescriptor, destination);

						// prompt the media scanner to index the new file
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(scanIntent);

						return destUri;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// The destination URI is returned even when the copy failed, with any
						// partial copy removed, so callers must check that the file exists.
						destination.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return destUri;
					}
				}

				return destUri;
			}
		}

		return null;
	}

	private static String uniqueFileUrl(final String baseDirectoryPath, final String baseName, final String extension)
	{
		String attemptedName = baseName + extension;
		int attempts = 0;
		File nextAttempt = new File(baseDirectoryPath, attemptedName);

		while (nextAttempt.exists())
		{
			attempts++;
			attemptedName = baseName + attempts + extension;
			nextAttempt = new File(baseDirectoryPath, attemptedName);
		}

		return "file://" + baseDirectoryPath + File.separator + attemptedName;
	}

	/**
	 * Streams the asset region described by the descriptor into outputFile in 8 KB chunks,
	 * creating or truncating the file. Errors are printed and rethrown, so the caller can delete a
	 * partial copy; the streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, final File outputFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			byte[] buffer = new byte[8192];
			int count;

			inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((count = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, count);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}

				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an item index to its path under the gallery's asset folder. An empty array entry yields
	 * an empty string, which every caller treats as "no photo"; the index must lie within the
	 * array.
	 */
	private String getPhotoAssetPath(final int itemId)
	{
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery153618_photo_files);

		if (!"".equals(photoFiles[itemId]))
		{
			return "Gallery153618/gallery_742672_544672_153618/" + photoFiles[itemId];
		}

		return "";
	}

	/**
	 * Does nothing unless wallpaper is enabled.
	 */
	private void setPhotoAsWallpaper(final int itemId)
	{
		if (wallpaperEnabled)
		{
			// From GINGERBREAD on, or where the helper reports "set as" support, the image is
			// handed to another app; otherwise the asset is written straight to the wallpaper in
			// the else branch below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.supportsSetAs())
			{
				if (wallpaperEnabled)
				{
					String photoFile = getPhotoAssetPath(itemId);

					if (!"".equals(photoFile))
					{
						// wallpaperEnabled is true here, so the copy gets the "wallpaper" file
						// name.
						Uri exportedUri = exportPhotoToPictures(itemId, wallpaperEnabled);

						File photoImageFile = new File(exportedUri.getPath());
						String imagePath = photoImageFile.getAbsolutePath();
						String columnName = MediaStore.Images.Media.DATA;

						// Looks up a media-store row by the file's absolute path, so an already
						// indexed file reuses its existing content Uri.
						Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID}, columnName + "=? ", new String[] { imagePath }, null);
						Uri photoContentProviderUri = null;

						if (photoCursor != null && photoCursor.moveToFirst())
						{
							int photoId = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.Images.Media._ID));
							photoContentProviderUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
						}
						else if (photoImageFile.exists())
						{
							ContentValues photoValues = new ContentValues();
							photoValues.put(MediaStore.Images.Media.DATA, imagePath);
							photoContentProviderUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoValues);
						}

						if (photoCursor != null)
						{
							photoCursor.close();
						}

						if (photoContentProviderUri != null)
						{
							// ACTION_ATTACH_DATA is the "set as" action; the grant flags let the
							// chosen app open the content Uri.
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(photoContentProviderUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// no app handles the "set as" action, so fall back
								if (WallpaperUtils.hasWallpaperPicker())
								{
									// The system picker lets the user choose a wallpaper there
									// instead of applying this photo.
									WallpaperUtils.openWallpaperPicker(this);
								}
								else
								{
									try
									{
										if (!"".equals(photoFile))
										{
											try (InputStream stream = getResources().getAssets().open(photoFile))
											{
												// Raised before writing so the wallpaper-changed
												// broadcast caused by setStream shows the success
												// toast.
												wallpaperSetPending = true;
												WallpaperManager.getInstance(this).setStream(stream);
												getActivityTitleForAnalytics();
											}
											catch(IOException e2)
											{
												// Lowered on failure so a later, unrelated wallpaper
												// change shows no success toast.
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException ee)
									{
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Older releases without "set as" support skip export and media-store work and
				// stream the asset straight to WallpaperManager.
				String photoFile = getPhotoAssetPath(itemId);

				if (!"".equals(photoFile))
				{
					try (InputStream stream = getResources().getAssets().open(photoFile))
					{
						wallpaperSetPending = true;
						WallpaperManager.getInstance(this).setStream(stream);
						getActivityTitleForAnalytics();
					}
					catch(IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 belongs to the wallpaper action: a grant resumes it for the stored item, while a
		// denial or an empty result (a cancelled request) does nothing.
		switch (requestCode)
		{
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setPhotoAsWallpaper(selectedItemId);

				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Offers the photo through an ACTION_SEND chooser whose EXTRA_STREAM is a content Uri served
	 * by the app's asset provider, so sharing makes no export and requests no storage permission.
	 * An empty asset path cancels the share.
	 */
	private void shareImage(final int itemId)
	{
		Intent imageIntent = null;

		if (shareEnabled)
		{
			imageIntent = new Intent(Intent.ACTION_SEND);
			imageIntent.setType("image/jpeg");
			String photoFile = getPhotoAssetPath(itemId);

			if (!"".equals(photoFile))
			{
				imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.meldenex.com.provider.FileAssetProvider/" + photoFile));
				imageIntent = Intent.createChooser(imageIntent, getString(R.string.share_using));
			}
			else
			{
				imageIntent = null;
			}
		}

		if (imageIntent != null)
		{
			startActivity(imageIntent);
		}
	}

	/**
	 * Loads the detail activity by name and starts it with the tapped position as
	 * "index_position"; CLEAR_TOP brings an existing instance forward and closes activities above
	 * it. If the class cannot be found, the tap is ignored.
	 */
	@Override
	public final void openPhotoDetail(int index)
	{
		try
		{
			Class<?> detailClass = Class.forName("com.meldenex.com.Gallery153618_Content");
			Intent intent = new Intent(this, detailClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index); IntentLauncher.start(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery153618_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * True only when the current theme matches "material".
	 */
	@Override
	protected boolean isParentReachable()
	{
		return themeChecker.matches(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Menu items carry the action in their group id (1 wallpaper, 3 share, as added in
	 * onCreateContextMenu) and the photo's adapter position in their item id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();

		// The item id is the adapter position captured when the menu was built; NO_POSITION
		// means the holder had no position then.
		if (itemId != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1: // set as wallpaper
				{
					if (wallpaperEnabled)
					{
						// Stored in fields because the dialog listener and the permission callback
						// run later and read them there.
						permissionRequestCode = 2;
						selectedItemId = itemId;

						// exporting the image needs storage write permission
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// The rationale dialog appears once the user has refused before; OK
							// issues the same request, Cancel drops the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String requestMessage = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
											{
												ActivityCompat.requestPermissions(Gallery153618.this,
													new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

												break;
											}

											case DialogInterface.BUTTON_NEGATIVE:
											default:
											{
												break;
											}
										}
									}
								};

								AlertDialog attemptedWallpaperDialog = new AlertDialog.Builder(this)
								.setMessage(requestMessage)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create();

								attemptedWallpaperDialog.show();
							}
							else
							{
								ActivityCompat.requestPermissions(this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						}
						else
						{
							// Permission is already held, so the wallpaper is set at once.
							setPhotoAsWallpaper(selectedItemId);
						}
					}

					return true;
				}

				case 2: // save
				{
					return true;
				}

				case 3: // share
				{
					if (shareEnabled)
					{
						shareImage(itemId);
					}

					return true;
				}
			}

			// Group ids not handled above fall through to the base class.
			return super.onContextItemSelected(item);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver gets broadcasts for the
		// activity's whole life, including while it is paused.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (galleryId == -1)
		{
			galleryId = ContentIdProvider.getId(this);
		}

		setToolbarTitle(R.string.Gallery153618_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();

			// Cells start at a third of the shorter screen side. On a 1000x1920 display itemSize
			// is min(333, 640) = 333 and spanCount is 1000 / 333 = 3. Since 3 < 3.003, it rises to
			// 4 and itemSize becomes 1000 / 4 = 250. On 1080x1920 the division is exact, giving 3
			// columns of 360.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;

			// Rounds the column count up when the width is not an exact multiple of the cell size.
			if (spanCount < ((double) (display.getWidth()) / (double) itemSize))
			{
				++spanCount;
			}

			// Recomputes the cell size so spanCount cells fill the width, dropping any remainder
			// of at most spanCount - 1 pixels.
			itemSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case 0:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}

				case 1:
				{
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}

				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, itemSize, this);

			if (layoutType == 1)
			{
				// Spacing is added only for the grid, matching the GridLayoutManager chosen above.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout bottomBannerAdLayout = findViewById(R.id.contentAdLayout);
		// Banner setup is repeated in onDelayedAdLoad.
		AdLoader.loadBanner(this, bottomBannerAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout bottomBannerAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, bottomBannerAdLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the success toast only for a change this activity started, then lowers the flag so
	 * later broadcasts are ignored.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent data)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Binds one square thumbnail per entry of the index-files array, each itemSize pixels wide.
	 * Taps and context menus report the holder's adapter position to the listener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
	{
		private int itemSize;
		private final LayoutInflater inflater;
		String[] photoFiles;
		private ImageCache imageLoader = null;
		private PhotoClickListener clickListener;

		int photoFilesArrayId = R.array.Gallery153618_photo_index_files;
		Resources resources;

		public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.itemSize = itemSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int i)
		{
			if (holder != null && holder.thumbnail != null)
			{
				// The view is tagged with the path it now waits for. On a cache hit the image is
				// set and the tag cleared at once; on a miss the cache receives loadTask for this
				// view and path.
				final String assetPath = "Gallery153618/gallery_742672_544672_153618/" + photoFiles[i];
				final ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, assetPath);
				holder.thumbnail.setTag(assetPath);
				BitmapDrawable cacheDrawable = imageLoader.getDrawable(assetPath, loadTask);

				if (cacheDrawable != null)
				{
					holder.thumbnail.setImageDrawable(cacheDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflating with the parent and attachToRoot false lets the entry use the parent's
			// layout params without being added twice.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, itemSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public PhotoViewHolder(View view, final int itemSize, PhotoClickListener clickListener)
			{
				super(view);
				listener = clickListener;
				view.setOnClickListener(this);

				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);

				if (thumbnail != null)
				{
					// Forces the thumbnail to an itemSize-by-itemSize square regardless of the
					// image's own size.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view)
			{
				if (listener != null)
				{
					listener.openPhotoDetail(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position becomes each menu item's id, which onContextItemSelected
				// reads back; the group id picks the action.
				int entryId = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(1, entryId, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(3, entryId, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
