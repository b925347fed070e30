/*
 * Helpers the audition tests share to read a list's text column, find or tap a row by its text,
 * tap a tab and find a paged fragment's view. Every list helper first idles the main looper so
 * posted adapter changes are applied. Rows are then built through adapter.getView with no reused
 * view, so rows that are off screen count too. A lookup that finds nothing throws an
 * AssertionError listing the texts that were shown.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.weight.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/** Reads the audition screens' lists as a user sees them and taps their rows, tabs and pages. */
final class AuditionScreens {
    /**
     * Only static helpers; never instantiated.
     */
    private AuditionScreens() {
    }

    /** The text of one view in each row of the list, as its adapter draws the rows. */
    static List<String> column(AdapterView<?> list, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list, so await can poll before the screen has set its
        // adapter; rows lacking the view are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = (TextView) adapter.getView(i, null, list).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the row whose view textId shows the text; fails when no row shows it. */
    static void tapRow(AdapterView<?> list, int textId, String text) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Adapter adapter = list.getAdapter();
        // Unlike column, this needs the adapter to be set already.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView shown = (TextView) row.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                Thread.sleep(600); // taps closer than 500 ms (wall clock) are dropped as fast clicks
                // Passes the adapter's item id, so listeners that use the id get the real one.
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + column(list, textId));
    }

    /** The row of the list whose view textId shows the text: the one on screen, else as the adapter draws it. */
    static View row(AdapterView<?> list, int textId, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Attached children are checked first, since their buttons carry the listeners the screen
        // set after layout; otherwise a detached row is built.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView shown = (TextView) row.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + column(list, textId));
    }

    /** Taps the tab with the title, as a user does on a tab strip. */
    static void tapTab(PagerSlidingTabStrip strip, String title) throws InterruptedException {
        // Relies on the strip's first child holding one TextView per tab, in order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                StandInServer.tap(tabs.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The view of the screen's paged fragment made for the "type" argument; null while it has none. */
    static View page(FragmentActivity screen, String type) {
        // Matches fragments on their "type" argument, and the first match wins; its view is null
        // until the fragment has created one.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }
}
