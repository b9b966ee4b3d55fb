package callback;

import android.view.View;

/**
 * The click listener a binding puts on a bound view: it hands the click to the binding with the
 * view's binding id.
 */
public final class BindingClickListener implements View.OnClickListener {
    public final BindingClickHandler handler;
    public final int sourceId;

    public BindingClickListener(BindingClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        handler.onClick(v, sourceId);
    }

    public interface BindingClickHandler {
        void onClick(View v, int id);
    }
}
