package com.melvano.andromarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: launches Giris, the launcher, against the running backend
 * stand-in, as a device would (permissions granted, a location), then prints the screen it
 * reaches and writes a screenshot of it to target/screenshot.png.
 * Run with the stand-in running: mvn test -Dtest=StartApp (README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        grantPermissionsAndLocation(41.0082, 28.9784);
        Activity screen = start(Giris.class, new Intent(app, Giris.class));
        Intent[] reached = new Intent[1];
        Activity from = screen;
        waitFor(() -> (reached[0] = next(from)) != null);
        screen = start(Class.forName(reached[0].getComponent().getClassName()).asSubclass(Activity.class), reached[0]);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
