/*
 * Robolectric tests for MainActivity, the full-screen viewer opened with an "image" drawable
 * extra. They cover showing the chosen image, setting it as system wallpaper, saving it as a JPEG
 * once storage permission is granted, sharing it through a send chooser, and leaving with back.
 * Wallpaper and back are expected to try the interstitial ad afterwards, which interstitialShown
 * detects by replacing the ad's listener. Most tests start the activity through start, which runs
 * setup and drains the main looper before any assertion.
 */
package com.fenvebex.MoSalahWallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the save action writes into; tests assert it is absent until permission is granted.
     */
    private final File savedFolder = new File(Environment.getExternalStorageDirectory(), "Mo Salah");

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, including layout, before any
        // assertion looks at views or their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void clickText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects text views whose text contains the string, ignoring case; the
        // first match is clicked, and no match throws IndexOutOfBoundsException at get(0).
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String latestToastText() {
        // Toasts here use a custom layout, so the message is read from its toastId text view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toastId);
        return text.getText().toString();
    }

    /** Listens on the activity's interstitial, which closes at once whenever it is shown. */
    private static AtomicBoolean interstitialShown(MainActivity activity) throws Exception {
        // The ad is private, so it is reached by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        final AtomicBoolean shown = new AtomicBoolean();
        ((InterstitialAd) field.get(activity)).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown.set(true);
            }
        });
        return shown;
    }

    @Test
    public void showsChosenWallpaperOrFirstByDefault() {
        Intent chosen = new Intent(app, MainActivity.class).putExtra("image", R.drawable.f5);
        ImageView image = start(chosen).findViewById(R.id.imageWellPapperId);
        // getCreatedFromResId names the resource the drawable was loaded from, proving the extra
        // selected f5.
        assertEquals(R.drawable.f5, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Without the extra, the viewer falls back to f0.
        image = start(new Intent(app, MainActivity.class)).findViewById(R.id.imageWellPapperId);
        assertEquals(R.drawable.f0, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wallpaperActionSetsViewSizedWallpaperThenTriesInterstitial() throws Exception {
        MainActivity activity = start(null);
        AtomicBoolean adShown = interstitialShown(activity);

        clickText(activity, R.string.wallpaper);

        View image = activity.findViewById(R.id.imageWellPapperId);
        // Robolectric keeps the bitmap last set for the system wallpaper, so it can be compared
        // with the view.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // A positive height keeps the size comparison meaningful, since a view never laid out
        // reports 0.
        assertTrue(image.getHeight() > 0);
        // The wallpaper must match the image view's size, not the drawable's.
        assertEquals(image.getWidth(), wallpaper.getWidth());
        assertEquals(image.getHeight(), wallpaper.getHeight());
        assertEquals(app.getString(R.string.setWallpaper), latestToastText());
        assertTrue(adShown.get());
    }

    @Test
    public void wallpaperOfUnlaidImageShowsErrorAndStillTriesInterstitial() throws Exception {
        // Only create runs, so the image view is never laid out, and wallpaper is called with a
        // null view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        AtomicBoolean adShown = interstitialShown(activity);

        activity.wallpaper(null);

        // A plain toast with the text "error" is expected here rather than the custom layout, so
        // getTextOfLatestToast is used.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(adShown.get());
    }

    @Test
    public void saveAsksPermissionThenWritesJpegAndRegistersIt() {
        MainActivity activity = start(null);

        activity.findViewById(R.id.saveImageId).performClick();
        // Under Robolectric, requestPermissions shows up as a started activity that carries the
        // request-permissions action and the names asked for.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, asked);
        // Nothing is written until the result arrives.
        assertFalse(savedFolder.exists());

        // The grant is delivered by calling the callback directly, with request code 1.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        File[] saved = savedFolder.listFiles();
        assertEquals(1, saved.length);
        // File names must look like Img_0123456789.jpg, with exactly ten digits between the prefix
        // and the extension.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Img_\\d{10}\\.jpg"));
        assertTrue(saved[0].length() > 0);
        // The first insert into the content resolver must register the saved file's absolute path
        // in the DATA column.
        ContentValues registered =
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), registered.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(app.getString(R.string.SavedImage), latestToastText());
    }

    @Test
    public void saveWritesNothingWhenPermissionDeniedOrRequestCancelled() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.saveImageId).performClick();
        String[] asked = {WRITE_EXTERNAL_STORAGE};

        // A denial, and then an empty results array as delivered when a request is cancelled, must
        // each save nothing.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, asked, new int[0]);

        assertFalse(savedFolder.exists());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void shareWithPermissionWritesFileAndOffersItToSendChooser() throws Exception {
        // Granting up front lets sharing write at once, so the next started activity is the
        // chooser, not a permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(null);

        clickText(activity, R.string.share);

        // Sharing writes a fixed file name at the external storage root, not in the save folder.
        File written = new File(Environment.getExternalStorageDirectory(), "MoSalah.jpg");
        assertTrue(written.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI, and its size matching the file's shows that it resolves to
        // the file just written.
        assertEquals(written.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
    }

    @Test
    public void backTriesInterstitialThenFinishes() throws Exception {
        MainActivity activity = start(null);
        AtomicBoolean adShown = interstitialShown(activity);

        activity.onBackPressed();

        // One back press both shows the interstitial and finishes the screen.
        assertTrue(adShown.get());
        assertTrue(activity.isFinishing());
    }
}
