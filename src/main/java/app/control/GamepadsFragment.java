/*
 * Lists saved gamepads from the GAMEPADS table in a grid and lets the user open, add, rename and
 * delete them. onCreateView opens the DatabaseHelper and loads every row into a ButtonInfo list
 * behind an ArrayAdapter. It sends taps to ActivityGamepad with state 0 and the add button to the
 * name dialog in mode 1. A long press on a grid item stores selectedPosition, and
 * onContextItemSelected reads it to rename (dialog mode 2, finished by GamepadNameListener) or
 * delete. The adapter, db and selectedPosition are public because that listener reads and changes
 * them.
 */
package app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velretec.valleza.ActivityGamepad;
import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.bluetooth.BluetoothSender;
import app.window.WindowBarHelper;

import java.util.ArrayList;
import java.util.List;

public class GamepadsFragment extends Fragment {
    /**
     * Group id given to both context-menu entries.
     */
    public static final int DEFAULT_VALUE = 0x0000;
    /**
     * Item ids of the two context-menu entries, matched again in onContextItemSelected.
     */
    private static final int CONTEXT_MENU_RENAME = 100;
    private static final int CONTEXT_MENU_DELETE = 200;
    public ArrayAdapter<ButtonInfo> adapter;
    /**
     * -1 means no item is chosen. Deleting resets it to -1; renaming leaves it set.
     */
    public int selectedPosition = -1;
    // Объект для работы с БД
    public DatabaseHelper db;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gamepads, container, false);
        Vibrator vibe = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Инициализация объектов для передачи данных кнопки на сервер
        DeviceEntry inputState = WindowBarHelper.inputState;

        // Kind 2 builds a UdpSender from the saved address and index, and kind 3 builds a
        // BluetoothSender on the saved socket. Any other kind builds neither.
        if (inputState.kind == 2)
            new UdpSender(inputState.address, inputState.index);
        else if (inputState.kind == 3)
            new BluetoothSender(inputState.socket);

        // Инициалицация grid-списка игровых панелей
        GridView gridView = root.findViewById(R.id.gv_gamepads);

        // Создание БД
        db = new DatabaseHelper(requireContext());

        // Наполнение списка игровых панелей
        final List<ButtonInfo> gamepads = new ArrayList<>();
        ButtonInfo bi;
        int id;
        String title;

        // Queries every row and column of GAMEPADS, in the order the query returns them.
        SQLiteDatabase sqliteDB = db.getWritableDatabase();

        Cursor cursor = sqliteDB.query("GAMEPADS", null, null,
                null, null, null, null);

        try {
            // A null cursor or an empty table leaves the list empty. An exception while reading
            // keeps the rows already added.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Определение индексов полей таблицы
                    int idColumn = cursor.getColumnIndex("_id");
                    int titleColumn = cursor.getColumnIndex("title");

                    // Each row becomes a ButtonInfo of its title and _id. That id later picks the
                    // row to open, rename or delete.
                    do {
                        // Считывание данных из БД и сборка
                        // списка игровых панелей
                        id = cursor.getInt(idColumn);
                        title = cursor.getString(titleColumn);
                        gamepads.add(new ButtonInfo(title, id));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            cursor.close();
        }

        // Context context, int resource, int textViewResourceId, List < T > objects
        adapter = new ArrayAdapter<ButtonInfo>(requireContext(),
                R.layout.frame_item_gamepad,
                R.id.tv_name_gamepad,
                gamepads) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Получение отображаемого View для объекта по его позиции в списке
                // Заполнение заданной кнопки и названия панели данными из БД
                final ButtonInfo item = getItem(position);
                // super.getView fills tv_name_gamepad from the item's toString(); the lines below
                // overwrite it with label, so a rename shows after notifyDataSetChanged.
                View listItem = super.getView(position, convertView, parent);
                ImageButton btn = listItem.findViewById(R.id.btn_gamepad);
                TextView tv = listItem.findViewById(R.id.tv_name_gamepad);

                // Gives each item's button the fragment's context menu, built in
                // onCreateContextMenu.
                btn.setOnCreateContextMenuListener(GamepadsFragment.this);
                tv.setText(item.label);
                // A new listener is attached on every bind and captures this position's item, so a
                // recycled view opens the gamepad it now shows.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Отображение окна настройки выбранной игровой панели
                        int n = item.id;
                        Activity activity = requireActivity();
                        Intent intent = new Intent(activity,
                                ActivityGamepad.class);
                        intent.putExtra("idGamepad", n);
                        intent.putExtra("state", 0);
                        activity.startActivity(intent);
                    }
                });
                return listItem;
            }
        };

        gridView.setAdapter(adapter);

        FloatingActionButton fab = root.findViewById(R.id.fab_add_gamepad);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 makes GamepadNameListener create a new gamepad.
                showGamepadNameDialog(1);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Получение позиции для контекстного меню
                selectedPosition = position;
                // Returning false leaves the long press unconsumed, so it can go on to open the
                // context menu.
                return false;
            }
        });
        return root;
    }

    /**
     * The mode passes unchanged to GamepadNameListener: 1 creates a gamepad, 2 renames the
     * selected one. Cancel uses CancelDialogListener, which only closes the dialog.
     */
    public final void showGamepadNameDialog(int mode) {
        // Отображение окна с названием игровой панели и сохранение настроек
        ThemeRegistry colorProfile = new ThemeRegistry();
        // Theme chosen from the saved preference; its accent colour is applied to the dialog
        // buttons after showing.
        MenuEntry theme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(),
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

        builder.setTitle(getResources().
                getText(R.string.gamepad_name));
        LayoutInflater inflater = getLayoutInflater();
        // Falls back to inflating a fresh LayoutInflater when the fragment returns none.
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
        }
        final View view = inflater.
                inflate(R.layout.dialog_input_name, null, false);
        builder.setView(view);

        final EditText nameField = view.findViewById(R.id.et_name);

        // Обработка нажатия кнопки OK
        GamepadNameListener okListener = new GamepadNameListener(
                this,
                nameField,
                mode
        );

        Context dialogContext = builder.getContext();
        builder.setPositiveButton(dialogContext.getText(R.string.dialog_btn_positive_ok),
                okListener);

        // Обработка нажатия кнопки Отмена
        final CancelDialogListener cancelListener = new CancelDialogListener();
        builder.setNegativeButton(dialogContext.getText(R.string.dialog_btn_negative_cancel),
                cancelListener);

        Dialog dialog = builder.create();

        // Keeps the soft keyboard open, so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Posted after show() because the dialog's buttons exist only once it has been shown, so
        // getButton would return nothing earlier.
        view.post(() -> {
            // The dialog's buttons take the theme's accent colour and the name field the focus.
            int accent = theme.getAccentColor();
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accent);
            nameField.requestFocus();
        });
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Rename only opens the dialog in mode 2; the row changes when OK is pressed there. For
        // delete, the table row goes first, and removeElements and the adapter removal run only if
        // deleteRow returns true. Every item returns true, marking the selection handled.
        if (itemId != CONTEXT_MENU_RENAME) {
            if (itemId == CONTEXT_MENU_DELETE && selectedPosition != -1) {
                final ButtonInfo ci = adapter.getItem(selectedPosition);

                if (db.deleteRow("GAMEPADS", ci.id)) {
                    db.removeElements(ci.id);
                    adapter.remove(ci);
                }

                selectedPosition = -1;
            }
        } else if (selectedPosition != -1) {
            showGamepadNameDialog(2);
        }

        return true;
    }

    /**
     * Orders 10 and 20 place rename above delete.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Создание контекстного меню для редактирования и удаления игровых панелей
        menu.add(DEFAULT_VALUE, CONTEXT_MENU_RENAME, 10,
                getResources().getString(R.string.context_menu_raname));
        menu.add(DEFAULT_VALUE, CONTEXT_MENU_DELETE, 20,
                getResources().getString(R.string.context_menu_delete));
    }
}
