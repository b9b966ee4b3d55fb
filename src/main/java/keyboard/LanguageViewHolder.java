/*
 * Wraps one language-bar row and keeps its tb_language toggle, found once when the holder is
 * built, so the row need not be searched again.
 */
package keyboard;

import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velretec.valleza.R;

/**
 * One toggle of the language bar.
 */
public final class LanguageViewHolder extends RecyclerView.ViewHolder {
    public final ToggleButton toggle;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        toggle = itemView.findViewById(R.id.tb_language);
    }
}
