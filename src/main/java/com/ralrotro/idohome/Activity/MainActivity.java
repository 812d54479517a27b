/*
 * Builds the home screen from tab definitions and a JSON string of translated titles, both read
 * from database helpers. The first four tabs go to a main pager and the rest to a second pager,
 * hidden at start, whose tabs also appear as tag labels. Both adapters read the package-private
 * tabs, fragments and i18n fields, which onCreate fills before creating them. Listener classes in
 * another package reach private state through the static accessors. A back press goes first to the
 * shown page and then needs a second press to exit.
 */
package com.ralrotro.idohome.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrotro.idohome.Database.I18nDbHelper;
import com.ralrotro.idohome.Database.TabDbHelper;
import com.ralrotro.idohome.Fragment.MapFragment;
import com.ralrotro.idohome.Fragment.WebFragment;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Util.Tab;
import com.ralrotro.idohome.Widget.NoScrollViewPager;
import com.ralrotro.idohome.Widget.TagView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TagToggleClickListener;
import unnamed.BackButtonClickListener;
import unnamed.AddButtonClickListener;
import unnamed.TagClickListener;
import unnamed.TabPageChangeListener;
import unnamed.TabReselectedListener;
import unnamed.MainTouchListener;
import unnamed.ExitResetRunnable;

public class MainActivity extends AppCompatActivity {

    private Context context;

    private ImageButton tagToggleButton;

    /**
     * Copied from MyApplication when the activity object is built; when false, the tag bar and its
     * toggle are hidden and toggleTagBar does nothing.
     */
    private boolean needSecondTabBar;

    private TabDbHelper tabDbHelper;
    private I18nDbHelper i18nDbHelper;
    /**
     * Sized to the tab count in onCreate and read by both adapters as the result for a tab type
     * they do not build.
     */
    Fragment[] fragments;

    /**
     * JSON text mapping each tab title identifier to an object of language codes and translated
     * titles, as read by getLocalizedTitle.
     */
    String i18n;
    Tab[] tabs;
    private TagView tagView;
    private NoScrollViewPager viewPager;
    private NoScrollViewPager secondViewPager;
    private PagerSlidingTabStrip tabStrip;
    private ImageButton addButton;
    private Toolbar toolbar;
    private ImageButton backButton;
    private MainActivity$MyPagerAdapter pagerAdapter;
    private MainActivity$SecondPagerAdapter secondPagerAdapter;

    private boolean exitPending = false;

    private AnalyticsOne analytics;

    public MainActivity() {
        context = this;
        needSecondTabBar = MyApplication.NEED_SECOND_TAB_BAR;
    }

    /**
     * Static accessors give listener objects outside this class access to private fields and
     * methods; each setter returns the value it stored.
     */
    public static TagView getTagView(MainActivity activity) {
        return activity.tagView;
    }

    public static boolean setExitPending(MainActivity activity, boolean exitPending) {
        activity.exitPending = exitPending;
        return exitPending;
    }

    public static AnalyticsOne getAnalytics(MainActivity activity) {
        return activity.analytics;
    }

    public static NoScrollViewPager getViewPager(MainActivity activity) {
        return activity.viewPager;
    }

    public static NoScrollViewPager getSecondViewPager(MainActivity activity) {
        return activity.secondViewPager;
    }

