package com.privemex;

import android.app.Activity;
import android.content.Intent;

import com.privemex.main.SplashActivity;
import com.privemex.stub.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the app from its launcher, with the stand-in service up; follows the splash
 * to the screen it opens, prints that screen's class and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        LibraryServer server = AppRun.serve();
        try {
            AppRun.launch(SplashActivity.class, null);
            AppRun.idle(2000);
            Intent intent = AppRun.started();
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = AppRun.launch(screen, intent);
            AppRun.idle(500);
            File png = new File("target/start.png");
            AppRun.png(shown, png);
            System.out.println("START " + screen.getName() + " -> " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
