package ui;

import androidx.lifecycle.ViewModel;

/**
 * The connect screen's view model; it holds no state of its own.
 */
public final class MainViewModel extends ViewModel {
}
