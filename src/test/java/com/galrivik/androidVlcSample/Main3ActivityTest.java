/*
 * Checks that the player takes its address from MyPref alone. The link is stored, the activity is
 * built with no intent extras, and the VideoView must hold that URI and be playing.
 */
package com.galrivik.androidVlcSample;

import android.content.Context;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {

    @Test
    public void tocaOLinkGuardadoEmMyPref() {
        // commit writes synchronously, so the value is in place before setup runs onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("link", "http://video.canais.example/globo.m3u8").commit();

        Main3Activity player = Robolectric.buildActivity(Main3Activity.class).setup().get();

        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://video.canais.example/globo.m3u8", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
