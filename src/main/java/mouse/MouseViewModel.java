package mouse;

import androidx.lifecycle.ViewModel;

/**
 * The air-mouse screen's view model (the binding's viewModel variable): it carries the listener
 * that the bound air button's click goes to.
 */
public class MouseViewModel extends ViewModel {
    public MouseActionsListener listener;

    public interface MouseActionsListener {
        void onAirClick();
    }
}
