/*
 * Settings menu screen with three icon tabs kept in step with a ViewPager2 filled by
 * MainPagerAdapter. Choosing a tab moves the pager to the page at the same position, and a page
 * change, including by swipe, selects the tab at that position, so tab order has to match page
 * order. The toolbar and menu views are kept in static fields, which hold those of the most
 * recently created instance. Theme colours from preferences are applied when the stored name
 * resolves, and the window goes fullscreen when the display is rotated sideways.
 */
package com.velretec.valleza.settings_app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.control.AppPrefs;
import app.control.MainPagerAdapter;
import app.control.MenuEntry;
import app.control.ThemeRegistry;
import app.databinding.MenuBaseBinding;
import app.window.WindowBarHelper;

import com.google.android.material.tabs.TabLayout;
import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import menumodel.MenuViewModel;

import java.util.ArrayList;

public class ActivityMenu extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager2 contentPager;

    public MenuBaseBinding binding;

    /**
     * Static, so each onCreate replaces the views held from any earlier instance.
     */
    public static Toolbar toolbar;
    public static View appMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowBarHelper.setTransparentStatusBar(getWindow());
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView below.
        this.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MenuViewModel model = new ViewModelProvider(this).get(MenuViewModel.class);

        // Theme from preferences
        ThemeRegistry themeRegistry = new ThemeRegistry();
        String theme = AppPrefs.getTheme(ActivityMain.prefs);
        MenuEntry themeEntry = ThemeRegistry.findTheme(theme);

        // App theme, before the layout is inflated so its views take it
        if (themeEntry != null) {
            super.setTheme(themeEntry.iconRes);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_menu);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();

        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Only ROTATION_90 and ROTATION_270, the sideways orientations, get the fullscreen flag.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        toolbar = this.findViewById(R.id.toolbar_menu);
        appMenu = this.findViewById(R.id.app_menu);

        TextView tvTitle = this.findViewById(R.id.tv_menu_header);
        String settingsTitle = this.getResources().getString(R.string.settings_menu_header_settings);
        String downloadTitle = this.getResources().getString(R.string.settings_menu_header_download);
        String infoTitle = this.getResources().getString(R.string.settings_menu_header_info);

        // Set toolbar
        this.setSupportActionBar(toolbar);

        // Toolbar and menu background
        if (themeEntry != null) {
            // Toolbar and menu share the theme's toolbar colour; without a matched theme the
            // layout's own colours stay.
            toolbar.setBackgroundColor(themeEntry.getToolbarColor());
            appMenu.setBackgroundColor(themeEntry.getToolbarColor());
        }

        // Initiating Views
        this.contentPager = this.findViewById(R.id.vpContentMenu);

        MainPagerAdapter adapter = new MainPagerAdapter(this);
        this.contentPager.setAdapter(adapter);

        this.tabLayout = this.findViewById(R.id.tabLayout);

        this.tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // Settings tab
        TabLayout.Tab tab1 = this.tabLayout.newTab();
        tab1.setIcon(R.drawable.selector_ic_settings);
        // A tab created by another TabLayout is rejected before any list or view is changed.
        // The view is inserted at the tab's index so that view order matches list order.
        // The first tab added to an empty list is selected, which here is the Settings tab when
        // the layout starts with no tabs.
        this.tabLayout.addTab(tab1);

        // Download tab
        TabLayout.Tab tab2 = this.tabLayout.newTab();
        tab2.setIcon(R.drawable.selector_ic_download);
        this.tabLayout.addTab(tab2);

        // Info tab
        TabLayout.Tab tab3 = this.tabLayout.newTab();
        tab3.setIcon(R.drawable.selector_ic_info);
        this.tabLayout.addTab(tab3);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("=====", "Selected: " + tab.getPosition());

                // A fake drag in progress makes the selection fail with IllegalStateException
                // instead of moving the pager.
                if (contentPager.isFakeDragging()) {
                    throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                }
                // The tab position is used directly as the page index; setCurrentItem then fires
                // onPageSelected, whose select() on the already selected tab only reaches
                // onTabReselected, so the two listeners do not call each other in a loop.
                contentPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("=====", "Reselected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("=====", "Unselected");
            }
        };
        this.tabLayout.addOnTabSelectedListener(tabListener);

        // Keeps the tabs in step whenever the page changes, including by swipe: the tab at the new
        // page position gets select().
        this.contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab data;
                if (position >= 0 && position < tabLayout.getTabCount()) {
                    data = tabLayout.getTabAt(position);
                } else {
                    data = null;
                }
                data.select();
            }
        });
    }

    /**
     * Closes the activity only when the clicked view is btn_menu_exit; any other view does
     * nothing.
     */
    public void clickExit(View view) {
        switch (view.getId()) {
            case R.id.btn_menu_exit:
                this.finish();
                break;
        }
    }
}
