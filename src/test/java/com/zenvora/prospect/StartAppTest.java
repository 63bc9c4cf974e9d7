/*
 * Launches the app the way the home screen does and checks that a fresh install lands on
 * LoginActivity with an environment config already stored. The launcher class is taken from the
 * package's launch intent, so the test follows whatever the manifest declares. After the launcher
 * finishes, the next started activity is drawn into a bitmap and written out as a PNG.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.zenvora.prospect.activity.LoginActivity;
import com.zenvora.prospect.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher as Android opens it; prints the screen that shows and saves it as target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void freshInstallShowsLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        waitUntil(launcher::isFinishing);
        Activity shown = startNext();
        idle(500);
        View screen = shown.getWindow().getDecorView();
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Texts: " + texts(screen));
        // createBitmap rejects a zero width or height, so a screen that has not been laid out
        // still gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        assertEquals(LoginActivity.class, shown.getClass());
        assertNotNull(PreferencesUtils.getEnvironmentConfig());
    }
}