    public static void toggleTagBar(MainActivity activity) {
        activity.toggleTagBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night theme must be applied before super.onCreate and setContentView so the inflated
        // views use it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)) {
            setTheme(R.style.AppThemeNightMode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = MyApplication.analytics;

        toolbar = findViewById(R.id.toolbar);

        backButton = findViewById(R.id.toolbar_back_bt);
        this.addButton = findViewById(R.id.toolbar_add_bt);
        tagView = findViewById(R.id.tagView);
        tagToggleButton = findViewById(R.id.tag_line_toggle_bt);

        if (needSecondTabBar) {
            tagView.setVisibility(View.VISIBLE);
            tagToggleButton.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
            tagToggleButton.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagToggleButton.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        tagToggleButton.setLayoutParams(params);

        tagToggleButton.setOnClickListener(new TagToggleClickListener(this));

        tabDbHelper = new TabDbHelper(context);
        // Tabs and translations must be loaded before the adapters are attached, because
        // setAdapter makes the pager ask for its count and pages.
        tabs = tabDbHelper.getTabs();
        i18nDbHelper = new I18nDbHelper(context);
        i18n = i18nDbHelper.getI18n();
        fragments = new Fragment[tabs.length];


        backButton.setOnClickListener(new BackButtonClickListener(this));

        addButton.setOnClickListener(new AddButtonClickListener(this));

        pagerAdapter = new MainActivity$MyPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        viewPager.setAdapter(pagerAdapter);
        // With at most four pages, a limit of three on each side keeps every main page alive once
        // it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        secondPagerAdapter = new MainActivity$SecondPagerAdapter(this, getSupportFragmentManager());
        secondViewPager = findViewById(R.id.pager_second);
        secondViewPager.setAdapter(secondPagerAdapter);
        secondViewPager.setOffscreenPageLimit(1);

        // The second pager starts hidden; onBackPressed treats it as the shown pager only while it
        // is visible.
        secondViewPager.setVisibility(View.GONE);

        // Tabs beyond the first four are shown as tags
        List<String> tags = new ArrayList<>();
        // Tag k carries the title of tabs[k + 4], the same tab as position k of the second pager;
        // with four tabs or fewer the list is empty.
        for (int i = 4; i < tabs.length; i++) {
            tags.add(getLocalizedTitle(i18n, tabs[i].getTitle(), MyApplication.getLanguageInfo()));
        }
        tagView.setTags(tags);
        tagView.setOnTagClickListener(new TagClickListener(this));

        tabStrip = findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorHeight(1000);
        tabStrip.setAllCaps(false);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)) {
            tabStrip.setIndicatorColorResource(R.color.accent_night);
        } else {
            tabStrip.setIndicatorColorResource(R.color.accent);
        }
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        tabStrip.setOnTabReselectedListener(new TabReselectedListener(this));

        // One listener instance is shared by the toolbar, the tab strip and the tag view.
        MainTouchListener touchListener = new MainTouchListener(this);
        toolbar.setOnTouchListener(touchListener);
        tabStrip.setOnTouchListener(touchListener);
        tagView.setOnTouchListener(touchListener);

    }

    private void toggleTagBar() {
        if (needSecondTabBar) {
            if (tagView.getVisibility() == View.VISIBLE) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.pagePause(this, "MainActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, "MainActivity");
        analytics.sessionResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // The page shown (the second pager's when it is open over the main one) decides whether
        // back is handled inside the page first.
        NoScrollViewPager shownPager = secondViewPager.getVisibility() == View.VISIBLE ? secondViewPager : viewPager;
        // instantiateItem on the current position returns the fragment the adapter already added
        // for it, found by its tag.
        Fragment baseFragment = (Fragment) shownPager.getAdapter()
                .instantiateItem(shownPager, shownPager.getCurrentItem());
        // The class match is exact, so a subclass of WebFragment or MapFragment takes the last
        // branch; a fragment's onBackPressed returning true lets the app-level back handling go
        // ahead.
        if (baseFragment.getClass().equals(WebFragment.class)) {
            WebFragment webFragment = (WebFragment) baseFragment;
            if (webFragment.onBackPressed()) {
                handleBack();
            }
        } else if (baseFragment.getClass().equals(MapFragment.class)) {
            MapFragment mapFragment = (MapFragment) baseFragment;
            if (mapFragment.onBackPressed()) {
                handleBack();
            }
        } else {
            handleBack();
        }
    }

    // Requires a second back press within two seconds to exit
    private void handleBack() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            // A first press only arms exit, shows a toast and posts an ExitResetRunnable for 2000
            // ms later; the Handler runs it on this thread's looper.
            exitPending = true;
            Toast.makeText(context, R.string.back_press_to_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ExitResetRunnable(this), 2000);
        }
    }

    // Looks up the title for the language, falling back to en_US and then to the identifier itself
    final String getLocalizedTitle(String i18n, String identifier, String language) {
        // The JSON is parsed afresh on each call. Example: for {"news":{"en_US":"News"}},
        // identifier news and language fr_FR, get(language) returns null and the call on it
        // throws, so News is used; an unknown identifier makes both lookups throw and the
        // identifier itself is returned.
        Gson gson = new Gson();
        JsonObject i18nJson = gson.fromJson(i18n, JsonObject.class);
        String title = identifier;
        try {
            JsonObject jsonObject = i18nJson.get(identifier).getAsJsonObject();
            // toString gives the JSON form with its quotes, and replaceAll strips every double
            // quote, including any inside the title.
            title = jsonObject.get(language).toString().replaceAll("\"", "");
        } catch (Exception e) {
            try {
            JsonObject jsonObject = i18nJson.get(identifier).getAsJsonObject();
            title = jsonObject.get("en_US").toString().replaceAll("\"", "");
            } catch (Exception o) {
            }
        }
        return title;
    }


}
