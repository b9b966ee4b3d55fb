package browser;

import android.content.DialogInterface;

/**
 * Cancel of the search engine chooser: the engine stays as it was.
 */
public final class SearchEngineCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
