package browser;

import android.content.DialogInterface;

/**
 * A tap on an engine of the chooser. The list keeps the tapped engine checked by itself and OK
 * reads it from there, so the tap itself has nothing more to do.
 */
public final class SearchEngineChoiceListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
