/*
 * Shows a download page with two buttons, one for Windows and one for Linux. Each copies a bundled
 * server archive from the app assets into the Download folder under external storage. Creating the
 * view, and each click, asks for storage permission when write access is missing, and the click
 * handler then goes on to the copy in the same call. downloadFile streams the asset to the file,
 * reports success or failure in an OK-only dialog, and asks the media scanner to index the new
 * file.
 */
package app.control;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velretec.valleza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the write permission is checked, but the request asks for read and write together
        // under request code 1.
        boolean hasPermission = (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.page_menu_download, container, false);

        Button btn = rootView.findViewById(R.id.btn_menu_download_win);
        btn.setOnClickListener(this);
        btn = rootView.findViewById(R.id.btn_menu_download_linux);
        btn.setOnClickListener(this);

        return rootView;
    }

    /**
     * Copies the asset at path to /Download/fileName under the external storage root; an existing
     * file of that name is overwritten.
     */
    public void downloadFile(String path, String fileName) {
        InputStream in = null;
        int read;
        FileOutputStream out = null;
        try {
            in = getContext().getAssets().open(path);

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Download");
            // If mkdir fails, opening the output stream throws IOException, which leads to the
            // error dialog.
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
            Log.d("=====file", file.getPath());
            file = new File(file.getPath() + "/" + fileName);
            out = new FileOutputStream(file);
            // Copies in 1 KB chunks, writing only as many bytes as each read returned, until read
            // returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            showMessage(getResources().getString(R.string.settings_alert_dialog_download_complete) + ", /Download/" + fileName);
            // The media scan is best effort: any exception from the broadcast is swallowed, and
            // the success dialog has already been shown by then.
            try {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                getContext().sendBroadcast(mediaScanIntent);
            } catch(Exception e) {
            }
        } catch (IOException e) {
            showMessage(getResources().getString(R.string.settings_alert_dialog_download_error));
        } finally {
            // Each stream is closed in its own try, so one failed close does not skip the other.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The dialog's OK listener does nothing, so pressing OK just dismisses the message.
     */
    public void showMessage(String mes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
        builder.setMessage(mes);
        builder.setPositiveButton("OK", new FileDialogDismissListener());
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        boolean hasPermission = (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        switch (v.getId()) {
            case R.id.btn_menu_download_win:
                downloadFile("Server/Remote PC Server setup.zip", "RemotePCServerSetup.zip");
                break;
            case R.id.btn_menu_download_linux:
                downloadFile("Server/Remote PC Server Linux.zip", "RemotePCServerLinux.zip");
                break;
        }
    }
}
