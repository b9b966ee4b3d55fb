package touchpad;

import android.view.View;

import androidx.lifecycle.ViewModel;

/**
 * The touchpad screen's view model (the binding's viewModel variable): the bound buttons' clicks
 * go through it to the listener, which is the TouchpadFragment.
 */
public class TouchpadViewModel extends ViewModel {
    public TouchpadViewModelListener listener;

    /**
     * The instrument buttons and test_btn; the fragment tells them apart by the view's id.
     */
    public void btnClickInstruments(View v) {
        if (listener != null) {
            listener.btnClickInstruments(v);
        }
    }

    public interface TouchpadViewModelListener {
        void btnClickInstruments(View v);

        void showKeyboard();

        void openSettings();
    }
}
