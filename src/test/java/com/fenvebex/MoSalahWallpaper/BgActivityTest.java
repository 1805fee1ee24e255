/*
 * Robolectric tests that drive BgActivity, the launcher screen, through its thumbnail grid,
 * thumbnail taps and back presses. Back handling depends on an int stored under "num" in the
 * "MYPREFS" preferences. While it is 0, the first back opens a rate dialog. Once it is 1, the
 * first back shows a custom exit toast instead. Tests either read that flag through storedFlag
 * after stopping the activity, or seed it before creating the activity.
 */
package com.fenvebex.MoSalahWallpaper;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BgActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the rate flag the activity persists; getInt returns 0 when the key was never written.
     */
    private int storedFlag() {
        return app.getSharedPreferences("MYPREFS", MODE_PRIVATE).getInt("num", 0);
    }

    @Test
    public void launcherStartsGridOfTwentyThumbnailsWithBanner() throws Exception {
        // The launcher is resolved from the manifest's launch intent rather than named, so the
        // test also proves BgActivity is the declared entry point; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof BgActivity);
        for (int i = 0; i < 20; i++) {
            // Thumbnail ids are looked up by name, bg0 through bg19, so each of the twenty must
            // exist in the layout and have an image set.
            int id = app.getResources().getIdentifier("bg" + i, "id", app.getPackageName());
            assertNotNull("bg" + i, ((ImageView) activity.findViewById(id)).getDrawable());
        }
        // The banner only gets a background once loadAd has run on it, so a non-null one shows
        // that setup requested an ad.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void thumbnailTapOpensItsWallpaperAndOtherViewsOpenNothing() {
        BgActivity activity = Robolectric.buildActivity(BgActivity.class).setup().get();

        activity.findViewById(R.id.bg7).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; tapping bg7 must carry drawable f7, the
        // same index.
        assertEquals(R.drawable.f7, started.getIntExtra("image", 0));

        // Called directly with the banner view to check that a view which is not a thumbnail
        // starts no activity.
        activity.packege2(activity.findViewById(R.id.adView));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstBackShowsRatePromptWhoseRateButtonOpensStoreAndIsRemembered() {
        ActivityController<BgActivity> controller = Robolectric.buildActivity(BgActivity.class).setup();
        BgActivity activity = controller.get();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first back press is taken by the dialog instead of closing the screen.
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvebex.MoSalahWallpaper",
                store.getDataString());
        // Rating both opens the store page and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // With the prompt answered, a second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The flag is read only after pause and stop, by which point the activity must have saved
        // that the user rated.
        controller.pause().stop();
        assertEquals(1, storedFlag());
    }

    @Test
    public void exitButtonClosesRatePromptAndLeavesItDueNextLaunch() {
        ActivityController<BgActivity> controller = Robolectric.buildActivity(BgActivity.class).setup();

        controller.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        // Exit only closes the dialog, and no store page opens.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().stop();
        // The flag is still 0, so the prompt comes back on the first back press of the next
        // launch.
        assertEquals(0, storedFlag());
    }

    @Test
    public void afterRatingFirstBackShowsExitHintInsteadOfPrompt() {
        // commit writes synchronously, so the flag is in place before the activity reads its
        // preferences during setup.
        app.getSharedPreferences("MYPREFS", MODE_PRIVATE).edit().putInt("num", 1).commit();
        BgActivity activity = Robolectric.buildActivity(BgActivity.class).setup().get();

        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // The toast uses a custom layout, so its text is read from the toastId view rather than
        // from the toast itself.
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.toastId);
        assertEquals(app.getString(R.string.exit), hint.getText().toString());
        // The hint leaves the activity running on this first press.
        assertFalse(activity.isFinishing());
    }
}
