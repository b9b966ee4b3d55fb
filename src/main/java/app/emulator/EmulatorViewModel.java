package app.emulator;

import androidx.lifecycle.ViewModel;

/**
 * The control screen's view model; the screen keeps no state in it yet.
 */
public class EmulatorViewModel extends ViewModel {
}
