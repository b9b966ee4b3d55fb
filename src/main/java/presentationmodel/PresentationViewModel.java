package presentationmodel;

import androidx.lifecycle.ViewModel;

/**
 * The presentation screen's ViewModel; the screen keeps no state in it.
 */
public final class PresentationViewModel extends ViewModel {
}
