/*
 * Sets a transparent status bar before super.onCreate, then starts the main activity and finishes,
 * so this screen leaves the back stack immediately.
 */
package com.velretec.valleza;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.window.WindowBarHelper;

public class ActivitySplash extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowBarHelper.setTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, com.velretec.valleza.main.ActivityMain.class);
        startActivity(intent);
        finish();
    }
}
