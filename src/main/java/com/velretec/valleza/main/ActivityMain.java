/*
 * Main screen that finds PCs on Wi-Fi through WifiDiscovery and among bonded Bluetooth devices,
 * lists them, and opens ActivityEmulator1 once a server answers. A tap or a typed IP becomes
 * WindowBarHelper.inputState; Wi-Fi entries are asked through SingleRequestThread and Bluetooth
 * entries are connected through BluetoothConnectThread. Their JSON replies come back through
 * onServerReply/onServerMessage and onConnectResult/onConnectMessage, are parsed on the UI thread,
 * and lead to the password dialog, an error toast or the control screen. State shared across
 * activity instances lives in static fields: prefs, port, udpSearch, currentDialog, the animators
 * and pcAdapter, which onCreate must set before removeItemsOfType and onStart touch them.
 */
package com.velretec.valleza.main;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.settings_app.ActivityMenu;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.WifiScanBaseBinding;

import ui.HideProgressTask;
import ui.MainViewModel;
import ui.PasswordApplyListener;
import ui.PasswordCancelListener;
import ui.AutoConnectTask;
import ui.ShowProgressTask;

import app.window.WindowBarHelper;
import app.window.CodeHolder;
import app.bluetooth.BluetoothConnectThread;
import app.bluetooth.BluetoothAdapterHolder;
import app.bluetooth.BluetoothListener;
import app.network.CommandBuilder;
import callback.ResultHandler;
import app.network.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

import org.json.JSONObject;

import tasks.ShowPasswordKeyboardTask;

import app.control.NetworkAddressHelper;
import app.control.DeviceEntry;
import app.control.AppPrefs;
import app.control.DialogBuilder;
import app.control.Crypto;
import app.control.SingleRequestThread;
import app.control.ThemeRegistry;
import app.control.WifiDiscovery;
import app.control.AlphaAnimationHelper;
import app.control.MenuEntry;

