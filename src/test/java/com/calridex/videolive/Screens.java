/*
 * Collects the texts a user would see on a screen and draws an activity's window to a PNG file,
 * for tests to print or keep. visibleTexts walks the view tree through collect, and capture
 * renders the decor view's root at its laid-out size into target/screens.
 */
package com.calridex.videolive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the visible texts of a screen, and a PNG of it under target/screens/. */
public final class Screens {
    private Screens() {
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth first, each parent before its children in child order. A view that is not shown is
     * skipped along with its whole subtree, and a TextView with empty text (including Buttons and
     * EditTexts, which are TextViews) adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window to target/screens/name.png and returns the file. */
    public static File capture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // Uses the root's laid-out size, so the activity must already be laid out. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The basedir property, when set, anchors the folder; otherwise it goes under the working
        // directory. A folder that already exists is left as it is.
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
