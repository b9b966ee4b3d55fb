package app.taskmanager;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.bluetooth.BluetoothSender;
import app.window.WindowBarHelper;
import app.control.Crypto;
import app.control.DeviceEntry;
import app.control.TcpSessionThread;
import app.network.ResponseHandler;
import app.model.RpcResponse;
import app.rpc.RequestClient;

import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the processes of the connected device. Device kind 2 is polled through TcpSessionThread
 * and kind 3 through BluetoothSender. Every reply callback posts its work to the UI thread through
 * requireActivity().runOnUiThread, because that work touches views and the adapter.
 */
public class TaskManagerFragment extends Fragment implements View.OnClickListener, ResponseHandler {

    public View frameReload;
    public RecyclerView recyclerView;
    public final ArrayList<ProcessInfo> processes = new ArrayList<>();
    public ProcessAdapter adapter;
    public TcpSessionThread reloadThread;
    public TcpSessionThread pollThread;
    /**
     * False until the first complete list has been shown. startDaemonPoll and onResume set it to true;
     * after that, replies refill the existing sorted list instead of building a new adapter and
     * starting another poll.
     */
    public Boolean loading = false;
    /**
     * One request body, {"action":"get_all_process"}, shared by every session thread and by the
     * Bluetooth sender.
     */
    public JSONObject requestJson;
    public BluetoothSender poller;

