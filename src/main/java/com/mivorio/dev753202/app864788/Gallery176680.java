/*
 * Shows a grid of photo thumbnails bundled in the app's assets and lets the user open one, share
 * it, or use it as wallpaper. onCreate sizes square columns from the display and hands them to
 * PhotoAdapter, whose view holders report taps through PhotoSelectionCallback and build a context
 * menu whose group id picks the action in onContextItemSelected. The wallpaper action first needs
 * write-storage permission, so the chosen position is kept in pendingMenuPosition until
 * onRequestPermissionsResult resumes it. Setting wallpaper either copies the asset to the public
 * Pictures folder and offers it to a set-as chooser, or streams it straight to WallpaperManager,
 * with wallpaperPending letting WallpaperReceiver confirm success.
 */
package com.mivorio.dev753202.app864788;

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
import android.content.res.AssetManager;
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

public class Gallery176680 extends MivorioActivity implements PhotoSelectionCallback {

  /**
   * -1 means not yet resolved; onCreate fills it from AdKeyResolver only while it still holds -1.
   */
  int adKey = -1;

  /**
   * Static and computed once per class load, so the static nested view holder can read it when
   * deciding whether to offer a context menu and a wallpaper item.
   */
  private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperBlocked();
  private static boolean shareEnabled = true;

  private int lastIndex = -1;

  /**
   * Set just before an image is streamed to WallpaperManager and cleared on failure or after
   * WallpaperReceiver shows its success toast, so the toast follows only wallpaper changes started
   * here.
   */
  private boolean wallpaperPending = false;

  /**
   * Read by the rationale dialog's click handler when it requests the permission; set to 2, the
   * code onRequestPermissionsResult matches.
   */
  int permissionRequestCode;

  /**
   * Saved before asking for permission, because the grant arrives later in
   * onRequestPermissionsResult, which needs the position the menu was opened on.
   */
  private int pendingMenuPosition;

