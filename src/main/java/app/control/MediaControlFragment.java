/*
 * Builds the media-control screen by binding each media and arrow button to a command string
 * through ControlHelper.bindClick, so a tap sends that command. One helper is created and shared
 * by all eleven bindings.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import util.DisplayUtils;
import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.R;

public class MediaControlFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media, container, false);

        ControlHelper mediaControl = new ControlHelper(getContext());

        // Media buttons take their command from DisplayUtils.mediaCommand with a different code
        // per button. Every binding here passes 10 as the last argument.
        mediaControl.bindClick(root.findViewById(R.id.btn_media_next_track), DisplayUtils.mediaCommand("15"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_play_pause), DisplayUtils.mediaCommand("16"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_prev_track), DisplayUtils.mediaCommand("14"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_sound_mute), DisplayUtils.mediaCommand("11"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_stop), DisplayUtils.mediaCommand("10"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_sound_up), DisplayUtils.mediaCommand("13"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_media_sound_down), DisplayUtils.mediaCommand("12"), 10);

        // All four arrow buttons share the first field "100" and ctrl, and differ only in the
        // third field passed to CommandEncoder.encode.
        String ctrl = "15";
        mediaControl.bindClick(root.findViewById(R.id.btn_keyboard_arrow_up),
                CommandEncoder.encode("100", ctrl, "38"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_keyboard_arrow_bottom),
                CommandEncoder.encode("100", ctrl, "40"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_keyboard_arrow_left),
                CommandEncoder.encode("100", ctrl, "37"), 10);
        mediaControl.bindClick(root.findViewById(R.id.btn_keyboard_arrow_right),
                CommandEncoder.encode("100", ctrl, "39"), 10);
        return root;
    }
}
