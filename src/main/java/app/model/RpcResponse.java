package app.model;

import org.json.JSONArray;

/**
 * A PC's plain process-list reply: result holds one object per process (id, name, size) and
 * num_result their count.
 */
public final class RpcResponse {
    public final JSONArray result;
    public final int num_result;

    public RpcResponse(JSONArray result, int num_result) {
        this.result = result;
        this.num_result = num_result;
    }
}
