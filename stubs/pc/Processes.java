/* PC stand-in, task-manager part (not the real server): see the class comment below. */
package pc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PC server's task manager (not the real server): lists this machine's real
 * processes (ProcessHandle; size = resident memory from /proc where readable) and kills one by pid.
 * The list comes in the two reply forms the app reads:
 * plain  {"result":[{"id":"42","name":"sleep","size":"1 024 K"},…],"num_result":N}
 * ".net" {"result":["{\"0\":[\"{\\\"id\\\":[\\\"42\\\"],…}\"],…}"],"num_result":[N]}
 */
public final class Processes {
    private Processes() {
    }

    /** Answers {"action":"get_all_process"} in the stand-in's reply form. */
    static void list(PcStandIn pc, PcStandIn.Reply reply) throws Exception {
        String list = list(pc.net);
        pc.print("get_all_process: " + new JSONObject(list).get("num_result") + " processes");
        reply.send(list);
    }

    /** The process list in the plain or the ".net" form. */
    public static String list(boolean dotNet) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        ProcessHandle.allProcesses().forEach(p -> {
            Optional<String> command = p.info().command();
            if (!command.isPresent()) return;
            Path file = Paths.get(command.get()).getFileName();
            try {
                rows.add(new JSONObject().put("id", String.valueOf(p.pid()))
                        .put("name", file == null ? command.get() : file.toString())
                        .put("size", residentSize(p.pid())));
            } catch (JSONException ignored) {
            }
        });
        JSONObject reply = new JSONObject();
        if (!dotNet) {
            return reply.put("result", new JSONArray(rows)).put("num_result", rows.size()).toString();
        }
        // Each row and each value is wrapped in a one-element array, the rows keyed "0", "1", …
        JSONObject nested = new JSONObject();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i), wrapped = new JSONObject();
            for (String key : new String[]{"id", "name", "size"}) {
                wrapped.put(key, new JSONArray().put(row.getString(key)));
            }
            nested.put(String.valueOf(i), new JSONArray().put(wrapped.toString()));
        }
        return reply.put("result", new JSONArray().put(nested.toString()))
                .put("num_result", new JSONArray().put(rows.size())).toString();
    }

    /** The command "8|10|pid|": ends that process; returns the line the stand-in prints. */
    public static String kill(String pid) {
        Optional<ProcessHandle> process;
        try {
            process = ProcessHandle.of(Long.parseLong(pid));
        } catch (NumberFormatException e) {
            return "kill " + pid + ": not a pid";
        }
        if (!process.isPresent()) return "kill " + pid + ": no such process";
        return "kill " + pid + (process.get().destroy() ? ": ended" : ": refused");
    }

    /** VmRSS of /proc/<pid>/status as "1 024 K", or "" where it cannot be read. */
    private static String residentSize(long pid) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc", String.valueOf(pid), "status"))) {
                if (line.startsWith("VmRSS:")) {
                    long kb = Long.parseLong(line.replaceAll("\\D", ""));
                    return String.format(java.util.Locale.ROOT, "%,d K", kb).replace(',', ' ');
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
