package com.garlelio.aptitude;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): opens the launcher activity in Robolectric, the app's host, with
 * the stand-in server running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        FirstActivity first = AppRun.launch();
        System.out.println(AppRun.screen(first));
    }
}
