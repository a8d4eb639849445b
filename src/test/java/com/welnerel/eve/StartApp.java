/*
 * Drives one full start of the app under Robolectric and reports what it ends on; it asserts
 * nothing. start() sets up the backend address and grants permissions, then builds the launcher
 * activity. It then alternates follow(), which runs the looper, answers permission requests and
 * switches to newly started screens, with input() steps. Finally collect() gathers the visible
 * texts of the last screen before that screen is drawn to a PNG. The answered set is shared across
 * every follow() call, so each permission request object is answered at most once per run.
 */
package com.welnerel.eve;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): Robolectric plays the part of Android, the host that loads
 * this app. It starts the stand-in backend (or uses -Deve.server), installs the app with the permissions its manifest
 * asks for, launches the manifest's launcher activity, runs the main looper and follows the screens the app starts
 * itself, then prints the screen showing with its visible texts and saves a PNG of it (-Deve.png, default
 * target/start.png). A person's input on the first start can be given as -Deve.input="step;step;..." with the steps
 * tap:ID, type:ID=TEXT, row:ID=INDEX (a row of a list container) and sms:ID=PHONE (types the code the backend
 * stand-in sent to PHONE); -Deve.starts=N starts the app N times, keeping its data, as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Null when eve.server was given; only then is the backend left running at the end, and sms
     * steps read their codes from it.
     */
    private Backend backend;
    /**
     * Compared by identity, so the same request object seen on a later pass or a later follow()
     * call is recognised as already answered.
     */
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        // The property is set before any activity is built, so the app finds the started backend's
        // baseUrl() exactly as it would find a given -Deve.server.
        if (System.getProperty("eve.server") == null) {
            backend = Backend.start(0);
            System.setProperty("eve.server", backend.baseUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Everything the manifest requests is granted up front, so follow() later answers runtime
        // requests as granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // Each pass builds a new launcher activity on the same Application, so data written by an
        // earlier pass is kept; eve.starts defaults to 1.
        for (int start = 0; start < Integer.getInteger("eve.starts", 1); start++) {
            current = follow(app, Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get());
            if (start == 0) {
                // An empty property or doubled separators give blank entries, which are skipped.
                // After each step follow() runs, so a screen the step starts becomes the target of
                // the next step.
                for (String step : System.getProperty("eve.input", "").split(";")) {
                    if (!step.trim().isEmpty()) current = follow(app, input(current, step.trim()));
                }
            }
        }
        View root = current.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen showing: " + current.getClass().getName());
        System.out.println("Visible texts:" + texts);
        // A view that was never laid out reports 0 for width or height, and createBitmap rejects a
        // zero size, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("eve.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
        if (backend != null) backend.stop();
    }

    /**
     * Runs the looper until the app has started no new screen for a while; returns the screen on top. A permission
     * request is answered as the system answers it: granted if the install granted it, else denied.
     */
    private static Activity follow(Application app, Activity current) throws Exception {
        // quiet counts passes without an event, and an answered request or a new screen resets it.
        // A reset sets it to 0 just before the increment, so after the last event 14 more quiet
        // passes run, each sleeping 100 ms. With no events at all the loop runs 15 passes.
        for (int quiet = 0; quiet < 15; quiet++) {
            shadowOf(app.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            // add() returns false when this request object was already answered, so the same
            // request is not answered again.
            if (request != null && answered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                // checkSelfPermission returns the same grant codes that onRequestPermissionsResult
                // takes, so the install grants decide each answer.
                for (int i = 0; i < results.length; i++) results[i] = current.checkSelfPermission(request.requestedPermissions[i]);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                quiet = 0;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so an intent with no explicit component
            // is dropped here, and no screen is built for it.
            if (next != null && next.getComponent() != null) {
                // The old screen is not finished. Later permission requests are read from the new
                // current screen.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            } else {
                Thread.sleep(100);
            }
        }
        return current;
    }

    /** One step of a person's input on the screen showing. */
    private Activity input(Activity current, String step) {
        // For "type:name=Ann" the verb is "type" and target is ["name", "Ann"]. The split limit of
        // 2 keeps any further '=' inside the typed text.
        String verb = step.substring(0, step.indexOf(':'));
        String[] target = step.substring(step.indexOf(':') + 1).split("=", 2);
        // The id name is resolved in the app's own package. A name that doesn't exist gives 0 and
        // ends at the exception below.
        View view = current.findViewById(current.getResources().getIdentifier(target[0], "id", current.getPackageName()));
        if (view == null) throw new IllegalStateException(step + ": no such view on " + current.getClass().getName());
        switch (verb) {
            case "tap": view.performClick(); break;
            case "type": ((TextView) view).setText(target[1]); break;
            // INDEX is the child position inside the container; for example, row:list=2 clicks its
            // third child view.
            case "row": ((ViewGroup) view).getChildAt(Integer.parseInt(target[1])).performClick(); break;
            // The code looked up is the one the backend last sent to that phone number, so the app
            // must already have requested it.
            case "sms": ((TextView) view).setText(backend.lastSmsCode(target[1])); break;
            default: throw new IllegalArgumentException(step);
        }
        return current;
    }

    /**
     * Depth-first walk in child order that stops at any view that is not VISIBLE, so texts inside
     * INVISIBLE or GONE containers are left out. Each non-empty text goes on its own indented
     * line.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
