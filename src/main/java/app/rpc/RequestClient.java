package app.rpc;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.RpcResponse;

/**
 * Reads the text of a PC's plain reply into its RpcResponse; a reply without result or
 * num_result throws.
 */
public final class RequestClient {
    public Object parse(String answer) throws JSONException {
        JSONObject json = new JSONObject(answer);
        return new RpcResponse(json.getJSONArray("result"), json.getInt("num_result"));
    }
}
