package browser;

import androidx.lifecycle.ViewModel;

/**
 * The browser screen's ViewModel; the screen keeps no state in it.
 */
public final class BrowserViewModel extends ViewModel {
}
