package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velretec.valleza.main.ActivityMain;

/**
 * The answer to the request to switch Bluetooth on (ActivityMain passes on only RESULT_OK): the
 * paired devices are listed.
 */
public final class ResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int id;
    public final ActivityMain activity;

    public ResultHandler(int id, ActivityMain activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.loadBondedDevices();
    }
}
