/*
 * Subclasses supply the class list, title, layout and ad switch; onCreate applies the theme, and
 * initLayout is left for subclasses to call once their layout is ready. The options menu is built
 * from getActivityClasses and R.array.activity_000_titles, which must be index-aligned, and a
 * picked item either starts an Activity through ActivityLauncher or runs a Market337933. onResume
 * and onStop forward to the one helper that ActivityLauncher shares among all screens.
 */
package com.mivorio.dev753202.app864788;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout and title, the up arrow, the options menu that leads
 * to the other entries of R.array.activity_000_classes, and the interstitial helper's resume and
 * stop hooks.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Fully qualified class names in menu order; each entry must name an Activity or a
     * Market337933, and its index must match its title in R.array.activity_000_titles.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    /**
     * Read by AdLoader.loadBanner; false collapses the screen's ad layout there.
     */
    protected abstract boolean isAdEnabled();

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Called by AdLoader.onInterstitialFinished on the last screen that loaded a banner; it does
     * nothing unless a subclass overrides it.
     */
    public void refreshAds() {
    }

    /** Public, as the hidden ContextThemeWrapper.getThemeResId that it overrides is. */
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so that every view created from then on uses
        // this theme.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected void initLayout() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home screen hides the up arrow; other screens show it, and its press is handled
            // in onOptionsItemSelected as a back press.
            actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume; the helper's onResumed is what runs an action held back for
        // ON_RESUME timing.
        ActivityLauncher.interstitialHelper.onResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the helper run an action held back for ON_RESUME_OR_STOP timing once this screen
        // stops.
        ActivityLauncher.interstitialHelper.onStopped();
    }

    /** Item i + Menu.FIRST opens entry i of getActivityClasses(); the screen's own is left out. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] classes = getActivityClasses();
        // Every index of classes needs a title, so a shorter titles array throws
        // ArrayIndexOutOfBoundsException here.
        String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        for (int i = 0; i < classes.length; i++) {
            // Compared by full class name, so this screen's own entry is skipped but keeps its
            // index: with three entries and this screen at index 1, the items get ids 1 and 3,
            // since Menu.FIRST is 1.
            if (!classes[i].equals(getClass().getName())) {
                menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, titles[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back rather than starting a parent screen afresh.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        String[] classes = getActivityClasses();
        // Reverses the id scheme of onCreateOptionsMenu: id Menu.FIRST + 2 gives index 2, and ids
        // outside the array fall through to super.
        int index = item.getItemId() - Menu.FIRST;
        if (index >= 0 && index < classes.length) {
            try {
                Class<?> target = Class.forName(classes[index]);
                // Activity entries start through the interstitial helper; any other class is cast
                // to Market337933, and a class of another type throws ClassCastException, which
                // the catch below does not take.
                if (Activity.class.isAssignableFrom(target)) {
                    ActivityLauncher.start(this, new Intent(this, target));
                } else {
                    ((Market337933) target.getDeclaredConstructor().newInstance()).runIntent(this);
                }
                return true;
            } catch (ReflectiveOperationException e) {
                // A class that fails to load or construct leaves the item unhandled instead of
                // crashing the screen.
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells whether a screen shows ads of the given type; "none" shows none. */
    public static class AdHelper {
        boolean isEnabled(Context context, String adType) {
            // Only the exact string "none" turns ads off, so a null or misspelled type counts as
            // enabled; the Context is not read.
            return !"none".equals(adType);
        }
    }
}
