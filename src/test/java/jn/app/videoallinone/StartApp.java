/*
 * Resolves the app's launcher activity by asking the package manager for MAIN/LAUNCHER activities
 * in the app's own package. If there is none, it lists the sibling folders of
 * MediaUtils.joinVideoDir. Otherwise it loads the first match by reflection and builds it through
 * setup(). It then forces the decor view to 480x800, draws it into an ARGB bitmap, writes that
 * bitmap as a PNG, and walks the view tree to print the visible texts.
 */
package jn.app.videoallinone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jn.app.videoallinone.Utils.MediaUtils;

/**
 * Starts the app in its host, Robolectric (not a test: surefire's default includes leave it out).
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Boots MyApplication from the manifest and opens the launcher activity, saving a screenshot to
 * target/start.png and printing the texts it shows; without a launcher it prints the output folders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        if (launchers.isEmpty()) {
            // The folders listed are the children of joinVideoDir's parent, so joinVideoDir
            // appears among them.
            File[] folders = new File(MediaUtils.joinVideoDir).getParentFile().listFiles();
            for (File folder : folders) {
                System.out.println("Output folder: " + folder.getPath());
            }
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the size whatever the content asks for. Measure and then layout must both
        // come before draw; otherwise the views have no size and the bitmap stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode set on the class, drawing puts real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + launcher.getSimpleName() + ", screenshot in target/start.png");
        printTexts(root);
    }

    /**
     * Visits the tree depth first, printing each view before its children. isShown() is true only
     * when the view and all its ancestors are visible, so texts inside hidden containers are
     * skipped. Buttons are TextViews too, so their labels print as well.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
