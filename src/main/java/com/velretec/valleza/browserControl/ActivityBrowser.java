/*
 * Drives a browser on the connected device from a phone screen. onCreate applies the saved theme
 * and window preferences, then binds the shortcut buttons, search box, touchpad, remote desktop
 * toggle and saved URL grid. Every outgoing command follows the same split on
 * WindowBarHelper.inputState.kind: kind 2 starts a new TcpSessionThread per command, kind 3 writes
 * through a CommandSender, and other kinds send nothing. Saved URLs live in the hot_urls table
 * behind UrlAdapter. A long press records the row, and onContextItemSelected then either edits it
 * through UrlEditDialog and UpdateUrlListener or deletes it. Search replies arrive in
 * onConnectResult.
 */
package com.velretec.valleza.browserControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import browser.BrowserViewModel;
import browser.SearchEngineCancelListener;
import browser.SearchEngineChoiceListener;
import browser.SearchEngineOkListener;
import browser.UrlEntry;

import com.velretec.valleza.R;
import com.velretec.valleza.RemoteDesktop;
import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.main.ActivityMain;

import app.network.CommandBuilder;

import app.network.CommandSender;
import app.network.ResponseHandler;

import app.control.AppPrefs;
import app.control.ControlHelper;
import app.control.Crypto;
import app.control.DatabaseHelper;
import app.control.DeviceEntry;
import app.control.MenuEntry;
import app.control.OrientationUtils;
import app.control.TcpSessionThread;
import app.control.ThemeRegistry;
import app.control.TouchpadListener;

import app.databinding.LinearSeekBarBinding;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.window.WindowBarHelper;

import ui.ColorTint;

import util.DisplayUtils;

/**
 * Browser remote-control screen. It sends fixed shortcut commands, URL searches, touchpad input
 * and an optional remote desktop stream to the device in WindowBarHelper.inputState, and receives
 * connection callbacks as a ResponseHandler.
 */
public class ActivityBrowser extends AppCompatActivity implements View.OnClickListener, ResponseHandler {
    public static final int NO_INDEX = 0;
    /**
     * Its progress is used directly as the remote desktop DPI, both while dragging and as the
     * starting value when the stream is switched on.
     */
    public SeekBar zoomSeekBar;
    public ImageView searchTypeButton;
    public View searchButton;
    public EditText urlEdit;
    public CommandSender inputSender;
    public UrlAdapter urlAdapter;
    public RemoteDesktop remoteDesktop;
    public LinearSeekBarBinding binding;
    /**
     * Lets the anonymous listeners in this class reach the activity, where a plain this would mean
     * the listener object.
     */
    public final ActivityBrowser self = this;
    /**
     * Indexed by searchType, so it has one icon for each engine index from 0 to 3.
     */
    public final int[] searchEngineIcons = {
            R.drawable.ic_google,
            R.drawable.ic_bing,
            R.drawable.ic_duckduckgo,
            R.drawable.ic_yahoo,
    };
    /**
     * Index of the selected engine. It is read from the br_type_search preference in onCreate,
     * used as the preselected row of the choice dialog, and passed to every buildSearchUrl call
     * made from this activity.
     */
    public int searchType = 0;

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_type_search:
                // OK, Cancel and the choice rows each get their own listener class; the current
                // searchType only sets which row starts checked.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

                builder.setTitle(DisplayUtils.getString(R.string.choose_a_search_engine));
                builder.setPositiveButton("OK", new SearchEngineOkListener(this));
                builder.setNegativeButton("Cancel", new SearchEngineCancelListener());
                builder.setSingleChoiceItems(CommandBuilder.searchEngineNames, searchType, new SearchEngineChoiceListener());

                builder.show();
                break;

