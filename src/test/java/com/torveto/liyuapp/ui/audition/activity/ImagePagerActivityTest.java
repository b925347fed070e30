/*
 * Runs one scenario end to end: a logged-in actor opens her own role card, switches to the album
 * tab, taps the first photo and deletes it from the image pager. The card must show its album
 * before the pager can open, because the pager is started from the intent the card records.
 * Robolectric does not carry the pager's result back by itself, so the test passes it to the card
 * by hand. The last check asks the StandInServer rule directly through ApiClient.getPhotos, so it
 * tests what the server stored and not only what the album draws.
 */
package com.torveto.liyuapp.ui.audition.activity;

import static com.torveto.liyuapp.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.StandInServer.Answer;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PhotoBean;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** An actor opens the first photo of her own album in the pager and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void actorDeletesThePhotoThePagerOpenedOn() throws Exception {
        server.logIn("13800000003"); // 张小演, id 3: photos 1 定妆照 and 2 生活照

        // her own card, as MeFragment opens it: a bean with her id and profession
        DiretorBean own = new DiretorBean();
        own.id = 3;
        own.userProfessionalId = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", own);
        final RoleCardActivity card = server.open(RoleCardActivity.class,
                new Intent(AppContext.appContext, RoleCardActivity.class).putExtras(bundle));
        StandInServer.await("her card shown", () -> "张小演".equals(text(card, R.id.director_name)));
        assertTrue(StandInServer.tap(card.findViewById(R.id.ll_album)));
        final AdapterView<?> album = (AdapterView<?>) card.findViewById(R.id.album_gridview);
        StandInServer.await("her album shown", () -> album.getCount() == 2);

        // Both titles are read before any tap so the surviving photo can later be matched against
        // the server's answer; the assertion below needs them to differ, or the last check could
        // not tell which photo went.
        String first = ((PhotoBean) album.getAdapter().getItem(0)).userPhotoTitle;
        String second = ((PhotoBean) album.getAdapter().getItem(1)).userPhotoTitle;

        // the first photo opens the pager on it, and she deletes it straight away
        assertTrue(first != null && !first.equals(second));
        // The row view comes from the adapter's own getView, so the grid's item click listener
        // receives a real row at position 0.
        album.performItemClick(album.getAdapter().getView(0, null, album), 0, 0);
        // Robolectric records the started intent instead of launching it; opening the pager from
        // that same intent gives it exactly the extras the card passed.
        ShadowActivity.IntentForResult next = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(ImagePagerActivity.class.getName(), next.intent.getComponent().getClassName());
        ImagePagerActivity pager = server.open(ImagePagerActivity.class, next.intent);
        // "1/2" shows the pager opened on the first of the two photos, the one that was tapped.
        assertEquals("1/2", text(pager, R.id.indicator));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.imageView_delete).getVisibility()); // her own photos
        assertTrue(StandInServer.tap(pager.findViewById(R.id.imageView_delete)));
        StandInServer.await("the pager closed", pager::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        // the card's album reloads with the photo that is left, as the server keeps it
        shadowOf(card).receiveResult(next.intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        StandInServer.await("the album reloaded", () -> album.getCount() == 1);
        Thread.sleep(600); // the album's own request for the same page was just sent
        Answer photos = new Answer();
        // The fields are user "3", page "1" and "10" per page, so one request returns every photo
        // the actor still has.
        ApiClient.getPhotos(AppContext.appContext, "3", "1", "10", photos);
        JSONArray left = photos.await().getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(second, left.getJSONObject(0).getString("userPhotoTitle"));
    }
}
