package com.cydefen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the launcher named by -Dlauncher (default the
 * table-tennis app's), lets it run on to its main screen, prints the texts that show and saves a
 * picture of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "com.cydefen.special.SplashActivity");
        // Server first, so the base URL is set before the services and activities are built.
        AppHarness.startServer();
        AppHarness.playSystem();
        Activity screen = AppHarness.launch(Class.forName(launcher).asSubclass(Activity.class));
        System.out.println("=== " + screen.getClass().getName());
        for (String text : AppHarness.texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // The last two parts of the class name keep the two SplashActivity launchers apart:
        // com.cydefen.special.SplashActivity gives target/special.SplashActivity.png.
        System.out.println("=== picture: " + AppHarness.png(screen, launcher.substring(launcher.lastIndexOf('.', launcher.lastIndexOf('.') - 1) + 1)).getAbsolutePath());
    }
}
