/*
 * Checks app-wide behaviour under Robolectric. The application class from the manifest must create
 * the output folders at start, and the saved "selected_lang" preference must set the app and
 * default locale and keep it across a configuration change. It also checks that the static ad
 * counter makes every fourth counted click due. Two views are checked with synthetic input:
 * CrystalRangeSeekbar is laid out and dragged with hand-built touch events, and
 * DividerItemDecoration draws onto a Canvas that only records rectangle tops.
 */
package jn.app.videoallinone;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CrystalRangeSeekbar;
import jn.app.videoallinone.listener.NumberPairCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void appStartsFromTheManifestAndMakesTheOutputFolders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Each of these folder paths must exist as a directory already, since the test itself
        // creates none of them.
        for (String dir : new String[]{MediaUtils.joinVideoDir, MediaUtils.cutVideoDir, MediaUtils.boomerangCaptureDir,
                MediaUtils.videoEffectTempDir, MediaUtils.addMusicDir, MediaUtils.replaceAudioDir, MediaUtils.watermarkTempDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void savedLanguageChoosesTheLocale() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so applySavedLanguage reads the new index at once; the
        // asserts tie index 1 to German and index 3 to French.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_lang", 1).commit();
        app.applySavedLanguage();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        // The JVM default locale must follow the choice too, not only the resources'
        // configuration.
        assertEquals("de", Locale.getDefault().getLanguage());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_lang", 3).commit();
        app.applySavedLanguage();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void savedLanguageOutlastsAConfigurationChange() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_lang", 1).commit();
        app.applySavedLanguage();
        // A rotation hands the app the system's English configuration.
        RuntimeEnvironment.setQualifiers("+land");
        // Passes a copy of the current configuration after the landscape qualifier is applied; the
        // saved German choice must win over what the change carries.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void adIsDueOnEveryFourthCountedClick() {
        // Nothing is due before any click is counted.
        assertFalse(MyApplication.shouldShowAd());
        List<Boolean> due = new ArrayList<>();
        // Eight counted clicks give true only after the fourth and the eighth: the ad falls due on
        // each multiple of four.
        for (int i = 0; i < 8; i++) {
            MyApplication.incrementAdClickCount();
            due.add(MyApplication.shouldShowAd());
        }
        assertEquals("[false, false, false, true, false, false, false, true]", due.toString());
    }

    @Test
    public void rangeBarReportsTheWholeRangeUntilDraggedThenTheDraggedRange() {
        CrystalRangeSeekbar bar = new CrystalRangeSeekbar(RuntimeEnvironment.getApplication());
        bar.setMinValue(0);
        bar.setMaxValue(10000);
        final List<String> heard = new ArrayList<>();
        bar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override
            public void onRangeChanged(Number left, Number right) {
                heard.add(left + "-" + right);
            }
        });
        // Registering the listener reports the whole range at once, 0 to 10000, before any touch.
        assertEquals("[0-10000]", heard.toString());
        assertEquals(Long.valueOf(0), bar.getSelectedMinValue());
        assertEquals(Long.valueOf(10000), bar.getSelectedMaxValue());

        // The bar needs a real size before touches mean anything: 1000 px wide over a 0 to 10000
        // range is about 10 units per pixel.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        // Dragging from the left edge moves the min thumb; x = 500 lands near 5000, and the 4000
        // to 6000 window allows for thumb padding at the ends.
        drag(bar, 0, 500);
        long min = (Long) bar.getSelectedMinValue();
        assertTrue("min " + min, min > 4000 && min < 6000);
        assertEquals(Long.valueOf(10000), bar.getSelectedMaxValue());
        // The max thumb is dragged from the right edge to x = 200, past the min thumb, and must
        // stop at the current min value instead of crossing it.
        drag(bar, 1000, 200);
        assertEquals(Long.valueOf(min), bar.getSelectedMaxValue());
    }

    @Test
    public void dividerIsDrawnAfterTheLastRowButNeverAboveAnExcludedRow() {
        Context context = RuntimeEnvironment.getApplication();
        // Row ids in adapter order; id 2 is the one passed to the decoration to be excluded.
        final int[] ids = {1, 2, 1};
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setId(ids[position]);
            }

            @Override
            public int getItemCount() {
                return ids.length;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        final List<Integer> tops = new ArrayList<>();
        // A Canvas that only records the top of each rectangle drawn, so the divider positions can
        // be read back without rendering.
        new DividerItemDecoration(context, true, 2).onDraw(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                tops.add(rect.top);
            }
        }, list, new RecyclerView.State());
        // Rows end at 50, 100 (the excluded one) and 150: only the last row gets a divider.
        assertEquals("[150]", tops.toString());
    }

    /**
     * Sends a full down, move, up gesture at y = 30, the vertical middle of a 60 px view, with
     * event times 10 ms apart.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 30, 0));
    }
}
