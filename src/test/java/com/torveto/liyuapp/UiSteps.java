/*
 * Static helpers that tests use to act on screens and read them back. Taps go through
 * StandInServer.tap, so they are spaced and followed by a main-looper idle. Dialogs and started
 * activities are then read through Robolectric shadows. The view searches walk the tree
 * depth-first and stop at the first hit; they differ in whether hidden views count and in what
 * they match. List readers skip the pull header and footer of XListView by their null items.
 */
package com.torveto.liyuapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.ui.me.MeFragment;
import com.torveto.liyuapp.weight.wheelview.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What a user does on the screens and what he reads there: type, read, pick in a dialog or a wheel, choose a picture. */
public final class UiSteps {
    private UiSteps() {
    }

    /**
     * Sets the text directly, with no key events; the view must be an EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible text of a TextView of the screen or row. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down and lets go, as a finger does (the drag starts, shows the header, then
     * goes past it), then runs the main looper.
     */
    public static void pullDown(View pull) {
        // All events share one down time and differ only in action and y.
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        // Traced on XListView: DOWN at 10, then moves of 30 and 2 px open the header to 17 px, and
        // 558 px adds 310 for 327 px, past the 60 dp trigger at densities up to 5, so UP at 600
        // starts the refresh.
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 42}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // dispatchTouchEvent sends each event through interception as a real touch goes; x
            // stays at the horizontal middle.
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], x, step[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that an entry of the me tab opens, with the extras the tab puts (a user is logged in). */
    public static <T extends Activity> T openFromMeTab(StandInServer server, int entry, Class<T> screen) throws Exception {
        // A bare FragmentActivity opened through the server, so after() destroys it.
        FragmentActivity host = server.open(FragmentActivity.class, null);
        MeFragment me = new MeFragment();
        // commitNow attaches the fragment at once, so getView is ready for the tap.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        StandInServer.tap(me.getView().findViewById(entry));
        // Fails unless the tap started an activity of that screen type.
        return server.follow(host, screen);
    }

    /** Taps the entry showing the text in the dialog that is open now (a list row or a plain text). */
    public static void pick(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so it must still be showing.
        if (!dialog.isShowing()) throw new AssertionError("no dialog open to pick " + text);
        ListView list = (ListView) dialog.findViewById(R.id.xListView);
        // Without an xListView, the dialog's whole window is searched for a visible view with
        // exactly that text.
        if (list == null) {
            View found = findText(dialog.getWindow().getDecorView(), text);
            if (found == null) throw new AssertionError(text + " offered");
            StandInServer.tap(found);
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) == null) continue; // the pull header and footer
            // A fresh row is built from the adapter, so rows off screen are found too; the views
            // read are that row's, not the ones on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                // Clicks with the fresh row, position i and id i, which reaches the list's
                // OnItemClickListener.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " listed");
    }

    /** The texts the open dialog's list offers. */
    public static List<String> offered() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) == null) continue;
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Opens the date wheel of a field, turns the year wheel ahead and saves. */
    public static void pickDate(Activity activity, int field, int yearsAhead) throws InterruptedException {
        StandInServer.tap(activity.findViewById(field));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first WheelView found depth-first is taken as the year wheel.
        WheelView year = find(root, WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() + yearsAhead);
        // performClick is called directly, so this click is not spaced like tap.
        find(root, TextView.class, "保存").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today, years ahead, as the date fields show it. */
    public static String date(int yearsAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, yearsAhead);
        // Calendar.MONTH counts from 0, hence the +1, and every field is zero-padded, so month
        // index 2 prints as 03; adding years to the 29th of February gives the 28th when the
        // target year is not a leap year.
        return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    /** Writes a blank picture of that size to the file as a PNG. */
    public static File writePicture(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new ARGB_8888 bitmap is fully transparent, and PNG ignores the quality of 100; an
            // existing file is overwritten.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the same file so that calls can chain, as Gallery.offer does with getPath.
        return file;
    }

    /** Taps the gallery entry of the picture chooser and answers with a picture (camera and storage allowed). */
    public static void choosePicture(Activity activity, int id) throws Exception {
        // Granted before the tap, so permission checks in the chooser pass.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInServer.tap(activity, id);
        // Index 1 picks the second entry of the chooser dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The intent the screen started for a result; receiveResult must get it back to match the
        // request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = writePicture(File.createTempFile("picture", ".png", activity.getCacheDir()), 40, 30);
        // Delivers RESULT_OK with the file's Uri as data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Long-presses the item view of the list or grid, as a held finger does. */
    public static void longPress(AbsListView list, View item) throws Exception {
        // Spaced like tap; the long-click listener is then called directly rather than through
        // touch events.
        Thread.sleep(600);
        int position = list.getPositionForView(item);
        list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
        // The condition always holds, so this just idles the main looper once.
        StandInServer.await("idle", () -> true);
    }

    /** The item views the list or grid shows now, with the texts in each. */
    public static List<View> items(AbsListView list) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows position firstVisible + i; only laid-out children are seen.
            int position = list.getFirstVisiblePosition() + i;
            // Header and footer rows have null items and are left out.
            if (list.getItemAtPosition(position) != null) items.add(list.getChildAt(i));
        }
        return items;
    }

    /** The items of that type the adapter holds, in order (not the pull header and footer). */
    public static <T> List<T> listed(Adapter rows, Class<T> type) {
        List<T> listed = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // isInstance is false for null, so header, footer and null items are skipped.
            if (type.isInstance(rows.getItem(i))) listed.add(type.cast(rows.getItem(i)));
        }
        return listed;
    }

    /** The text of view textId in the rows whose item is of that type, in list positions (other rows give null). */
    public static List<String> rowTexts(ListView list, Class<?> itemType, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // With no adapter the list comes back empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // One entry per position keeps the indices equal to list positions; each matching row
            // is built fresh from the adapter.
            texts.add(itemType.isInstance(adapter.getItem(i))
                    ? ((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString() : null);
        }
        return texts;
    }

    /** The first visible view under view that shows the text (hidden views and what they hold are passed over). */
    public static View findText(View view, String text) {
        // Each view's own visibility is checked on the way down, so whole hidden subtrees are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches exactly the whole text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under root that shows the text, hidden or not. */
    public static View shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under view of the type that shows the text (any text when it is null). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View view, Class<V> type, String text) {
        // When text is given, the view is cast to TextView, so type must then be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The non-empty texts shown in the view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and their children contribute nothing, and texts come in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
