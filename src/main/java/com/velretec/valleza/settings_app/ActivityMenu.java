package com.velretec.valleza.settings_app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

import d.h_2;

import menumodel.MenuViewModel;

import java.util.ArrayList;

/**
 * Settings menu screen. A ViewPager2 of pages is paired with a TabLayout of three icon tabs, and
 * the two are kept in step.
 */
public class ActivityMenu extends h_2 {
    public TabLayout tabLayout;
    public ViewPager2 contentPager;

    public MenuBaseBinding binding;

    /**
     * Static, so each onCreate overwrites these with the views of the newest instance.
     */
    public static Toolbar toolbar;
    public static View appMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowBarHelper.setTransparentStatusBar(getWindow());
        this.A().x();
        super.onCreate(savedInstanceState);
        MenuViewModel model = new ViewModelProvider(this).get(MenuViewModel.class);

        binding = (MenuBaseBinding) androidx.databinding.c.b(R.layout.activity_menu, this);
        binding.K(this);
        binding.L();

        // Theme from preferences
        ThemeRegistry themeRegistry = new ThemeRegistry();
        int theme = AppPrefs.getTheme(ActivityMain.prefs);
        MenuEntry themeEntry = ThemeRegistry.findTheme(theme);

        // App theme
        if (themeEntry != null) {
            super.setTheme(themeEntry.iconRes);
        }

        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Rotations of 90 or 270 degrees from the display's natural orientation switch the window
        // to fullscreen.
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
        this.A().y(toolbar);

        // Toolbar and menu background
        if (themeEntry != null) {
            toolbar.setBackgroundColor(themeEntry.getSummaryRes());
            appMenu.setBackgroundColor(themeEntry.getSummaryRes());
        }

        // Initiating Views
        this.contentPager = this.findViewById(R.id.vpContentMenu);

        MainPagerAdapter adapter = new MainPagerAdapter(this);
        this.contentPager.setAdapter(adapter);

        this.tabLayout = this.findViewById(R.id.tabLayout);

        this.tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // Settings tab
        TabLayout.f_2 tab1 = this.tabLayout.f();
        tab1.b(R.drawable.selector_ic_settings);
        ArrayList<TabLayout.f_2> tabs1 = this.tabLayout.k;
        boolean wasEmpty1 = tabs1.isEmpty();
        int position1 = tabs1.size();
        // A tab created by another TabLayout is rejected before any list or view is changed.
        if (tab1.g != this.tabLayout) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab1.d = position1;
        tabs1.add(position1, tab1);
        int count1 = tabs1.size();
        int indicator1 = -1;
        // Each tab is appended at the end, so this loop never runs and j ends as -1.
        for (int i = position1 + 1; i < count1; i++) {
            if (tabs1.get(i).d == this.tabLayout.j) {
                indicator1 = i;
            }
            tabs1.get(i).d = i;
        }
        this.tabLayout.j = indicator1;
        TabLayout.h_2 tabView1 = tab1.h;
        tabView1.setSelected(false);
        tabView1.setActivated(false);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (this.tabLayout.L == 1 && this.tabLayout.I == 0) {
            params1.width = 0;
            params1.weight = 1.0F;
        } else {
            params1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params1.weight = 0.0F;
        }
        // The view is inserted at the tab's index so that view order matches list order.
        this.tabLayout.m.addView(tabView1, tab1.d, params1);
        // a() is called only on a tab added to an empty list, which here is the Settings tab when
        // the layout starts with no tabs.
        if (wasEmpty1) {
            tab1.a();
        }

        // Download tab
        TabLayout.f_2 tab2 = this.tabLayout.f();
        tab2.b(R.drawable.selector_ic_download);
        ArrayList<TabLayout.f_2> tabs2 = this.tabLayout.k;
        boolean wasEmpty2 = tabs2.isEmpty();
        int position2 = tabs2.size();
        if (tab2.g != this.tabLayout) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab2.d = position2;
        tabs2.add(position2, tab2);
        int count2 = tabs2.size();
        int indicator2 = -1;
        for (int i = position2 + 1; i < count2; i++) {
            if (tabs2.get(i).d == this.tabLayout.j) {
                indicator2 = i;
            }
            tabs2.get(i).d = i;
        }
        this.tabLayout.j = indicator2;
        TabLayout.h_2 tabView2 = tab2.h;
        tabView2.setSelected(false);
        tabView2.setActivated(false);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (this.tabLayout.L == 1 && this.tabLayout.I == 0) {
            params2.width = 0;
            params2.weight = 1.0F;
        } else {
            params2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params2.weight = 0.0F;
        }
        this.tabLayout.m.addView(tabView2, tab2.d, params2);
        if (wasEmpty2) {
            tab2.a();
        }

        // Info tab
        TabLayout.f_2 tab3 = this.tabLayout.f();
        tab3.b(R.drawable.selector_ic_info);
        ArrayList<TabLayout.f_2> tabs3 = this.tabLayout.k;
        boolean wasEmpty3 = tabs3.isEmpty();
        int position3 = tabs3.size();
        if (tab3.g != this.tabLayout) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab3.d = position3;
        tabs3.add(position3, tab3);
        int count3 = tabs3.size();
        int indicator3 = -1;
        for (int i = position3 + 1; i < count3; i++) {
            if (tabs3.get(i).d == this.tabLayout.j) {
                indicator3 = i;
            }
            tabs3.get(i).d = i;
        }
        this.tabLayout.j = indicator3;
        TabLayout.h_2 tabView3 = tab3.h;
        tabView3.setSelected(false);
        tabView3.setActivated(false);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (this.tabLayout.L == 1 && this.tabLayout.I == 0) {
            params3.width = 0;
            params3.weight = 1.0F;
        } else {
            params3.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params3.weight = 0.0F;
        }
        this.tabLayout.m.addView(tabView3, tab3.d, params3);
        if (wasEmpty3) {
            tab3.a();
        }

        TabLayout.c tabListener = new TabLayout.c() {
            @Override
            public void c(TabLayout.f_2 tab) {
                Log.d("=====", "Selected: " + tab.d);

                ViewPager2 pager = contentPager;
                // Changing the page while the pager is being fake-dragged throws, as the message
                // states.
                if (((androidx.viewpager2.widget.c) pager.w.k).m) {
                    throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                }
                // The tab position is used directly as the page index.
                pager.b(tab.d);
            }

            @Override
            public void a() {
                Log.d("=====", "Reselected");
            }

            @Override
            public void b() {
                Log.d("=====", "Unselected");
            }
        };
        ArrayList<TabLayout.c> tabListeners = this.tabLayout.U;
        // The listener is a fresh anonymous instance, so this check only stops the same object
        // from being added twice; it never matches here.
        if (!tabListeners.contains(tabListener)) {
            tabListeners.add(tabListener);
        }

        // Keeps the tabs in step whenever the page changes, including by swipe: the tab at the new
        // page position gets a().
        this.contentPager.l_3.a.add(new ViewPager2.e_2() {
            @Override
            public void c(int position) {
                TabLayout.f_2 data;
                if (position >= 0 && position < tabLayout.getTabCount()) {
                    data = tabLayout.k.get(position);
                } else {
                    data = null;
                }
                data.a();
            }
        });
    }

    /**
     * Only the exit button finishes the activity; any other view passed in is ignored.
     */
    public void clickExit(View view) {
        switch (view.getId()) {
            case R.id.btn_menu_exit:
                this.finish();
                break;
        }
    }
}