    public static final int ZERO = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task_manager, container, false);
        frameReload = root.findViewById(R.id.frame_reload);
        final View buttonReloadLogs = root.findViewById(R.id.btn_reload);
        buttonReloadLogs.setOnClickListener(this);

        // This adapter is never attached to the RecyclerView; the first full reply replaces it
        // with a new one that is. It exists so the search watcher has an adapter from the start.
        adapter = new ProcessAdapter(getContext(), processes);
        requestJson = new JSONObject();
        try {
            requestJson.put("action", "get_all_process");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView = root.findViewById(R.id.rv_task_manager);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        final EditText etSearch = root.findViewById(R.id.et_search);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("==search", s.toString() + ", start: " + start + ", count: " + count);
                if (adapter != null) {
                    // Filtering is a case-insensitive prefix match on the name, rebuilt from the
                    // sorted list on every text change.
                    adapter.filter = s;
                    adapter.applyFilter();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Requests start only while ActivityEmulator.instanceStateSaved is false; onClick and onResume
        // use the same guard.
        if (!ActivityEmulator.instanceStateSaved) {
            startPolling();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Clears keepAlive on the poll thread, and clears poller.ready so onSearchFinished stops
        // resending over Bluetooth. Unlike onPause, this does not interrupt the thread.
        super.onDestroy();
        if (pollThread != null) {
            pollThread.keepAlive = false;
        }
        if (poller != null) {
            poller.ready = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pollThread != null) {
            pollThread.keepAlive = false;
            // interrupt() also breaks a sleep or wait the thread may be blocked in, so it need not
            // wait out its delay.
            pollThread.interrupt();
        }
        if (poller != null) {
            poller.ready = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null pollThread means repeat polling had already started. A fresh thread is made
        // because a Java Thread can be started only once. Unlike the one in startDaemonPoll, this
        // thread is not a daemon.
        if (pollThread != null && !ActivityEmulator.instanceStateSaved) {
            loading = true;
            if (WindowBarHelper.inputState.kind == 2) {
                DeviceEntry device = WindowBarHelper.inputState;
                pollThread = new TcpSessionThread(getContext(), this, device.address, device.index);
                pollThread.request = requestJson;
                pollThread.keepAlive = true;
                pollThread.pollDelay = 1000;
                pollThread.start();
            }
        }
        // Over Bluetooth, onPause cleared poller.ready, which ended the polling round.
        if (poller != null && !poller.ready && !ActivityEmulator.instanceStateSaved) {
            poller.ready = true;
            startPolling();
        }
    }

    /**
     * Sends one full list request. For TCP, a new reloadThread is made only when none exists or
     * the last one has finished, so a running request is never doubled. For Bluetooth, the sender
     * is made once and reused, with its delay reset on every call.
     */
    public void startPolling() {
        DeviceEntry device = WindowBarHelper.inputState;
        // kind 2: TCP/IP session, kind 3: Bluetooth
        if (device.kind == 2) {
            if (reloadThread == null) {
                reloadThread = new TcpSessionThread(getContext(), this, WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
                reloadThread.request = requestJson;
                reloadThread.start();
                // ReloadSpinner restarts itself after each turn, so it keeps spinning until
                // cancelReloadAnimation is called.
                new ReloadSpinner(this).run();
            } else if (!reloadThread.isAlive()) {
                reloadThread = new TcpSessionThread(getContext(), this, WindowBarHelper.inputState.address, WindowBarHelper.inputState.index);
                reloadThread.request = requestJson;
                reloadThread.start();
            }
        } else if (device.kind == 3) {
            if (poller == null) {
                poller = new BluetoothSender(device.socket, this);
                poller.setMessage(requestJson.toString());
                new ReloadSpinner(this).run();
                poller.ready = true;
            }
            poller.delay = 2000;
            poller.sendInBackground();
        }
    }

    /**
     * Switches to repeat polling after the first full list. loading is set to true even when the
     * guard starts no thread.
     */
    public void startDaemonPoll() {
        loading = true;
        if (!ActivityEmulator.instanceStateSaved &&
            WindowBarHelper.inputState.kind == 2) {
            DeviceEntry device = WindowBarHelper.inputState;
            pollThread = new TcpSessionThread(getContext(), this, device.address, device.index);
            pollThread.setDaemon(true);
            pollThread.request = requestJson;
            pollThread.keepAlive = true;
            // Repeat delay is 1000 here, against 2000 for the Bluetooth sender in startPolling.
            pollThread.pollDelay = 1000;
            pollThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reload) {
            new ReloadSpinner(this).run();
            if (!ActivityEmulator.instanceStateSaved) {
                startPolling();
            }
        }
    }

    @Override
    public void onSearchFinished() {
        // Only the Bluetooth path re-requests from here, and only while poller.ready is set; onDestroy and
        // onPause clear it.
        if (WindowBarHelper.inputState.kind == 3 && poller.ready) {
            Runnable r = new Runnable() {
                public void run() 
                {
                    startPolling();
                }
            };

            requireActivity().runOnUiThread(r);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onServerReply(String answer) {

        Log.i("======", "sendMessageDotNet: ".concat(answer));

        Runnable r = new Runnable() {
            public void run()
            {
                if (loading) {
                    processes.clear();
                    try {
                        final RequestClient requestClient = new RequestClient();
                        final RpcResponse baseResponse = (RpcResponse) requestClient.parse(answer);
                        // A well-formed reply refills the list as a plain TCP reply does.
                        applyResult(TaskManagerFragment.this, answer);
                    } catch (Exception exception) {
                        Log.e("=====sendMessage", exception.getMessage());
                    }
                    return;
                }
                try {
                    frameReload.setVisibility(View.GONE);

                    final RequestClient requestClient = new RequestClient();
                    final RpcResponse baseResponse = (RpcResponse) requestClient.parse(answer);
                    // A well-formed reply shows the first list as a plain TCP reply does.
                    applyResult(TaskManagerFragment.this, answer);
                } catch (Exception exception) {
                    frameReload.setVisibility(View.GONE);
                    Log.e("======", exception.getMessage());
                }
            }
        };

        requireActivity().runOnUiThread(r);
    }

    /**
     * Expected format of the "answer" key. error_connect is null or absent on success. result is a
     * one-element array holding a JSON string, and num_result is a one-element array holding the
     * count. The inner object maps "0", "1", ... to one-element arrays of JSON strings whose id,
     * name and size are one-element arrays, e.g.
     * {"0":["{\"id\":[\"42\"],\"name\":[\"x\"],\"size\":[\"7\"]}"]}.
     */
    @Override
    public void onConnectMessage(final Message m) {
        Runnable r = new Runnable() {
            public void run()
            {
                Bundle bundle = m.getData();
                if (bundle != null && bundle.containsKey("answer")) {
                    // Repeat mode: a connection error or parse failure returns quietly. The sorted
                    // list is untouched until the end, so the previous list stays on screen.
                    if (loading) {
                        processes.clear();
                        JSONObject json = null;
                        int count = 0;
                        try {
                            JSONObject answerJson = new JSONObject(bundle.getString("answer"));
                            if (answerJson.isNull("error_connect")) {
                                json = new JSONObject(answerJson.getJSONArray("result").getString(ZERO));
                                count = answerJson.getJSONArray("num_result").getInt(ZERO);
                            } else {
                                return;
                            }

                            // count comes from num_result, not from the keys present. A missing or
                            // malformed row throws inside the loop and is only logged, so the
                            // other rows still load.
                            for (int i = 0; i < count; i++) {
                                try {
                                    JSONObject item = new JSONObject(json.getJSONArray("" + i).getString(0));

                                    processes.add(new ProcessInfo(item.getJSONArray("id").get(0).toString(),
                                            item.getJSONArray("name").get(0).toString(),
                                            item.getJSONArray("size").get(0).toString()));
                                } catch (Exception e) {
                                    Log.e("======", e.getMessage());
                                }
                            }
                            // Clear the sorted list, then refill it
                            SortedList<ProcessInfo> sortedList = adapter.sortedList;
                            int size = sortedList.size();
                            if (size != 0) {
                                sortedList.clear();
                            }
                            sortedList.addAll(processes);
                            // applyFilter reads the sorted list, not processes, so it must run
                            // after the refill.
                            adapter.applyFilter();
                            adapter.notifyDataSetChanged();
                            return;
                        } catch (JSONException e) {
                        }
                        return;
                    }
                    JSONObject json = null;
                    int count = 0;
                    try {
                        JSONObject answerJson = new JSONObject(bundle.getString("answer"));
                        if (answerJson.isNull("error_connect")) {
                            frameReload.setVisibility(View.GONE);
                            json = new JSONObject(answerJson.getJSONArray("result").getString(ZERO));
                            count = answerJson.getJSONArray("num_result").getInt(ZERO);
                        } else {
                            // Failures in showMessage are swallowed, so the spinner still stops
                            // and the reload frame is shown again.
                            try {
                                Crypto.showMessage(getContext(), answerJson.getString("error_connect"));
                            } catch (Exception e) { }
                            cancelReloadAnimation();
                            frameReload.setVisibility(View.VISIBLE);
                            return;
                        }

                        for (int i = 0; i < count; i++) {        
                            try {
                                JSONObject item = new JSONObject(json.getJSONArray("" + i).getString(0));

                                processes.add(new ProcessInfo(item.getJSONArray("id").get(0).toString(),
                                        item.getJSONArray("name").get(0).toString(),
                                        item.getJSONArray("size").get(0).toString()));
                            } catch (Exception e) {
                                Log.e("======", e.getMessage());          
                            }
                        }

                        // First full list: stop the spinner, attach a new adapter, then start
                        // repeat polling. That sets loading, so later replies take the in-place
                        // branch.
                        cancelReloadAnimation();

                        adapter = new ProcessAdapter(getContext(), processes);
                        recyclerView.setAdapter(adapter);
                        frameReload.setVisibility(View.GONE);
                        startDaemonPoll();
                    } catch (JSONException e) {
                        frameReload.setVisibility(View.GONE);
                        Log.e("======", e.getMessage());
                    }
                }
            }
        };

        requireActivity().runOnUiThread(r);
    }

    /**
     * Flat reply format, parsed by applyResult: result is an array of objects with id, name and
     * size, and num_result is a plain int, e.g.
     * {"result":[{"id":"42","name":"x","size":"7"}],"num_result":1}.
     */
    @Override
    public void onConnectResult(final Message m) {
        Runnable r = new Runnable() {
            public void run()
            {
                Bundle bundle = m.getData();
                if (bundle != null && bundle.containsKey("answer")) {
                    if (loading) {
                        processes.clear();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(bundle.getString("answer"));
                            if (!json.isNull("error_connect")) {
                                return;
                            }
                            applyResult(TaskManagerFragment.this, json.toString());
                        } catch (JSONException e) {
                        }
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(bundle.getString("answer"));
                        if (!json.isNull("error_connect")) {
                            try {
                                Crypto.showMessage(getContext(), json.getString("error_connect"));
                            } catch (Exception e) { }
                            cancelReloadAnimation();
                            frameReload.setVisibility(View.VISIBLE);
                            return;
                        }
                        applyResult(TaskManagerFragment.this, json.toString());
                    } catch (Exception exception) {
                        frameReload.setVisibility(View.GONE);
                        Log.e("======", exception.getMessage());
                    }
                }
            }
        };

        requireActivity().runOnUiThread(r);
    }
    
    /**
     * Fills fragment.processes from a flat reply. It then either refills the existing sorted list
     * (loading) or attaches a new adapter and starts repeat polling. If parsing the whole answer
     * fails, the error is swallowed: the first list is still shown, and a repeat leaves the list
     * as it was.
     */
    public static void applyResult(TaskManagerFragment fragment, String answer) {
        ArrayList<ProcessInfo> processes = fragment.processes;

        JSONObject json = null;
        JSONArray result = null;
        int count = 0;        
        JSONObject item = null;
        try {                            
            json = new JSONObject(answer);                                                                                                    
            result = json.getJSONArray("result");
            Log.d("=====TCP", "JSONObject result : " + result);
            // The clear comes after result is read, so a reply without result keeps the current
            // entries.
            processes.clear();
            count = json.getInt("num_result");
            // num_result is trusted: indexes past the end of result throw, and those rows are
            // logged and skipped.
            for (int i = 0; i < count; i++) {
                try {
                    item = new JSONObject(result.get(i).toString());
                    processes.add(new ProcessInfo(item.getString("id"),
                            item.getString("name"),
                            item.getString("size")));
                } catch (Exception e) {
                    Log.e("======", e.getMessage());
                }
            }
        } catch (Exception exception) {          
            // While polling, a reply that cannot be read leaves the shown list as it is.
            if (fragment.loading) {
                return;
            }
        }

        fragment.frameReload.setVisibility(View.GONE);

        if (fragment.loading) {
            ProcessAdapter adapter = fragment.adapter;
            // Clear the sorted list, then refill it
            SortedList<ProcessInfo> sortedList = adapter.sortedList;
            int size = sortedList.size();
            if (size != 0) {
                sortedList.clear();
            }
            sortedList.addAll(processes);
            adapter.applyFilter();
            adapter.notifyDataSetChanged();
        } else {
            try {
                fragment.cancelReloadAnimation();

                fragment.adapter = new ProcessAdapter(fragment.getContext(), processes);
                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.frameReload.setVisibility(View.GONE);
                fragment.startDaemonPoll();
            } catch (Exception e) {
                fragment.frameReload.setVisibility(View.GONE);                
                Log.e("======", e.getMessage());
            }
        }
    }

    /**
     * Cancelling ends the spin loop, because a ViewPropertyAnimator end action does not run when
     * its animation is cancelled.
     */
    public void cancelReloadAnimation() {
        frameReload.animate().cancel();
    }

    /**
     * Same nested reply format and the same two branches as onConnectMessage, with the answer
     * passed directly as a string.
     */
    @Override
    public void onServerMessage(final String answer) {

        Log.i("======sendMessage", "sendMessage STRING: ".concat(answer));

        Runnable r = new Runnable() {
            public void run()
            {
                if (loading) {
                    processes.clear();
                    JSONObject json = null;
                    int count = 0;
                    try {
                        JSONObject answerJson = new JSONObject(answer);
                        if (answerJson.isNull("error_connect")) {                                                    
                            json = new JSONObject(answerJson.getJSONArray("result").getString(ZERO));
                            count = answerJson.getJSONArray("num_result").getInt(ZERO);
                        } else {
                            return;
                        }
                        for (int i = 0; i < count; i++) {
                            try {
                                JSONObject item = new JSONObject(json.getJSONArray("" + i).getString(0));

                                processes.add(new ProcessInfo(item.getJSONArray("id").get(0).toString(),
                                        item.getJSONArray("name").get(0).toString(),
                                        item.getJSONArray("size").get(0).toString()));
                            } catch (Exception e) {
                                Log.e("======", e.getMessage());
                            }
                        }
                        // Clear the sorted list, then refill it
                        SortedList<ProcessInfo> sortedList = adapter.sortedList;
                        int size = sortedList.size();
                        if (size != 0) {
                            sortedList.clear();
                        }
                        sortedList.addAll(processes);
                        adapter.applyFilter();
                        adapter.notifyDataSetChanged();
                        return;
                    } catch (JSONException e) {
                        Log.e("=====sendMessage", e.getMessage());
                    }
                    return;
                }
                JSONObject json = null;
                int count = 0;
                try {
                    JSONObject answerJson = new JSONObject(answer);
                    if (answerJson.isNull("error_connect")) {                                                
                        frameReload.setVisibility(View.GONE);
                        json = new JSONObject(answerJson.getJSONArray("result").getString(ZERO));
                        count = answerJson.getJSONArray("num_result").getInt(ZERO);
                    } else {
                        try {
                            Crypto.showMessage(getContext(), answerJson.getString("error_connect"));
                        } catch (Exception e) { }
                        cancelReloadAnimation();
                        frameReload.setVisibility(View.VISIBLE);
                        return;
                    }

                    for (int i = 0; i < count; i++) {                        
                        try {
                            JSONObject item = new JSONObject(json.getJSONArray("" + i).getString(0));

                            processes.add(new ProcessInfo(item.getJSONArray("id").get(0).toString(),
                                    item.getJSONArray("name").get(0).toString(),
                                    item.getJSONArray("size").get(0).toString()));
                        } catch (Exception e) {
                            Log.e("======", e.getMessage());
                        }
                    }
                    cancelReloadAnimation();
                    adapter = new ProcessAdapter(getContext(), processes);
                    recyclerView.setAdapter(adapter);
                    frameReload.setVisibility(View.GONE);
                    startDaemonPoll();
                } catch (JSONException e) {
                    frameReload.setVisibility(View.GONE);
                    Log.e("======", e.getMessage());
                }
            }
        };

        requireActivity().runOnUiThread(r);
    }
}
