/*
 * Full-screen photo viewer: a ViewPager pages through the image assets listed in the
 * Gallery176680_photo_files array, with one PhotoViewerFragment per entry built by the inner
 * adapter. Caption visibility is one activity-wide flag, captionState. It is pushed to pages as
 * they are selected or scrolled, toggled for all live pages from the options menu, and kept across
 * recreation through the saved-state bundle. Sharing copies the asset into app storage and sends
 * it through a FileProvider URI. Setting a wallpaper first passes a storage-permission check, then
 * either offers a "set as" chooser on an exported copy or streams the asset to WallpaperManager,
 * with the inner receiver confirming a direct write.
 */
package com.mivorio.dev753202.app864788;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery176680_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentIndex;
    /**
     * Static, so one helper is shared by every instance of this activity; isAdEnabled queries it
     * with the argument "none".
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * index_position extra.
     */
    private boolean restoreIndexOnStart;
    /**
     * False when DeviceSupport reports wallpapers as blocked; it gates the wallpaper menu items,
     * setWallpaper and setAsImage.
     */
    private boolean wallpaperEnabled;
    /**
     * Gates the share menu items and both share-intent builders, which return null when it is
     * false.
     */
    private boolean shareEnabled;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle.
     */
    private boolean captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write, and cleared on an IOException or by
     * WallpaperSetReceiver once it has shown the success toast.
     */
    private boolean wallpaperPending;
    /**
     * Caption visibility applied to every page: new fragments get it from getItem, and live ones
     * get it from updateFragment and the captions menu item.
     */
    private boolean captionState;
    /**
     * Set to 2 by ensureStoragePermission and used by the rationale dialog's request, so that
     * result reaches case 2 of onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Stays null until onCreate, then is handed to each fragment the adapter creates.
     */
    private ImageCache imageCache;

    /**
     * Starting defaults; onCreate replaces captionState with the saved value or with
     * captionsEnabled.
     */
    public Gallery176680_Content()
    {
        currentIndex = -1;
        restoreIndexOnStart = true;
        wallpaperEnabled = !DeviceSupport.isWallpaperBlocked();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperPending = false;
        captionState = captionsEnabled;
        imageCache = null;
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isAdEnabled()
    {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each of the two Unpinned detail styles for its Pinned counterpart, e.g.
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style from
     * the base class is returned unchanged.
     */
    @Override
    public final int getThemeResId()
    {
        int style = super.getThemeResId();
        if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        return style != R.style.DetailOverrides_UnpinnedNoImage ? style : R.style.DetailOverrides_PinnedNoImage;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initLayout();
        // captionState and imageCache are set before the adapter is attached, so fragments made by
        // getItem receive the restored caption state and the cache.
        if(bundle != null)
        {
            // A bundle without the key shows captions.
            captionState = bundle.getBoolean("CaptionState", true);
        } else
        {
            captionState = captionsEnabled;
        }
        imageCache = ImageCache.getInstance(this);
        // Listens for system wallpaper changes to confirm a direct write; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dip gap between pages, converted to pixels for this
        // display; e.g. 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if(restoreIndexOnStart)
        {
            // -1 means no page was requested, which leaves the pager on its first page.
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if(extras != null)
                position = extras.getInt("index_position", -1);
            // Passing false jumps to the page without the scroll animation.
            if(position != -1)
                pager.setCurrentItem(position, false);
        }
        // Loads the content-placement banner into contentAdLayout; refreshAds repeats this after
        // the base refresh.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onStop()
    {
        super.onStop();
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery176680_activity_title);
    }

    /**
     * Clears the pager's active view and reapplies the caption state to the fragment at position.
     */
    public final void onPageSelected(int position)
    {
        pager.activeView = null;
        updateFragment(position, captionState, false);
    }

    /**
     * Reapplies the caption state to page position and the page after it. An index past the end is
     * ignored by updateFragment.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saved under "CaptionState", the key read back by onCreate and onRestoreInstanceState.
        if(bundle != null)
            bundle.putBoolean("CaptionState", captionState);
    }

    protected void onRestoreInstanceState(Bundle bundle)
    {
        if(bundle != null)
            captionState = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Applies caption visibility to one page. instantiateItem returns the adapter's existing
     * fragment for position, or builds one through getItem, and records it in photoFragments.
     * Positions outside 0..count-1 are skipped, e.g. position+1 from onPageScrolled on the last
     * page. animate is true only for the menu toggle.
     */
    private void updateFragment(int position, boolean visible, boolean animate)
    {
        if(position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if(fragment != null)
                fragment.setCaptionVisible(visible, animate);
        }
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Items are told apart by group id, 1 for wallpaper and 3 for share, which
     * onContextItemSelected switches on; both items use item id 0.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        // Share is added in code rather than from the menu resource, with the R.id.share id that
        // onOptionsItemSelected handles.
        if(shareEnabled)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(item != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps share in the action bar.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the descriptor's data into file in 8 KB chunks until read returns -1, then closes
     * both streams.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file)
        throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            byte buffer[] = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            do
            {
                int read = input.read(buffer);
                if(read == -1)
                    break;
                output.write(buffer, 0, read);
            } while(true);
        }
        catch(Throwable throwable)
        {
            // I/O failures are logged; every failure closes the streams and is rethrown
            if(throwable instanceof IOException)
                throwable.printStackTrace();
            try
            {
                if(input != null)
                    input.close();
                if(output != null)
                    output.close();
            }
            catch(IOException closeException)
            {
                closeException.printStackTrace();
                throw closeException;
            }
            throw throwable;
        }
        // On the success path, closing flushes the buffered output, so a close failure means the
        // copy may be incomplete; it is rethrown.
        try
        {
            input.close();
            output.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
    }

    /**
     * Returns a MediaStore content URI for file. A row whose _data equals the absolute path is
     * reused, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. Otherwise, if the file exists, a new row
     * holding only _data is inserted and its URI returned; if not, the result is null.
     */
    private static Uri findMediaUri(Context context, File file)
    {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
            "_id"
        }, "_data=? ", new String[] {
            path
        }, null);
        if(cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The cursor is closed on both the found and the not-found paths.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if(cursor != null)
            cursor.close();
        if(file.exists())
        {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else
        {
            return null;
        }
    }

    // Adds a counter to the name until no file of that name exists in the directory.
    private static String uniqueFileUri(String directory, String name, String extension)
    {
        String fileName = name + extension;
        int i = 0;
        // For example, name "wallpaper" and extension ".jpg", with wallpaper.jpg and
        // wallpaper1.jpg present, stop at wallpaper2.jpg.
        for(File file = new File(directory, fileName); file.exists(); file = new File(directory, fileName))
        {
            i++;
            fileName = name + i + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    // Copies the photo asset into the public pictures folder and returns the new file's URI.
    private Uri exportPhoto(int position, boolean asWallpaper)
    {
        // An empty path means the position has no photo, and null is returned.
        String path = getPhotoPath(position);
        File file = null;
        if(path != "")
        {
            Uri assetUri = Uri.parse(path);
            if(assetUri != null)
            {
                String name = assetUri.getLastPathSegment();
                // The extension runs from the last dot, e.g. "rose.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                // Wallpaper exports keep the extension but are named "wallpaper", so repeated
                // exports become wallpaper1, wallpaper2 and so on; other exports keep the asset's
                // name.
                if(asWallpaper)
                {
                    if(name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if(name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // getExternalStoragePublicDirectory exists from API 8, so older devices build the
                // Pictures path under external storage by hand; both branches add the same named
                // subfolder.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kata-kata Mutiara");
                else
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kata-kata Mutiara");
                // If the folder cannot be created, the copy below throws and null is returned.
                if(!directory.exists())
                    directory.mkdirs();
                String target = directory.getAbsolutePath();
                if(target != null)
                    target = uniqueFileUri(target, name, extension);
                Uri fileUri;
                if(target != null)
                {
                    fileUri = Uri.parse(target);
                    if(fileUri != null)
                        file = new File(fileUri.getPath());
                } else
                {
                    fileUri = null;
                }
                if(file != null)
                    try
                    {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws and null is returned. The scan broadcast asks the media
                        // scanner to index the new file.
                        copyStream(getResources().getAssets().openFd(path), file);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        fileUri = null;
                    }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * One listener serves both OK and Cancel; it tells them apart by the button argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener)
    {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The captions toggle is handled after the switch; every other item returns from inside
        // it.
        int itemId = item.getItemId();
        if(itemId != R.id.captions)
        {
            switch(itemId)
            {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;

            case R.id.share:
                // Nothing starts when sharing is off or the copy fails, because the chooser is
                // then null.
                Intent intent = createShareChooser(pager.getCurrentItem());
                if(intent != null)
                    startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
            }
        }
        // Flips the shared flag and animates the change on the visible page, then sets it without
        // animation on every other page whose fragment is still referenced. Pages with no live
        // fragment pick up captionState from getItem when they are rebuilt.
        captionState = !captionState;
        int currentItem = pager.getCurrentItem();
        updateFragment(currentItem, captionState, true);
        for(int i = 0; i < pagerAdapter.getCount(); i++)
        {
            WeakReference<Fragment> reference = pagerAdapter.photoFragments.get(i);
            PhotoViewerFragment fragment;
            if(reference != null)
                fragment = (PhotoViewerFragment)reference.get();
            else
                fragment = null;
            if(i != currentItem && fragment != null)
                fragment.setCaptionVisible(captionState, false);
        }

        return true;
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        int currentItem = pager.getCurrentItem();
        // Group 2 is consumed with no action; any other unknown group goes to the base class.
        if(currentItem != -1)
        {
            switch(item.getGroupId())
            {
            default:
                return super.onContextItemSelected(item);

            case 3:
                if(shareEnabled)
                {
                    Intent intent = createShareChooser(currentItem);
                    if(intent != null)
                        startActivity(intent);
                }
                break;

            case 1:
                if(wallpaperEnabled)
                    ensureStoragePermission();
                break;

            case 2:
                break;
            }
            return true;
        } else
        {
            return super.onContextItemSelected(item);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        switch(requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;

        // Matches the code used by ensureStoragePermission. An empty
        // result from a cancelled request does nothing.
        case 2:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaper(pager.getCurrentItem());
            break;
        }
    }

    /**
     * Asks for storage write access before a wallpaper export. If access is already granted,
     * setWallpaper runs at once. Otherwise a rationale dialog comes before the request when the
     * platform asks for one, and the result arrives in onRequestPermissionsResult under code 2.
     */
    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Any other button closes the dialog without a request.
                        if(which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery176680_Content.this, new String[] {
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, permissionRequestCode);
                    }
                });
            else
                ActivityCompat.requestPermissions(this, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2);
        } else
        {
            setWallpaper(pager.getCurrentItem());
        }
    }

    // Copies the photo into the app's files folder and builds a send intent for it.
    private Intent buildShareIntent(int position)
    {
        if(shareEnabled)
        {
            // Assets live inside the APK, so the photo is copied to a real file that FileProvider
            // can expose to the receiving app.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String path = getPhotoPath(position);
            if(path != "")
            {
                String extension = path.substring(path.lastIndexOf("."));
                // The file is named by a millisecond timestamp plus the asset's extension, e.g.
                // ".png" for a .png asset, so each share writes a new file.
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try
                {
                    InputStream input = getAssets().open(path);
                    byte buffer[] = new byte[1024];
                    FileOutputStream output = new FileOutputStream(file);
                    do
                    {
                        // Copies in 1 KB chunks until read returns 0 or -1.
                        int read = input.read(buffer, 0, 1024);
                        if(read <= 0)
                            break;
                        output.write(buffer, 0, read);
                    } while(true);
                    output.close();
                    input.close();
                    // Exposed through the "<package>.provider" authority. The read grant lets
                    // the receiving app read the file.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch(Exception exception)
                {
                    // Any failure, including FileProvider rejecting the file's location, yields
                    // null, so the caller starts nothing.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a chooser titled share_using, or returns null when sharing is off
     * or the intent could not be built.
     */
    private Intent createShareChooser(int position)
    {
        if(shareEnabled)
        {
            Intent intent = buildShareIntent(position);
            if(intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Exports the photo, registers it with MediaStore and offers a "set as" chooser. If no
     * activity takes it, this falls back to the alternative picker or writes the asset straight to the
     * wallpaper.
     */
    private void setAsImage(int position)
    {
        if(wallpaperEnabled)
        {
            String path = getPhotoPath(position);
            if(path != "")
            {
                // wallpaperEnabled is true here, so the export is named "wallpaper"; a failed
                // export ends the method.
                Uri fileUri = exportPhoto(position, wallpaperEnabled);
                if(fileUri == null)
                    return;
                // ATTACH_DATA needs a content URI, so the exported file is looked up in or
                // inserted into MediaStore; with no URI nothing happens.
                Uri mediaUri = findMediaUri(this, new File(fileUri.getPath()));
                if(mediaUri != null)
                {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        startActivity(chooser);
                    }
                    catch(ActivityNotFoundException activityNotFoundException)
                    {
                        // When no app can take the chooser, a device-specific picker is tried
                        // first, then a direct write of the original asset.
                        if(WallpaperSupport.hasAlternativePicker())
                        {
                            WallpaperSupport.openAlternativePicker(this);
                            return;
                        }
                        try
                        {
                            if(path != "")
                                try
                                {
                                    // Set before the write so that the WALLPAPER_CHANGED broadcast
                                    // it triggers shows the success toast.
                                    wallpaperPending = true;
                                    InputStream input = getResources().getAssets().open(path);
                                    WallpaperManager.getInstance(this).setStream(input);
                                    input.close();
                                }
                                catch(IOException ioexception)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                        }
                        catch(NullPointerException nullPointerException)
                        {
                        }
                    }
                }
            }
        }
    }

    private void setWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            // From API 9, or when useSetAs is true, the chooser path is used; otherwise the
            // asset is written directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useSetAs())
            {
                setAsImage(position);
            } else
            {
                String path = getPhotoPath(position);
                if(path != "")
                    try
                    {
                        // These are the same direct-write steps as the fallback in setAsImage: the
                        // flag is raised first, then reset with an error toast if the asset cannot
                        // be read or written.
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(input);
                        input.close();
                    }
                    catch(IOException ioexception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    /**
     * Maps a page index to its asset path under the gallery folder. An index out of range or a
     * blank array entry gives "", which every caller tests for.
     */
    private String getPhotoPath(int position)
    {
        String files[] = getResources().getStringArray(R.array.Gallery176680_photo_files);
        if(position >= 0 && position < files.length)
        {
            String file = files[position];
            if(!"".equals(file))
                return "Gallery176680/gallery_864788_753202_176680/" + file;
        }
        return "";
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array. It tracks live
     * fragments by position through weak references, so the activity can reach pages without
     * keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        Map<Integer, WeakReference<Fragment>> photoFragments;

        /**
         * Reads the array on each call, so the count always equals its length.
         */
        public final int getCount()
        {
            return getResources().getStringArray(R.array.Gallery176680_photo_files).length;
        }

        /**
         * Indexes titles and captions with the same position as files, so those arrays must be at
         * least as long; each new fragment starts with the current captionState.
         */
        public final Fragment getItem(int position)
        {
            Resources resources = getResources();
            if(resources != null)
            {
                String files[] = resources.getStringArray(R.array.Gallery176680_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery176680_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery176680_photo_captions);
                if(files != null && titles != null && captions != null)
                    return PhotoViewerFragment.newInstance("Gallery176680/gallery_864788_753202_176680/" + files[position], titles[position], captions[position], captionState, imageCache);
            }
            return null;
        }

        /**
         * Wraps the base lookup-or-create step to record the returned fragment in photoFragments.
         */
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if(item != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = photoFragments.get(position);
                // The old reference is cleared first so only the newest fragment for position
                // stays reachable.
                if(reference != null)
                    reference.clear();
                photoFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        /**
         * Clears the weak reference but keeps the key, so the captions loop finds a reference
         * whose get returns null and skips it.
         */
        public final void destroyItem(ViewGroup container, int position, Object item)
        {
            super.destroyItem(container, position, item);
            WeakReference<Fragment> reference = photoFragments.get(position);
            if(reference != null)
                reference.clear();
        }

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            photoFragments = new HashMap<>();
        }
    }


    /**
     * Shares the activity's wallpaperPending flag. It shows the success toast only for a change
     * the activity flagged, then clears the flag so one write gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {

        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

}
