package com.pelvavex.jz;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not a test; the test run leaves it out): starts the stand-in server, runs the
 * app from its launcher as a phone would, does what the game does at start (login), prints the
 * events the game receives (the engine stand-in prints each one) and writes a PNG of the screen.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHarness.freshStart();
        ZLPlayerActivity game = AppHarness.launch().get();
        System.out.println("[start] game running, SDK init done: " + AppHarness.lastGameMessage("init"));

        CInterface.currentCInterface.action("login", new HashMap<String, String>());
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog login = ShadowDialog.getLatestDialog();

        View screen = game.getWindow().getDecorView();
        View dialog = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        File png = new File(System.getProperty("start.png", "target/start/login.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen (login dialog over the game) written to " + png);
    }
}
