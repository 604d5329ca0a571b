package com.privemex;

import android.app.Activity;
import android.content.Intent;

import com.privemex.main.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the app from its launcher, with the stand-in service up; follows the splash
 * to the screen it opens, prints that screen's class and writes a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        launch(SplashActivity.class, null);
        idle(2000);
        Intent intent = started();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = launch(screen, intent);
        idle(500);
        File png = new File("target/start.png");
        png(shown, png);
        System.out.println("START " + screen.getName() + " -> " + png.getAbsolutePath());
    }
}
