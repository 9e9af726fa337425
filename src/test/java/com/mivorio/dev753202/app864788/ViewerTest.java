/*
 * Drives the photo viewer activity under Robolectric, starting it from an intent whose
 * "index_position" extra picks the first page, then checking paging, the captions toggle, the
 * wallpaper flow with its permission steps, and sharing. The static helpers build that intent,
 * start the activity, idle the main looper and then reach into the adapter's fragment references
 * to read each page's views. Asset bytes and chooser unwrapping come from GalleryTest, so both
 * classes rely on the same three photos in the same order: Red, Green, Blue.
 */
package com.mivorio.dev753202.app864788;

import static com.mivorio.dev753202.app864788.GalleryTest.PHOTOS;
import static com.mivorio.dev753202.app864788.GalleryTest.asset;
import static com.mivorio.dev753202.app864788.GalleryTest.chosen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Every wallpaper test either grants or withholds this permission; the viewer asks for it with
     * request code 2, as the tests assert.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void runTasksInPlace() {
        // Running AsyncTask work on the calling thread means a task started by a menu click
        // finishes before that click returns, so the next assertion already sees its file.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Gallery176680_Content open(Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // posted work, so the pager's fragments exist before page() reads them.
        Gallery176680_Content viewer = Robolectric.buildActivity(Gallery176680_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    static Intent viewerAt(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), Gallery176680_Content.class)
                .putExtra("index_position", index);
    }

    static Gallery176680_Content openAt(int index) {
        return open(viewerAt(index));
    }

    static View page(Gallery176680_Content viewer, int position) {
        // Goes through the adapter's photoFragments list and each entry's get(), so it reaches
        // offscreen pages too, as long as the adapter has created them.
        return viewer.pagerAdapter.photoFragments.get(position).get().getView();
    }

    static String title(Gallery176680_Content viewer, int position) {
        return ((TextView) page(viewer, position).findViewById(R.id.title)).getText().toString();
    }

    static File wallpaperFile(String name) {
        // The copy lands in the public Pictures directory under this folder and keeps the photo's
        // extension; once a name is taken, a counter is added, as wallpaper.jpg followed by
        // wallpaper1.jpg shows.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Kata-kata Mutiara/" + name);
    }

    static void grant() {
        // The permission is granted through the application shadow; tests that skip this call go
        // down the request or rationale path instead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
    }

    @Test
    public void pagerShowsEachPhotoAndSwipes() {
        Gallery176680_Content viewer = openAt(2);
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", title(viewer, 2));
        // A count of 3 matches the three photos, so the last page, titled Blue, sits at index 2.
        assertEquals(3, viewer.pagerAdapter.getCount());

        viewer.pager.setCurrentItem(1, true);
        // A smooth scroll (true) only settles once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", title(viewer, 1));
    }

    @Test
    public void withoutIndexOpensOnFirst() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), Gallery176680_Content.class);
        assertEquals(0, open(plain).pager.getCurrentItem());
        // Both a missing extra and -1 open on position 0, so a negative index counts as unset.
        Gallery176680_Content unset = openAt(-1);
        assertEquals(0, unset.pager.getCurrentItem());
        assertEquals("Red", title(unset, 0));
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery176680_Content> controller =
                Robolectric.buildActivity(Gallery176680_Content.class, viewerAt(1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery176680_Content viewer = controller.get();
        // One click hides the title and caption on all three pages, not only on the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(viewer, position).findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, page(viewer, position).findViewById(R.id.caption).getVisibility());
        }

        // recreate() rebuilds the activity; checking every fragment the manager restored proves
        // the hidden state was saved and applied again.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.caption).getVisibility());
        }
        // A second click shows the captions again, so the item toggles.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void menuSetsWallpaperThroughSetAsChooser() throws Exception {
        grant();
        Gallery176680_Content viewer = openAt(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        // The click copies photo_1.jpg byte for byte, records the copy's absolute path in the
        // MediaStore DATA column, then starts a chooser wrapping ACTION_ATTACH_DATA.
        assertArrayEquals(asset(PHOTOS + "photo_1.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(),
                shadowOf(viewer.getContentResolver()).getInsertStatements().get(0)
                        .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent setAs = chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());

        // Because wallpaper.jpg now exists, the second click writes wallpaper1.jpg rather than
        // overwriting it.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void missingPermissionIsAskedThenGoesOn() throws Exception {
        Gallery176680_Content viewer = openAt(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, the click only requests the permission and writes nothing.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertFalse(wallpaperFile("wallpaper.png").exists());

        grant();
        // Clearing the queue first means the chooser asserted below must come from the permission
        // callback.
        shadowOf(viewer).clearNextStartedActivities();
        // The callback is invoked directly because the request is never answered here; once
        // granted, the pending action resumes and copies page 1's photo_2.png.
        viewer.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(asset(PHOTOS + "photo_2.png"), Files.readAllBytes(wallpaperFile("wallpaper.png").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
    }

    @Test
    public void rationaleDialogAsksOnOk() {
        Gallery176680_Content viewer = openAt(0);
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // When a rationale is due, the click shows a dialog and holds back the request until OK is
        // pressed.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void successToastOnlyForThisScreensWallpaper() {
        grant();
        Gallery176680_Content viewer = openAt(0);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        viewer.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast before this screen has set any wallpaper shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // Before API 9 the screen writes the wallpaper itself.
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 8 sends the click down the path for levels before 9; the finally
        // block restores the real value even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
        try {
            shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // After that click, the same broadcast yields the success toast.
        viewer.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsCopyThroughFileProvider() throws Exception {
        Gallery176680_Content viewer = openAt(2);
        // The options menu share and the photo's context menu entry must both send the same copy
        // of photo_3.jpg.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertShared(viewer, chosen(shadowOf(viewer).getNextStartedActivity()));

        View photo = page(viewer, 2).findViewById(R.id.photo);
        GalleryTest.pickContextItem(viewer, photo, 3);
        assertShared(viewer, chosen(shadowOf(viewer).getNextStartedActivity()));
    }

    private static void assertShared(Gallery176680_Content viewer, Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Reading the stream through the resolver, under the app's provider authority, must return
        // the original asset bytes unchanged.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev753202.app864788.provider", stream.getAuthority());
        try (InputStream input = viewer.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), input.readAllBytes());
        }
    }
}
