/*
 * Plays, as soon as the activity is created, whatever address was last saved under "link" in the
 * private "MyPref" preferences. The launching intent is never read, so the preference must be
 * written before this activity starts.
 */
package com.galrivik.androidVlcSample;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * The player: plays the link that the list fragments stored under "link" in "MyPref".
 */
public class Main3Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        String link = getSharedPreferences("MyPref", MODE_PRIVATE).getString("link", "");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(link));
        videoView.start();
    }
}
