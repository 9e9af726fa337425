/*
 * Robolectric tests that start the launcher screen from the manifest's launch intent and check the
 * thumbnail grid, the column count, a tap into the viewer, the long-press wallpaper and share
 * items, the options-menu store links and the image task's tag check. AsyncTasks run inline, and
 * static helpers build context menus, unwrap choosers and read asset bytes to compare with what
 * the app wrote or served. Each test reads the activity shadow's next started activity, so each
 * expects the one launch it checks.
 */
package com.mivorio.dev753202.app864788;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the three sample photos, ending in a slash so file names can be appended
     * directly.
     */
    static final String PHOTOS = "Gallery176680/gallery_864788_753202_176680/";

    @Before
    public void runTasksInPlace() {
        // Runs each AsyncTask's background work on the calling thread, so decodes finish at once;
        // their results reach the main thread when its looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the launcher activity of the manifest's launch intent. */
    static Gallery176680 startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Looks the launcher up in the manifest instead of naming it, then casts it to
        // Gallery176680, so the tests fail if the launcher entry points at another class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the grid is laid out
        // before any check.
        Gallery176680 gallery = (Gallery176680) Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs posted work, such as image task results, before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Reads a packaged asset whole, giving the reference bytes for the copy and share checks.
     */
    static byte[] asset(String path) throws Exception {
        try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return input.readAllBytes();
        }
    }

    /** Builds the context menu that a long-press on view opens and picks its item of group. */
    static void pickContextItem(Activity activity, View view, int group) {
        // ContextMenuBuilder is the framework's own menu class; createContextMenu fills it through
        // the view's registered listeners, as a long-press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Picks the first item of the group, and the tests below use group 1 for the wallpaper
            // item and group 3 for the share item.
            if (menu.getItem(i).getGroupId() == group) {
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        // Fails the test when the view's menu has no item of that group.
        throw new AssertionError("no item of group " + group);
    }

    static Intent chosen(Intent chooser) {
        // Asserts the intent is a chooser before taking out the intent it wraps in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static int columns(String qualifiers) throws Exception {
        // setQualifiers sets screen width, height and density; at mdpi one dp is one pixel, so the
        // dp widths are pixel widths too.
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Each call starts a new launcher under the new qualifiers and reads the span count of the
        // grid's GridLayoutManager.
        RecyclerView recycler = startLauncher().findViewById(R.id.recycler);
        return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    @Test
    public void startShowsEverySquareThumbnail() throws Exception {
        Gallery176680 gallery = startLauncher();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The three sample photos give three child views.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // Square cells: after layout each thumbnail's width equals its height.
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        }
        // The content ad layout is GONE, as AdLoader leaves it when a screen's ads are off.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void columnCountFillsTheDisplay() throws Exception {
        // 1000 / 333 is 3 with a remainder, so a fourth column is added; 1080 / 360 is exactly 3.
        assertEquals(4, columns("w1000dp-h1800dp-mdpi"));
        assertEquals(3, columns("w1080dp-h1920dp-mdpi"));
    }

    @Test
    public void tapOpensViewerOnThatPhoto() throws Exception {
        Gallery176680 gallery = startLauncher();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(3, recycler.getChildCount());
        // Taps the second cell, so the started intent must carry 1 under index_position.
        recycler.getChildAt(1).performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery176680_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        // The viewer opened with that intent must start its pager on page 1 and show that photo's
        // title and caption.
        Gallery176680_Content viewer = ViewerTest.open(opened);
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = ViewerTest.page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green circle.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void longPressSetsThatPhotoAsWallpaper() throws Exception {
        Gallery176680 gallery = startLauncher();
        // Granted up front, so the wallpaper item writes its file instead of asking for the
        // permission.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Group 1 on the second cell must copy that photo's bytes to a file in the public Pictures
        // folder and then offer it through a set-as chooser.
        pickContextItem(gallery, recycler.getChildAt(1), 1);

        File wallpaper = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Kata-kata Mutiara/wallpaper.png");
        // Byte-for-byte equality shows the asset was copied as it is, not decoded and re-encoded.
        assertArrayEquals(asset(PHOTOS + "photo_2.png"), Files.readAllBytes(wallpaper.toPath()));
        Intent setAs = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    }

    @Test
    public void longPressSharesTheAssetThroughItsProvider() throws Exception {
        Gallery176680 gallery = startLauncher();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Group 3 shares: the chooser must wrap an ACTION_SEND whose stream is a FileAssetProvider
        // URI with the asset path as its path.
        pickContextItem(gallery, recycler.getChildAt(1), 3);

        Intent send = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev753202.app864788.provider.FileAssetProvider/"
                + PHOTOS + "photo_2.png", stream.toString());
        // Opening the URI through the resolver runs FileAssetProvider.openAssetFile, and getType
        // runs its name-based guess.
        try (InputStream input = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTOS + "photo_2.png"), input.readAllBytes());
        }
        assertEquals("image/png", gallery.getContentResolver().getType(stream));
    }

    @Test
    public void menuItemWithoutPositionDoesNothing() throws Exception {
        Gallery176680 gallery = startLauncher();
        // A bare RoboMenuItem has no menu info attached, the case of an item without a grid
        // position; neither group may then start anything or ask for a permission.
        for (int group : new int[] { 1, 3 }) {
            RoboMenuItem item = new RoboMenuItem(-1);
            item.setGroupId(group);
            gallery.onContextItemSelected(item);
        }
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
    }

    static MenuItem storeItem(Activity activity) {
        // Reads the options menu that Robolectric kept from the last onCreateOptionsMenu.
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title; contentEquals is used because getTitle returns a CharSequence.
            if ("Store page".contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no store page item");
    }

    static String storeLinkOpened(Activity activity) {
        activity.onOptionsItemSelected(storeItem(activity));
        // The data string of the started view intent is the link that was opened.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuOpensStorePageOfThisDevice() throws Exception {
        Gallery176680 gallery = startLauncher();
        // On a default device the market-scheme details link for the package opens.
        assertEquals("market://details?id=com.mivorio.dev753202.app864788", storeLinkOpened(gallery));

        // ShadowBuild changes Build.MANUFACTURER, which isAmazonDevice reads on every call, so the
        // same screen now builds the other store's app link in the android?p= form that
        // getAmazonItemId makes.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/android?p=com.mivorio.dev753202.app864788", storeLinkOpened(gallery));
    }

    @Test
    public void storePageFallsBackToTheWebLink() throws Exception {
        Gallery176680 gallery = startLauncher();
        String web = "http://play.google.com/store/apps/details?id=com.mivorio.dev753202.app864788";
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves, so the market link fails and openLink moves on to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web link gets a resolving activity, so it is the link that opens.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertEquals(web, storeLinkOpened(gallery));
    }

    @Test
    public void amazonWithoutItemShowsToastOnly() throws Exception {
        Gallery176680 gallery = startLauncher();
        // The wrapper's application context returns resources whose Market337933_sublink is a
        // developer-page sublink; lacking the details?id= prefix, it maps to an empty item, so no
        // activity may start and the unable_to_open_market_link toast must show.
        ShadowBuild.setManufacturer("Amazon");
        Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        final Resources developerLink = new Resources(base.getAssets(), base.getDisplayMetrics(),
                base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market337933_sublink ? "developer?id=Mivorio" : super.getString(id);
            }
        };
        // The wrapper passes startActivity and toasts through to the real activity, so the
        // activity shadow and ShadowToast still record them.
        Context context = new ContextWrapper(gallery) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        return developerLink;
                    }
                };
            }
        };
        new Market337933().runIntent(context);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(gallery.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedImageSkipsViewThatMovedOn() throws Exception {
        Gallery176680 gallery = startLauncher();
        // A fresh view whose tag names another photo, as a recycled view would after moving on to
        // that photo.
        ImageView view = new ImageView(gallery);
        view.setTag("another photo");
        new ImageLoadTask(view, PHOTOS + "photo_3.jpg").execute();
        // Idling runs onPostExecute, which sees a different tag and leaves the view untouched, tag
        // included.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertEquals("another photo", view.getTag());
    }
}