  private Uri copyAssetToPictures(int menuPosition, boolean isWallpaper) {

    String backingFile = getPhotoPath(menuPosition);

    if (backingFile == "")
      return null;

    Uri backingUri = Uri.parse(backingFile);

    if (backingUri == null)
      return null;

    // Keep the extension of the backing image for the copy
    String filename = backingUri.getLastPathSegment();
    // The extension keeps its dot: for an asset named sunset.png, lastIndexOf finds the dot and
    // this yields ".png".
    String extension = filename.substring(filename.lastIndexOf("."));

    // Wallpaper copies are always named "wallpaper" plus the source extension, so repeated copies
    // become wallpaper.png, wallpaper1.png and so on; other copies keep the asset's own name.
    if (isWallpaper) {

      if (filename == null || "".equals(filename)) {
        filename = "wallpaper";
        extension = ".jpg";
      }
      else {
        extension = filename.substring(filename.lastIndexOf("."));
        filename = "wallpaper";
      }
    }
    else {

      if (filename == null || "".equals(filename)) {
        filename = "image";
        extension = ".jpg";
      }

    }

    File pictureFile = null;

    // getExternalStoragePublicDirectory exists from API 8 on; older releases build the same
    // Pictures path by hand from the storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      pictureFile = new File(
          Environment
              .getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES),
              File.separator + "Kata-kata Mutiara");
    }
    else {

      pictureFile = new File(Environment.getExternalStorageDirectory()
          + File.separator + "Pictures" + File.separator
          + "Kata-kata Mutiara");
    }

    File dest = null;
    Uri destUri = null;

    // Create the gallery folder if it doesn't exist yet
    if (!pictureFile.exists())
      pictureFile.mkdirs();

    String path = pictureFile.getAbsolutePath();
    if (path != null) {

      // Never overwrites an existing file: uniqueFileUri appends a counter until the name is free.
      String destStr = uniqueFileUri(path, filename, extension);
      destUri = destStr == null ? null : Uri.parse(destStr);
      dest = destUri == null ? null : new File(destUri.getPath());
      if (dest != null) {

        try {

          AssetManager assetManager = getResources().getAssets();
          AssetFileDescriptor fd = assetManager.openFd(backingFile);
          copyStream(fd, dest);

          // Let the media scanner pick up the new file
          Intent scanIntent = new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
          // The scan lets MediaStore index the copy, which findMediaUri later looks up by path.
          sendBroadcast(scanIntent);

        } catch (IOException e) {
          e.printStackTrace();
          destUri = null;
        }
      }
    }

    return destUri;
  }

  /**
   * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns its
   * content Uri. If no row exists yet, for example because the scan has not finished, it inserts a
   * row for the existing file and returns what the insert returns; a missing file gives null.
   */
  private static Uri findMediaUri(Context context, File imageFile) {
    String filePath = imageFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Images.Media._ID },
        MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

    if (cursor != null && cursor.moveToFirst()) {
      // With a row id of 42 this returns the images content Uri with "/42" appended.
      int id = cursor.getInt(cursor
          .getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    // Reached when the query matched no row, so the cursor still needs closing.
    if (cursor != null)
      cursor.close();

    if (imageFile.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);
      return context.getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    return null;
  }

  private static String uniqueFileUri(String basepath, String baseName,
      String ext) {
    String s = baseName + ext;
    File f = new File(basepath, s);
    int i = 0;

    while (f.exists()) {
      i++;
      s = baseName + i + ext;
      f = new File(basepath, s);
    }

    return "file://" + basepath + File.separator + s;
  }

  /**
   * Copies the asset in 8 KB chunks until read reports end of stream, closes both streams in the
   * finally block, and rethrows any IOException after logging it so the caller can discard the
   * destination Uri.
   */
  private static void copyStream(AssetFileDescriptor fd, File dest)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {

      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(fd.createInputStream());

      out = new BufferedOutputStream(new FileOutputStream(dest));
      while (true) {
        int readCount = in.read(buffer);
        if (readCount == -1) {
          break;
        }
        out.write(buffer, 0, readCount);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a grid position to an asset path through the photo_files string array; an empty entry
   * yields "", which every caller treats as no photo. The position must lie within the array or
   * indexing throws.
   */
  private String getPhotoPath(int position) {
    // Get the photo file names from the resource
    String[] photoFilesResource = getResources().getStringArray(
        R.array.Gallery176680_photo_files);

    String photoFilePath = "";

    // Prefix the asset folder if there is a photo at that position
    if (!"".equals(photoFilesResource[position]))
      photoFilePath = "Gallery176680/gallery_864788_753202_176680/"
          + photoFilesResource[position];

    return photoFilePath;
  }

  /**
   * From Gingerbread on, or when WallpaperSupport.useSetAs() asks for it, the work goes to
   * setAsImage; otherwise the asset is streamed straight to WallpaperManager. The pending flag is
   * set before the call so the change broadcast finds it.
   */
  private void setWallpaper(int menuPosition) {

    // Only set wallpaper if it is enabled
    if (wallpaperEnabled) {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
          || WallpaperSupport.useSetAs()) {
        setAsImage(menuPosition);
      }
      else {

        String backingImageFile = getPhotoPath(menuPosition);
        if (backingImageFile != "") {

          try {
            wallpaperPending = true;
            InputStream ims = this.getResources().getAssets()
                .open(backingImageFile);
            WallpaperManager.getInstance(this)
                .setStream(ims);
            ims.close();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(Gallery176680.this,
                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                .show();
          }
        }
      }
    }
  }

  /**
   * Copies the photo, resolves the copy to a MediaStore content Uri and sends an
   * ACTION_ATTACH_DATA chooser with read and write grants. If nothing can start the chooser, it
   * falls back to WallpaperSupport's alternative picker or to streaming the asset directly; any
   * null along the way ends it silently.
   */
  private void setAsImage(int menuPosition) {

    // Copy the photo out of the assets and offer it to a set-as chooser
    if (wallpaperEnabled) {

      String backingImageFile = getPhotoPath(menuPosition);
      if (backingImageFile != "")
      {

       // wallpaperEnabled is true inside this branch, so the copy is always made under the
       // "wallpaper" name.
       Uri uri = copyAssetToPictures(menuPosition, wallpaperEnabled);
       if (uri == null)
         return;
       File file = new File(uri.getPath());

       // The chooser gets a MediaStore content Uri rather than the file Uri, so the receiving app
       // reads the image through the content resolver with the granted flags.
       Uri destUri = findMediaUri(this, file);

      if (destUri == null)
        return;

      Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
      intent.setDataAndType(destUri, "image/*");
      intent.putExtra("mimeType", "image/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

      final Intent chooserIntent = Intent.createChooser(intent,
          getString(R.string.set_as_chooser_title));
      // NEW_TASK lets the chosen set-as activity run in its own task.
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      try {
        startActivity(chooserIntent);
      } catch (ActivityNotFoundException ex) {
        // Nothing can handle set-as - use the alternative picker if there is
        // one, otherwise set the wallpaper directly

        if (WallpaperSupport.hasAlternativePicker()) {
          WallpaperSupport.openAlternativePicker(this);
        }
        else {

          if (backingImageFile != "") {

            try {
              wallpaperPending = true;
              InputStream ims = this.getResources().getAssets()
                  .open(backingImageFile);
              WallpaperManager.getInstance(this)
                  .setStream(ims);
              ims.close();
            } catch (IOException e) {
              wallpaperPending = false;
              Toast.makeText(Gallery176680.this,
                  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                  .show();
            } catch (NullPointerException e) {
              // Unknown failure - do nothing
            }
          }
        }
      }
      }
    }
  }

  @Override
  protected final boolean isHomeActivity() {
    // Tells the base activity this screen is not the home screen.
    return false;
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery176680_activity_title);
  }

  @Override
  protected final boolean isAdEnabled() {
    // Asks the shared static adHelper, passing the literal "none" as the key.
    return adHelper.isEnabled(this, "none");
  }

  @Override
  protected final void setContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Static, so one helper is shared by every instance of this activity.
   */
  private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

  @Override
  public final void refreshAds() {
    // The base refresh runs first, then the banner in the content ad slot is reloaded.
    super.refreshAds();
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
  }

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;
  /**
   * columnWidth and columnCount are filled in onCreate from the display size.
   */
  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid layout in onCreate; 0 or any other value gives a single list.
   */
  private int layoutType = 1;

  /**
   * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. Being an
   * inner class, it reads and clears the activity's wallpaperPending flag, so any wallpaper change
   * while the flag is set shows the success toast once.
   */
  final class WallpaperReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

      if (wallpaperPending) {

        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {

    // The view holders add each item with the adapter position as its id and the action as its
    // group id; -1 falls through to the base class.
    int position = item.getItemId();
    if (position != -1) {

      switch (item.getGroupId()) {

      case 1:
        // Wallpaper
        if (wallpaperEnabled)
        {
          // Code and position are stored before any permission path, so both the dialog handler
          // and the later result callback can use them.
          permissionRequestCode = 2;
          pendingMenuPosition = position;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);

              final DialogInterface.OnClickListener onPermissionDialogClick = new DialogInterface.OnClickListener()
              {

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  switch (which) {

                  case DialogInterface.BUTTON_POSITIVE: {
                    ActivityCompat.requestPermissions(Gallery176680.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    break;
                  }
                  }
                }

              };

              android.support.v7.app.AlertDialog.Builder requestDialog = new android.support.v7.app.AlertDialog.Builder(this);
              requestDialog.setMessage(message);
              requestDialog.setPositiveButton(android.R.string.ok, onPermissionDialogClick);
              requestDialog.setNegativeButton(android.R.string.cancel, onPermissionDialogClick);
              requestDialog.create().show();

            } else {

              // No explanation needed, we can request the permission.
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
          } else {

            // If the we already have permission proceed
            setWallpaper(position);

            // Otherwise the result of the request will be handled below
          }
        }
        // The item counts as handled even when wallpaper is disabled and nothing happens.
        return true;
      case 2:
        return true;
      case 3:
        // Share
        if (shareEnabled) {
          Intent shareIntent = null;
          if (shareEnabled != false) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            intent.setType("image/jpeg"); /* This example is sharing jpeg images. */

            String photoUriPath = getPhotoPath(position);
            if (photoUriPath != "") {

              // The stream Uri names the asset path under this package's provider authority, so,
              // unlike the wallpaper path, sharing copies nothing to storage.
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.content.ContentResolver.SCHEME_CONTENT +
                  "://" + "com.mivorio.dev753202.app864788" + ".provider.FileAssetProvider/" + photoUriPath));
              shareIntent = Intent.createChooser(intent, getString(
                  R.string.share_using));
            }
          }
          if (shareIntent != null)
            startActivity(shareIntent);
        }
        return true;
      default:
        return super.onContextItemSelected(item);
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The receiver is registered before the layout is built and paired with the unregister in
    // onDestroy.
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    if (adKey == -1)
      adKey = AdKeyResolver.resolve(this);

    initLayout();

    // Obtain the recycler view
    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null) {
      // Determine the default column width as a third of the smallest display
      // dimension
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay();
      // On a 1080x1920 display: min(360, 640) = 360 and 1080 / 360 = 3 columns. In landscape
      // 1920x1080: min(640, 360) = 360, and the integer division 1920 / 360 gives 5.
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / columnWidth;

      // Check to see if we can do the requested number of columns - if not add
      // 1 to it to fill the screen
      if (columnCount < display.getWidth() / (double) columnWidth)
        columnCount++;

      // Recalculate column width to fill screen
      columnWidth = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
      case 0: // LinearLayout
        layoutManager = new LinearLayoutManager(this);
        break;
      case 1: // GridLayout
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
        break;
      }
      recyclerView.setLayoutManager(layoutManager);

      // The activity itself is passed as the callback, so a thumbnail tap lands in
      // onPhotoSelected.
      adapter = new PhotoAdapter(this, columnWidth, this);

      if (layoutType == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);

    }

    // The banner is loaded whether or not the recycler view was found.
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);

  }
  /**
   * Field initializers run in the constructor, so the receiver exists before onCreate registers
   * it.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregister the broadcast receiver we registered for wallpaper changes
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection

    boolean handled = true;

    switch (item.getItemId()) {
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }

    return handled;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      // An empty grantResults means the request was cancelled, so the wallpaper is set only on an
      // explicit grant, for the position saved when the menu item was chosen.
      case 2: {
        // If request is cancelled, do nothing
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          setWallpaper(pendingMenuPosition);
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Loads the content screen's class by name, uses CLEAR_TOP so an existing instance in the back
   * stack is brought forward, and passes the position as "index_position". If the class cannot be
   * loaded, the tap has no effect.
   */
  @Override
  public final void onPhotoSelected(int position) {
    try {

      // Open the content screen for the selected photo
      String activity = "com.mivorio.dev753202.app864788.Gallery176680_Content";

      Class<?> activityClass = Class.forName(activity);
      Intent launchIntent = new Intent(this, activityClass);
      launchIntent
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      launchIntent.putExtra("index_position", position);
      ActivityLauncher.start(this, launchIntent);
    } catch (ClassNotFoundException e) {
    }
  }

  /**
   * Makes one square cell per entry of the photo_index_files array; the same positions index
   * photo_files in the activity, so the two arrays must stay in the same order.
   */
  public static final class PhotoAdapter extends
      RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    int photoArrayId = R.array.Gallery176680_photo_index_files;
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    Resources resources;

    String[] photoFiles;
    private final PhotoSelectionCallback clickListener;
    private int columnWidth;

    public PhotoAdapter(Context context, int columnWidth,
        PhotoSelectionCallback listener) {

      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoArrayId);
      this.columnWidth = columnWidth;

      clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(PhotoViewHolder holder, int position) {
      // The thumbnail is tagged with its asset path before the cache is asked; when the cache
      // returns a drawable at once it is shown and the tag cleared, otherwise the tag stays and
      // the image comes through the task given to the cache.
      if (holder != null
          && holder.thumbnail != null) {

        String relativePath = "Gallery176680/gallery_864788_753202_176680/" + photoFiles[position];
        ImageLoadTask task = new ImageLoadTask(holder.thumbnail, relativePath);
        holder.thumbnail.setTag(relativePath);
        BitmapDrawable image = imageCache.getDrawable(relativePath, task);
        if (image != null) {
          holder.thumbnail.setImageDrawable(image);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Inflates with the parent's context, so the entry takes the host view's theme.
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      // Inflate the grid entry
      View v = inflater.inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(v, columnWidth, clickListener);
    }

    /**
     * Sizes each thumbnail to a columnWidth square and registers the context menu listener only
     * when wallpaper or sharing is enabled, so with both off a long press opens no menu.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;

      private final PhotoSelectionCallback clickListener;

      public PhotoViewHolder(View itemView, int columnWidth,
          PhotoSelectionCallback listener) {
        super(itemView);

        clickListener = listener;
        itemView.setOnClickListener(this);

        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail
              .setLayoutParams(new LinearLayout.LayoutParams(
                  columnWidth, columnWidth));
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition can be -1 while the item is being removed; the value is passed on
          // unchanged.
          int position = getAdapterPosition();
          clickListener.onPhotoSelected(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view,
          ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Group 1 is matched as wallpaper and group 3 as share in onContextItemSelected, while
          // the item id carries the position.
          menu.add(1, position, 0,
              R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
          menu.add(3, position, 0,
              R.string.photo_context_menu_share);
        }
      }
    }
  }
}