public class ActivityMain extends AppCompatActivity
        implements ResponseHandler,
        WifiDiscovery.DiscoveryContext,
        BluetoothListener,
        SingleRequestThread.ReplyTarget {

    public ListView pcList; //   список пк
    public BluetoothAdapterHolder bluetoothHelper;
    /**
     * Assigned in onCreate; until then it is null, which is why readers such as the click handlers
     * and onStart fall back to defaults when it is missing.
     */
    public static SharedPreferences prefs;
    /**
     * Read from the "autoconnect" preference on a fresh start only, and cleared by onConnectResult
     * so a later recreation does not auto-connect again.
     */
    public static boolean autoConnect;
    public final ActivityMain self = this;
    /**
     * Static, so one discovery object outlives activity recreation; it is rebuilt whenever the
     * "new_port" preference differs from port.
     */
    public static WifiDiscovery udpSearch;
    /**
     * At most one dialog is kept: every place that opens or finishes a connection cancels it and
     * sets it to null first.
     */
    public static androidx.appcompat.app.AlertDialog currentDialog;
    public EditText ipInput; //  поле ip адреса
    /**
     * Non-null means the search animation is running; setSearching uses this to avoid starting a
     * second copy.
     */
    public static ValueAnimator sizeAnimator, alphaAnimator;
    public FrameLayout searchFrame;
    public static ArrayAdapter<DeviceEntry> pcAdapter;
    public View progressContainer;

    public WifiScanBaseBinding binding;

    /**
     * Wi-Fi branch: starts the search animation, drops old Wi-Fi entries (kind 2) and restarts
     * discovery; Bluetooth branch: checks permission, closes any open socket, drops kind 3 entries
     * and lists bonded devices.
     */
    public void ClickListenerSearchPc(View v) {
        if (v.getId() == R.id.btn_Scan_WIFI) {
            setSearching(true);
            removeItemsOfType(2);
            if (udpSearch != null) {
                if (NetworkAddressHelper.isWifiEnabled(ActivityMain.this)) {
                    // If the saved port has changed, the old discovery is stopped before a new one
                    // is made on the new port, e.g. 6010 to 6020.
                    int newPort = prefs != null ? prefs.getInt("new_port", 6010) : 6010;

                    if (port != newPort) {
                        Log.d("=====", newPort + "<<--");
                        port = newPort;
                        udpSearch.stop();
                        udpSearch = new WifiDiscovery(ActivityMain.this, port, ActivityMain.this);
                    }
                    udpSearch.startWifiUpdate();
                    return;
                }
            }
            // Reached when there was no discovery object or Wi-Fi reported off; a fresh discovery
            // is created on the current port either way.
            udpSearch = new WifiDiscovery(ActivityMain.this, port, ActivityMain.this);
            udpSearch.startWifiUpdate();
        } else if (v.getId() == R.id.btn_Scan_bluetooth) {
            //запрос разрешения
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later BLUETOOTH_CONNECT must be granted at runtime; without it
                // the click only asks for the permission and returns, so the user must tap again
                // afterwards.
                if (androidx.core.content.ContextCompat.checkSelfPermission(ActivityMain.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(ActivityMain.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            1
                    );
                    return;
                }
            }
            app.window.WindowBarHelper.inputState.getClass();
            try {
                // Closes the socket of the previously chosen entry; a null socket or an already
                // closed one throws and is ignored.
                app.window.WindowBarHelper.inputState.socket.close();
            } catch (Exception ignored) {
            }
            removeItemsOfType(3);
            // A missing adapter is treated like a disabled one, so the system enable request is
            // launched; bonded devices are only loaded straight away when Bluetooth is already on.
            if (bluetoothHelper.adapter != null ? !bluetoothHelper.adapter.isEnabled() : true) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                resultLauncher.launch(intent);
            } else {
                Log.d("====", "bt ON");
                loadBondedDevices();
            }
        }
    }

    /**
     * Default port 6010; onCreate, onStart and the Wi-Fi scan replace it with the "new_port"
     * preference when that differs.
     */
    public static int port = 6010;
    public final boolean enabled = true;

    /**
     * Removes every entry of the given kind in place.
     */
    public static void removeItemsOfType(int _type) {
        for (int i = 0; i < pcAdapter.getCount(); i++) {
            if (pcAdapter.getItem(i).kind == _type) {
                pcAdapter.remove(pcAdapter.getItem(i));
                // Stepping back re-checks the index after removal shifted the next item into it:
                // with kinds [2,2,3] and type 2, i goes 0, -1, 0 and both 2s go, leaving [3].
                i--;
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as activity
     * result launchers require.
     */
    public final androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult
            (
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(10, this)
            );

    /**
     * Returns at once when there is no adapter; otherwise each bonded device becomes a list entry
     * holding an RFCOMM socket.
     */
    public final void loadBondedDevices() {
        boolean bt_on = bluetoothHelper.adapter != null;
        if (!bt_on) return;
        if (bluetoothHelper.adapter == null)
            bluetoothHelper.adapter = BluetoothAdapter.getDefaultAdapter();
        ArrayList<BluetoothDevice> list;
        if (bluetoothHelper.adapter == null) {
            list = new ArrayList<BluetoothDevice>();
        } else {
            // getBondedDevices returns only already paired devices; no discovery of new devices is
            // done here.
            Set<BluetoothDevice> device = bluetoothHelper.adapter.getBondedDevices();
            list = new ArrayList<BluetoothDevice>(device);
        }
        if (list.size() == 0) {
            Crypto.showMessage(R.string.no_connected_devices_found, self);
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                // The socket is created but not connected here; connecting happens on tap through
                // BluetoothConnectThread. A device that throws is skipped and the rest are still
                // added.
                BluetoothSocket tmp = list.get(i).createRfcommSocketToServiceRecord(app.window.WindowBarHelper.serviceUuid);
                pcAdapter.add(
                        new DeviceEntry(list.get(i).getName(), list.get(i).getAddress(), tmp)
                );
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the password prompt for a server at _ip:_port, prefilled with the saved
     * "password_connect" value; PasswordApplyListener receives the address to retry with.
     */
    public final void showPasswordDialog(final String _ip, final int _port) {
        try {
            // Cancelling the previous dialog keeps the single-dialog rule of currentDialog.
            if (currentDialog != null) {
                currentDialog.cancel();
                currentDialog = null;
            }
        } catch (Exception ignored) {
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

        final View v = self.getLayoutInflater().inflate(R.layout.dialog_password, null);
        builder.setView(v);
        builder.setCancelable(true);
        currentDialog = builder.create();

        v.findViewById(R.id.btn_dialog_Apply).setOnClickListener(
                new PasswordApplyListener(self, v, _ip, _port));

        v.findViewById(R.id.btn_dialog_Cancel).setOnClickListener(new PasswordCancelListener());

        // Soft input is requested before show, and the posted ShowPasswordKeyboardTask runs after
        // the view is laid out, so the keyboard opens over the dialog.
        currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ((EditText) v.findViewById(R.id.tv_dialog_password)).setText(prefs.getString("password_connect", ""));
        currentDialog.show();
        v.post(new ShowPasswordKeyboardTask(this, 6, v));

    }

    public void helpClick(View v) {
        String help = getResources().getString(R.string.body_help);
        new DialogBuilder(this, null, 1)
                .showDialog(getResources().getText(R.string.info).toString(), help);
    }

    /**
     * Handles a reply to the Wi-Fi request; it may arrive off the UI thread, so all view and
     * dialog work is posted with runOnUiThread.
     */
    @Override
    public final void onServerReply(final String finalResponse) {

        Log.d("=====", finalResponse);

        // Progress is hidden first so the spinner goes away even when the reply is ignored below.
        runOnUiThread(new HideProgressTask(ActivityMain.this));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String typeServer = "";
                try {
                    if (currentDialog != null) {
                        currentDialog.cancel();
                        currentDialog = null;
                    }
                } catch (Exception ignored) {
                }
                // обработка полученого ответа
                JSONObject parser = null;
                try {
                    parser = new JSONObject(finalResponse);
                    // isNull is also true for a missing key, so any JSON without "version_app" is
                    // dropped silently, as is text that does not parse.
                    if (parser.isNull("version_app"))
                        return; /// не действительный ответ
                    // A missing "typeServer" is stored as the empty string rather than null.
                    typeServer = parser.isNull("typeServer") ? "" : parser.getString("typeServer");
                    WindowBarHelper.serverType = typeServer;
                } catch (Exception ignored) {
                    return;
                }
                try {

                    int version = parser.getInt("version_app");
                    //запуск окна управления

                    Intent intent = new Intent(ActivityMain.this, ActivityEmulator1.class);
                    // The control screen receives the server version under "VER_SERVER".
                    intent.putExtra("VER_SERVER", version);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("=====LoadActivityEB", e.getMessage());
                }
            }
        });
    }

    /**
     * Order matters: window features and theme must be applied before super.onCreate and
     * setContentView, and prefs and pcAdapter must be set before onStart and the click handlers
     * use them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Clears the server type and closes any socket left from an earlier selection, so a new
        // session starts without a live connection.
        app.window.WindowBarHelper.serverType = "";
        app.window.WindowBarHelper.inputState.getClass();
        try {
            app.window.WindowBarHelper.inputState.socket.close();
        } catch (Exception ignored) {
        }
        //устанавливаем прозрачность статус бара
        WindowBarHelper.setTransparentStatusBar(getWindow());
        // requestWindowFeature only works before the content view is set.
        this.getDelegate().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ArrayList<CodeHolder> codeHolders = new ArrayList<CodeHolder>();

        Log.d("TestClass", "display: first last");
        Log.i("TestClass", "init()");

        for (int i = 0; i < 11; i++) {
            codeHolders.add(new CodeHolder(kotlin.random.Random.Default.nextInt()));
        }
        ArrayList<CodeHolder> fromList = new ArrayList<CodeHolder>();
        Iterator<CodeHolder> iterator = codeHolders.iterator();
        while (iterator.hasNext()) {
            CodeHolder next = iterator.next();
            CodeHolder part = next;
            boolean equals = (part.code % 2) == 0;
            if (equals) {
                fromList.add(next);
            }
        }

        Log.i("TestClass", "constructor()");

        MainViewModel viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        ////////////////////////    ТЕМА ОФОРМЛЕНИЯ
        new ThemeRegistry();
        // getPreferences is called directly because the static prefs field is not assigned until
        // further down.
        MenuEntry menuEntry_ = ThemeRegistry.findTheme(AppPrefs.getTheme(getPreferences(MODE_PRIVATE)));

        WindowBarHelper.currentTheme.setValue(menuEntry_);
        // The theme is set before the layout is inflated, so its views take it.
        if (menuEntry_ != null)
            super.setTheme(menuEntry_.iconRes);
        /////////////////////////////////////////
        this.binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();
        try {
            if (currentDialog != null) currentDialog.dismiss();
        } catch (Exception ignored) {
        }

        Log.d("=====", "====>   onCreate  <===");
        if (menuEntry_ != null)
            findViewById(R.id.main_app_container).setBackgroundResource(menuEntry_.colorRes);

        bluetoothHelper = new BluetoothAdapterHolder();
        // Preferences are private to this activity (MODE_PRIVATE with getPreferences), so other
        // activities do not read these keys through this call.
        prefs = getPreferences(MODE_PRIVATE);
        ///дату первого запуска !!!
        if (AppPrefs.getFirstLoadDate(prefs) == null) {

            Calendar calendar = Calendar.getInstance();
            // The first launch date is written once, only when none is stored, with Locale.ENGLISH
            // so digits do not depend on the device language.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            String dateString = simpleDate.format(calendar.getTime());
            AppPrefs.saveString(prefs, "date_first_load_app", dateString);
        }
        // onSaveInstanceState stores "rotation_phone" as true, so after a rotation the current
        // autoConnect is kept and only a fresh start re-reads it from prefs (default true).
        if (savedInstanceState != null ? !savedInstanceState.getBoolean("rotation_phone") : true) //флаг не поворота телефона
            autoConnect = prefs != null ? prefs.getBoolean("autoconnect", true) : true; // автоподключения
        // Syncs port with the saved setting, falling back to 6010 when none is saved.
        int newPort = prefs != null ? prefs.getInt("new_port", 6010) : 6010;
        if (newPort != port) port = newPort;
        /////////////////////////
        ipInput = findViewById(R.id.ed_ipuser); ////поле ip адреса
        searchFrame = findViewById(R.id.fr_anim_search_wifi); // рамка
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressContainer = findViewById(R.id.progressBar_container);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        runOnUiThread(new HideProgressTask(ActivityMain.this));


        pcList = findViewById(R.id.lv_PC); // поле списка найденых пк
        // The adapter is static, so found PCs survive activity recreation; a new activity gets a
        // new one with them, so rows are drawn by it and the old activity is not kept.
        // Code elsewhere, such as removeItemsOfType, expects it to be non-null.
        ArrayList<DeviceEntry> found = new ArrayList<DeviceEntry>();
        for (int i = 0; pcAdapter != null && i < pcAdapter.getCount(); i++) found.add(pcAdapter.getItem(i));
        pcAdapter = new ArrayAdapter<DeviceEntry>(this, R.layout.list_item_pc, R.id.item_pc_tvName, found) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DeviceEntry currentItem = getItem(position);
                ((TextView) row.findViewById(R.id.item_pc_tvName)).setText(currentItem.label);
                ((TextView) row.findViewById(R.id.item_pc_tvHostIP)).setText(currentItem.address);

                //добавление иконок
                int icon = currentItem.kind == 2 ? R.drawable.ic_ok_search_pc_2 : R.drawable.ic_bluetooth;
                ((ImageView) row.findViewById(R.id.item_pc_img)).setImageDrawable(
                        androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), icon, null));

                ImageView lockIcon = row.findViewById(R.id.iv_item_pc_lock);
                lockIcon.setVisibility(currentItem.paired ? View.VISIBLE : View.GONE);
                // The fade-in is played every time a row is bound, including recycled rows.
                AlphaAnimationHelper.playAlphaAnimation(ActivityMain.this, row.findViewById(R.id.ll_list_item), 0);

                // Drawing any Wi-Fi row stops the search animation, so the first found PC ends it.
                if (currentItem.kind == 2) {
                    setSearching(false);
                }
                return row;
            }
        };
        pcList.setAdapter(pcAdapter);
        pcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped entry becomes the shared current device read by other screens; kind 2
                // is queried over the network and any other kind through its Bluetooth socket.
                app.window.WindowBarHelper.inputState = pcAdapter.getItem(position);
                if (app.window.WindowBarHelper.inputState.kind == 2) {
                    // Sends the built request to the entry address on the current port; the answer
                    // returns through onServerReply or onServerMessage.
                    new SingleRequestThread(ActivityMain.this, CommandBuilder.buildRequest(),
                            self, app.window.WindowBarHelper.inputState.address, port)
                            .start();
                } else {
                    // Progress is shown before connecting; onConnectResult hides it.
                    runOnUiThread(new ShowProgressTask(self));
                    BluetoothSocket tmpS = app.window.WindowBarHelper.inputState.socket;
                    try {
                        new BluetoothConnectThread(tmpS, self).start();
                    } catch (Exception ignored) {
                    }
                } //bt
            } //click
        }); // click
        //вставляем последний используемый IP
        final AppPrefs.ConnectionConfig.Endpoint en = AppPrefs.ConnectionConfig.loadEndpoint(prefs);
        // The last successful host is prefilled even when auto-connect is off.
        if (en != null) {
            ipInput.setText(en.host);
        }
        // автоподключение ------------------
        if (autoConnect) {
            if (en != null && enabled) {
                if (en.port != -1 && !en.host.isEmpty()) {
                    // Auto-connect only runs for a saved endpoint with a real port (not -1) and a
                    // non-empty host; the task runs 100 ms later on the Timer thread, not the UI
                    // thread.
                    new Timer().schedule(new AutoConnectTask(self, en), 100);
                }
            }
        }
    }

    /**
     * Cancels the static dialog so it is not left pointing at the destroyed window.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (currentDialog != null) {
                currentDialog.cancel();
                currentDialog = null;
            }
        } catch (Exception ignored) {
        }
        Log.d("=====", "====>   onDestroy  <===");
    }

    /**
     * Restarts discovery only when Wi-Fi is on; an existing discovery is reused unless the list
     * already has entries, and is rebuilt first if the port preference changed.
     */
    @Override
    public final void onStart() {
        super.onStart();
        int newPort = prefs != null ? prefs.getInt("new_port", 6010) : 6010;
        // pcAdapter is dereferenced here, so onCreate must have created it before the first
        // onStart.
        if (NetworkAddressHelper.isWifiEnabled(self) && (udpSearch != null) && pcAdapter.getCount() == 0) {
            if (port != newPort) {
                Log.d("=====onStart", newPort + "<<--");
                port = newPort;
                udpSearch.stop();
                udpSearch = new WifiDiscovery(ActivityMain.this, port, ActivityMain.this);
            }
            udpSearch.startWifiUpdate();
            setSearching(true); //////////анимация
            Log.d("=====", "====>   onStart  UDP_SEARCH <===");
        }
        // Runs when no discovery object exists yet, e.g. the first start; it uses port as already
        // synced in onCreate.
        if ((udpSearch == null) && NetworkAddressHelper.isWifiEnabled(self)) {
            udpSearch = new WifiDiscovery(ActivityMain.this, port, ActivityMain.this);
            udpSearch.startWifiUpdate();
            setSearching(true); //////////анимация
            Log.d("=====", "====>   onStart  UDP_SEARCH <===");
        }
        Log.d("=====", "====>   onStart  <===");
    }

    ///анимация searching
    public final void setSearching(boolean loading) {
        // true starts the pulsing search frame once; false stops and clears both animators so the
        // next true builds fresh ones.
        if (loading) {
            // Returning while either animator exists keeps repeated calls, such as one per drawn
            // row, from stacking animations.
            if (alphaAnimator != null) return;

            if (sizeAnimator != null) return;
            // Only the first child of the inflated AnimatorSet is used; the resource must make it
            // a ValueAnimator of ints, or the casts fail.
            sizeAnimator = (ValueAnimator) ((AnimatorSet) AnimatorInflater.loadAnimator(self, R.animator.value_animation_search)).getChildAnimations().get(0);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int size = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = searchFrame.getLayoutParams();
                    // The animated value is in dp and becomes pixels for both width and height:
                    // 100 dp on a density of 2.0 gives a 200 px square frame.
                    lp.width = lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
                    searchFrame.setLayoutParams(lp);
                }
            });
            sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator = (ValueAnimator) ((AnimatorSet) AnimatorInflater.loadAnimator(self, R.animator.value_alpha_animator)).getChildAnimations().get(0);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    searchFrame.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.start();
            sizeAnimator.start(); /// запуск анимации
        } else {
            // cancel then end stops the animator at once, removeAllListeners drops the listeners
            // that hold searchFrame, and null marks it stopped.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator.end();
                alphaAnimator.removeAllListeners();
                alphaAnimator = null;
                Log.d("====anim", "alpha STOP");
            }
            if (sizeAnimator != null) {
                sizeAnimator.cancel();
                sizeAnimator.end();
                sizeAnimator.removeAllListeners();
                sizeAnimator = null;
                Log.d("====anim", "size STOP");
            }
        }
    }

    /**
     * Second entry point for a server reply; it shares all handling with onServerReply.
     */
    @Override
    public final void onServerMessage(String body) {
        onServerReply(body);
    }

    /**
     * Connects to a typed IPv4 address on the current port, bypassing the found list.
     */
    public void btnClickConnect(View v) {
        if (v.getId() == R.id.btn_connect) {
            String IP = ipInput.getText().toString();
            String patern = "^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
            if (!IP.matches(patern)) {
                Toast.makeText(ActivityMain.this, getString(R.string.toast_valid_ip), Toast.LENGTH_SHORT).show();
                return;
            }
            // A manually entered address is stored as an entry with an empty label and paired
            // false.
            app.window.WindowBarHelper.inputState = new DeviceEntry("", IP, false);
            new SingleRequestThread(ActivityMain.this, CommandBuilder.buildRequest(),
                    self, IP, port)
                    .start();
        }
    }

    public void clickMenu(View v) {
        if (v.getId() == R.id.btn_menu) {
            Intent intent = new Intent(ActivityMain.this, ActivityMenu.class);
            startActivity(intent);
        }
    }

    /**
     * Handles a reply carrying "IP" and "answer" in the message bundle; any JSON or key error is
     * caught and only logged.
     */
    @Override
    public final void onConnectResult(final Message msg) {
        // Set before posting so any pending auto-connect logic sees it cleared right away.
        autoConnect = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new HideProgressTask(ActivityMain.this));
                JSONObject json = null;
                Bundle reply = msg.getData();
                String desktop = reply.getString("IP");

                try {
                    Log.d("=====", "handler connect");
                    String answer = reply.getString("answer");
                    String typeServer;
                    json = new JSONObject(answer);
                    typeServer = json.isNull("typeServer") ? "" : json.getString("typeServer");
                    app.window.WindowBarHelper.serverType = typeServer;

                    // Authentication result: value true opens the control screen, value false
                    // shows the password error; any other reply falls to the checks below.
                    if (!json.isNull("value") && json.getBoolean("value") && !json.isNull("result") && json.getString("result").equals("authentication")) {
                        //// авторизация
                        openEmulator(json, desktop);

                    } else if (!json.isNull("value") && !json.getBoolean("value") && !json.isNull("result") && json.getString("result").equals("authentication")) {


                        Toast.makeText(ActivityMain.this, getResources().getText(R.string.password_error), Toast.LENGTH_SHORT).show();

                    } else {

                        // Only when there is no "error" key is an "info_password" reply acted on
                        // and the endpoint saved.
                        if (json.isNull("error")) {
                            if (!json.isNull("result") && json.getString("result").equals("info_password")) {
                                if (!json.isNull("value") && json.getBoolean("value")) {
                                    // value true means the server wants a password, so the dialog
                                    // is shown for the replying IP.
                                    showPasswordDialog(reply.getString("IP"), port);

                                } else {
                                    // With no password needed and a port supplied, the control
                                    // screen opens straight away.
                                    if (!json.isNull("port") && !json.isNull("value") && !json.getBoolean("value")) {
                                        openEmulator(json, desktop);
                                    }
                                }
                                //savelast
                                AppPrefs.ConnectionConfig.Endpoint en = AppPrefs.ConnectionConfig.loadEndpoint(prefs);
                                // Saves host and port under "IP" and "port" only when they differ
                                // from the stored endpoint; a reply without "port" throws here and
                                // the save is skipped by the outer catch.
                                if (en == null || (en.port != json.getInt("port") || !en.host.equals(reply.getString("IP")))) {
                                    String tmpH = reply.getString("IP");
                                    int tmpP = json.getInt("port");
                                    try {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("IP", tmpH);
                                        editor.putInt("port", tmpP);
                                        editor.apply();
                                    } catch (Exception e) {
                                        Log.e("=====", e.getMessage());
                                    }
                                }
                            }
                        }
                        if (!json.isNull("error")) {
                            Toast.makeText(ActivityMain.this, json.getString("error") + ": " + reply.getString("IP"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("=====", e.getMessage());
                }
            }
        });
    }

    @Override
    public final void onConnectMessage(Message msg) {
        onConnectResult(msg);
    }

    /**
     * Switches to the control screen for the given host; a reply without "port" throws, which is
     * logged and nothing starts.
     */
    public final void openEmulator(JSONObject jsonParser, String host) {

        int version = 0;

        try {
            //закрываем диалог если он был
            try {
                if (currentDialog != null) {
                    currentDialog.cancel();
                    currentDialog = null;
                }
            } catch (Exception ignored) {
            }
            // The current device is replaced by a plain entry for the host, with the server's port
            // stored in index.
            app.window.WindowBarHelper.inputState = new DeviceEntry("", host, false);
            app.window.WindowBarHelper.inputState.index = jsonParser.getInt("port");

            if (!jsonParser.isNull("disW")) jsonParser.getInt("disW");
            if (!jsonParser.isNull("disH")) jsonParser.getInt("disH");
            int port_s = jsonParser.getInt("port");
            // "VApp" is optional; when it is missing the control screen gets version 0 under
            // "VER_SERVER".
            version = jsonParser.isNull("VApp") ? 0 : jsonParser.getInt("VApp");
            //запуск окна управления
            Intent intent = new Intent(ActivityMain.this, ActivityEmulator1.class);
            intent.putExtra("VER_SERVER", version);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("======", e.toString());
        }
    }

    /**
     * Only RESULT_OK results go to the superclass; cancelled or failed results are dropped here.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d("=====", "====>   onPause  <===");
    }

    /**
     * Re-reads the theme from prefs so a change made while this activity was stopped shows when it
     * returns.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        ////////////////////////    ТЕМА ОФОРМЛЕНИЯ
        new ThemeRegistry();
        // prefs is already set here, since onRestart only follows an onCreate of this process.
        MenuEntry menuEntry_ = ThemeRegistry.findTheme(AppPrefs.getTheme(prefs));
        if (menuEntry_ != null) {
            super.setTheme(menuEntry_.iconRes);
            findViewById(R.id.main_app_container).setBackgroundResource(menuEntry_.colorRes);
        }
        // Bluetooth entries are removed so the next Bluetooth scan lists them fresh with new
        // sockets; Wi-Fi entries stay.
        removeItemsOfType(3);/// удаление из списка блютуз устройств
        Log.d("=====", "====>   onRestart  <===");
    }

    /**
     * Marks the saved state as a recreation so onCreate keeps the current autoConnect.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("rotation_phone", true);
    }

    /**
     * Stops the animation and discovery while hidden; onStart starts them again when needed.
     */
    @Override
    public final void onStop() {
        super.onStop();
        setSearching(false);
        if (udpSearch != null)
            udpSearch.stop();
        Log.d("=====", "====>   onStop  <===");
    }

    /**
     * Discovery finished, so any visible progress spinner is hidden on the UI thread.
     */
    @Override
    public final void onSearchFinished() {
        runOnUiThread(new HideProgressTask(ActivityMain.this));
    }

}
