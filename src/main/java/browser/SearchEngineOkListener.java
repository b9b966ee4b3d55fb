package browser;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velretec.valleza.browserControl.ActivityBrowser;
import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;

/**
 * OK of the search engine chooser: the checked engine becomes the screen's engine, is saved as
 * "br_type_search" (the saved URLs read it there) and shows on the engine button.
 */
public final class SearchEngineOkListener implements DialogInterface.OnClickListener {
    public final ActivityBrowser activity;

    public SearchEngineOkListener(ActivityBrowser activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searchType = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        AppPrefs.saveInt(ActivityMain.prefs, "br_type_search", activity.searchType);
        activity.searchTypeButton.setImageResource(activity.searchEngineIcons[activity.searchType]);
    }
}
