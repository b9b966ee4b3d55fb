/*
 * Shows the app information page by inflating a fixed layout without attaching it to the
 * container. Attaching is left to the fragment machinery, and nothing else is wired up.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velretec.valleza.R;

/**
 * Информация о программе.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.page_menu_info, container, false);

        return rootView;
    }
}
