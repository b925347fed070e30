package com.torveto.liyuapp.ui.me.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.ui.me.MeFragment;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What a user does on the "me" screens: type, tap, pick in a dialog, choose a picture. */
final class UiSteps {
    private UiSteps() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The server's answer to an ApiClient request that the test sends (no loading dialog). */
    static JSONObject ask(Consumer<ApiCallback<JSONObject>> request) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        request.accept(new ApiCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }
        });
        StandInServer.await("an answer from the server", () -> answer[0] != null);
        return answer[0];
    }

    /** The screen that an entry of the me tab opens, with the extras the tab puts (a user is logged in). */
    static <T extends Activity> T openFromMeTab(StandInServer server, int entry, Class<T> screen) throws Exception {
        FragmentActivity host = server.open(FragmentActivity.class, null);
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        StandInServer.tap(me.getView().findViewById(entry));
        Intent next = shadowOf(host).getNextStartedActivity();
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(screen.getName() + " opened, not " + next.getComponent().getClassName());
        }
        return server.open(screen, next);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, int id) throws InterruptedException {
        StandInServer.tap(activity.findViewById(id));
    }

    /** Taps the entry showing the text in the dialog that is open now (a list row or a plain text). */
    static void pick(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!dialog.isShowing()) throw new AssertionError("no dialog open to pick " + text);
        ListView list = (ListView) dialog.findViewById(R.id.xListView);
        if (list == null) {
            View found = findText(dialog.getWindow().getDecorView(), text);
            if (found == null) throw new AssertionError(text + " offered");
            StandInServer.tap(found);
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) == null) continue; // the pull header and footer
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(text + " listed");
    }

    /** The texts the open dialog's list offers. */
    static List<String> offered() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) == null) continue;
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Taps the gallery entry of the picture chooser and answers with a picture (camera and storage allowed). */
    static void choosePicture(Activity activity, int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picture", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Long-presses the item view of the list or grid, as a held finger does. */
    static void longPress(AbsListView list, View item) throws Exception {
        Thread.sleep(600);
        int position = list.getPositionForView(item);
        list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
        StandInServer.await("idle", () -> true);
    }

    /** The item views the list or grid shows now, with the texts in each. */
    static List<View> items(AbsListView list) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (list.getItemAtPosition(position) != null) items.add(list.getChildAt(i));
        }
        return items;
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The non-empty texts shown in the view and its children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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
