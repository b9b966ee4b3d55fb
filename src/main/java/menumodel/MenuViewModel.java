package menumodel;

import androidx.lifecycle.ViewModel;

/**
 * View model of the settings menu screen. The screen obtains it and keeps no state in it.
 */
public class MenuViewModel extends ViewModel {
}