            case R.id.btn_search:
                searchUrl();
                break;
        }
    }

    /**
     * Sends the trimmed text of urlEdit as a search with the current engine. The request is built
     * separately on each path, and any kind other than 2 or 3 sends nothing.
     */
    public final void searchUrl() {
        String url = urlEdit.getText().toString().trim();
        // connection kind 2 is Wi-Fi
        int kind = WindowBarHelper.inputState.kind;
        if (kind == 2) {
            DeviceEntry entry = WindowBarHelper.inputState;
            // Each search gets its own thread. request is assigned before start(), so the new
            // thread is guaranteed to see it. The activity goes in both of the first two slots,
            // where UrlAdapter passes null in the second.
            TcpSessionThread thread = new TcpSessionThread(this, self, entry.address, entry.index);
            thread.request = CommandBuilder.buildSearchUrl(url, searchType);
            thread.start();
        } else if (kind == 3) {
            // Sent as a string through the CommandSender created once in onCreate.
            inputSender.send(CommandBuilder.buildSearchUrl(url, searchType).toString());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied to the window before super.onCreate and before any layout is set.
        WindowBarHelper.setTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        new ViewModelProvider(this).get(BrowserViewModel.class);
        new ThemeRegistry();
        String themeName = AppPrefs.getTheme(ActivityMain.prefs);
        MenuEntry entry = ThemeRegistry.findTheme(themeName);
        // Set before the layout is inflated, so its views take it.
        if (entry != null) {
            super.setTheme(entry.iconRes);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_browser);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();

        inputSender = new CommandSender();

        // This is the same theme entry as above. When no theme matches the saved name, the layout
        // keeps its own background and seek bar tint.
        if (entry != null) {
            binding.rootLayout.setBackgroundResource(entry.colorRes);
            ColorTint.apply(binding.zoomSeekBar, entry.getAccentColor());
        }

        getIntent();
        // Kind 1 closes the screen. finish() does not leave onCreate, so the rest of the setup
        // still runs before the activity goes away.
        if (WindowBarHelper.inputState.kind == 1) {
            finish();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        boolean activeDisplay = AppPrefs.isActiveDisplay(ActivityMain.prefs);

        // The keep-screen-on flag lasts only while this window is showing.
        if (activeDisplay) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The status bar is hidden only when OrientationUtils reports 1; any other value leaves it
        // visible.
        boolean hideStatus = OrientationUtils.getOrientation(this) == 1;

        if (hideStatus) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Keeps the keyboard from opening on its own when the screen appears, even though urlEdit
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Falls back to engine 0 when the shared preferences have not been loaded.
        searchType = ActivityMain.prefs == null ? 0 : ActivityMain.prefs.getInt("br_type_search", 0);
        // Keeps the index inside searchEngineIcons, which is used below. For example, a stored 5
        // becomes 0.
        if (searchType > 3) {
            searchType = 0;
        }

        // Each command below is built once here and bound to its button together with the value
        // 10. Every later press resends that same prebuilt command.
        ControlHelper helper = new ControlHelper(self);
        helper.bindClick(findViewById(R.id.btn_browser_previous), CommandBuilder.build("15", "FOUR"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_home), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("NUM_TRUE", "15", "16", "18", "36"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_next), CommandBuilder.build("15", "FIVE"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_update), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "116"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_zoom_in), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "107"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_zoom_out), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "109"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_close), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "87"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_new), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "84"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_page_next), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "34"), 10);

        helper.bindClick(findViewById(R.id.btn_browser_page_previos), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", "17", "33"), 10);

        searchTypeButton = findViewById(R.id.btn_type_search);
        searchButton = findViewById(R.id.btn_search);

        searchTypeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The icon shows the engine restored from preferences.
        searchTypeButton.setImageResource(searchEngineIcons[searchType]);

        View touchpad = findViewById(R.id.touchpad);
        TouchpadListener tl = new TouchpadListener(this, touchpad);
        tl.view.setOnTouchListener(tl);
        // Stored speeds are offset before use: a cursor speed of 5 becomes 15, and a scroll speed
        // of 5 becomes 25.
        tl.setCursorSpeed(AppPrefs.getCursorSpeed(ActivityMain.prefs) + 10);
        tl.setScrollSpeed(AppPrefs.getScrollSpeed(ActivityMain.prefs) + 20);
        // -1 inverts scrolling when reverse scroll is enabled; otherwise the direction is 1.
        tl.scrollDirection = AppPrefs.isReverseScroll(ActivityMain.prefs) ? -1 : 1;

        remoteDesktop = findViewById(R.id.remote_desktop);
        zoomSeekBar = findViewById(R.id.sb_remote_desktop_zoom_wd);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Takes the bar's current progress as the DPI and asks for a fresh magnifier on
                // every change, including changes made by code.
                remoteDesktop.setDpi(seekBar.getProgress());
                remoteDesktop.requestMagnifier();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ToggleButton buttonPanel = findViewById(R.id.ckbtn_remote_des);
        buttonPanel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Starting the stream needs a Wi-Fi connection (kind 2). Otherwise a message is
                // shown and the listener returns without starting anything.
                if (isChecked) {
                    if (remoteDesktop != null) {
                        if (WindowBarHelper.inputState.kind != 2) {
                            Crypto.showMessage(R.string.available_when_connected_via_wifi, self);
                            return;
                        }
                        // The DPI is set from the seek bar first, and then startStream is called
                        // with the current device's address and index.
                        remoteDesktop.requestMagnifierDpi(zoomSeekBar.getProgress());
                        DeviceEntry entry = WindowBarHelper.inputState;
                        remoteDesktop.startStream(entry.address, entry.index);
                    }
                }
                if (!isChecked && remoteDesktop != null) {
                    // started is cleared before stopStream(). onDestroy uses the same pair.
                    remoteDesktop.started = false;
                    remoteDesktop.stopStream();
                }
            }
        });

        RecyclerView rv = findViewById(R.id.rv_browser_urls);
        // The column count comes from a resource, so the grid width can differ by configuration.
        int colum_count = getResources().getInteger(R.integer.count_colum_recycler_browser);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, colum_count);
        rv.setLayoutManager(gridLayoutManager);
        // The activity serves as both host and context, and the adapter loads the saved URLs from
        // the database while it is being built.
        urlAdapter = new UrlAdapter(this, this, new DatabaseHelper(this));
        rv.setAdapter(urlAdapter);

        urlEdit = findViewById(R.id.et_browser_url);

        urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event triggers a search; editor actions that arrive
                // without a KeyEvent do nothing here. Returning false leaves the event to the
                // default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    searchUrl();
                }
                return false;
            }
        });
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids 200 and 201 are the edit and delete items that UrlAdapter's context menu adds.
        switch (id) {
            case 200: {
                FragmentManager fm = getSupportFragmentManager();
                UrlEditDialog dialog = new UrlEditDialog();
                dialog.editListener = new UpdateUrlListener(this);

                // selectedPosition was stored by the long press that opened this menu, so it
                // points at the row whose menu is showing.
                int pos = urlAdapter.selectedPosition;
                UrlEntry value = urlAdapter.items.get(pos);
                Log.d("=====>>>>>", value.title);
                Bundle bundle = new Bundle();
                // UrlEditDialog reads the entry back under this same key, because the dialog is
                // shown with the tag edit.
                bundle.putSerializable("value", value);
                dialog.setArguments(bundle);
                dialog.show(fm, "edit");

                break;
            }

            case 201: {
                int pos = urlAdapter.selectedPosition;
                ArrayList<UrlEntry> items = urlAdapter.items;
                UrlEntry currentEntry = items.get(pos);
                Log.d("=======>>>", "remove: " + currentEntry.url);
                // The list entry and its database row are removed together. The row is found by
                // the entry's id, not by its position.
                items.remove(pos);
                urlAdapter.dbHelper.deleteRow("hot_urls", currentEntry.id);
                urlAdapter.notifyDataSetChanged();
                break;
            }
        }
        // The superclass result is returned even when an item was handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onServerReply(String answer) {

    }

    @Override
    public final void onServerMessage(String answer) {

    }

    @Override
    public final void onConnectMessage(Message msg) {

    }

    /**
     * Only btn_menu_exit closes the screen; any other view is ignored.
     */
    public void clickExit(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_exit:
                finish();
                break;
        }
    }

    @Override
    public final void onConnectResult(Message msg) {
        // Posts the work to the UI thread, because the views changed here may only be touched from
        // that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle data = msg.getData();
                try {
                    JSONObject response = new JSONObject(data.getString("answer"));
                    // Success means error and error_connect are both absent or JSON null. In that
                    // case the box is cleared and the keyboard is hidden.
                    if (response.isNull("error") && response.isNull("error_connect")) {
                        urlEdit.setText("");
                        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
                    } else {
                        // Shows the error text, or error_connect when the error key is missing.
                        // For example, {"error_connect":"timeout"} shows timeout.
                        String error = response.optString("error", response.optString("error_connect"));
                        Crypto.showMessage(self, error);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the screen is left
                    // unchanged.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public final void onSearchFinished() {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops any stream when the screen is destroyed, whatever state the toggle is in.
        if (remoteDesktop != null) {
            remoteDesktop.started = false;
            remoteDesktop.stopStream();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        Log.d("======", "====>   onResume  <===");
        ToggleButton buttonPanel = findViewById(R.id.ckbtn_remote_des);
        // Unchecking fires the toggle listener only if the button was checked, which stops a
        // stream left running. A button that is already unchecked triggers nothing.
        buttonPanel.setChecked(false);
    }
}
