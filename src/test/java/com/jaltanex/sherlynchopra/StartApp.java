package com.jaltanex.sherlynchopra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.activity.HomeScreen;
import com.jaltanex.sherlynchopra.commonclasses.Appconstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * The start (README): Robolectric plays the device. It serves the backend stand-in, opens the
 * manifest's launcher as a user's tap would, lets it settle, prints what the screen shows, taps
 * the menu button and prints the drawer too, and writes screenshots under target/start/; with
 * -Dstarts=N it opens the app N times in the same process (-Dbackend.stop=true: the backend is
 * stopped after the first). Not part of the test run: surefire picks it only when named with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed");
        Backend backend = Backend.serve(seed != null ? new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8) : Backend.shippedSeed());
        if (System.getProperty("token") != null) {
            TestSupport.login(System.getProperty("token"));
        }
        // A link the app was opened with, as its link handler leaves it for the home screen.
        Appconstants.DeepLink = System.getProperty("deepLink", "");
        for (int start = 1; start <= Integer.getInteger("starts", 1); start++) {
            if (start > 1 && Boolean.getBoolean("backend.stop")) {
                Backend.stop();
                System.out.println("(backend stopped)");
            }
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            HomeScreen home = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(HomeScreen.class), launcher).setup().get();
            TestSupport.settle();
            show("home" + start, home.getWindow().getDecorView());

            // The menu button, as a user's tap; drawing frames moves the drawer in.
            home.findViewById(R.id.ivMenuDrawer).performClick();
            TestSupport.settle();
            show("drawer" + start, home.getWindow().getDecorView());
            System.out.println("backend: " + backend.deviceTokens().size() + " device token post(s) received");
        }
    }

    private static void show(String name, View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        System.out.println("== " + name);
        print(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
