/*
 * End-to-end Robolectric tests of logging in: by phone and texted code, by registering a phone the
 * server does not know, and through third-party platforms. openLogin reaches LoginActivity the way
 * a logged-out user does, by tapping the last tab and following the started Intent. signIn types
 * the phone, waits for the server's code for that phone to change, and submits it. Each test waits
 * for the screen to finish, then checks the logged-in state in AppContext, ActsData and
 * Preferences and which Activity starts next.
 */
package com.torveto.liyuapp.ui.activity;

import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.shown;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.type;
import static com.torveto.liyuapp.UiSteps.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.api.RequestClient;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.fragment.ActorFragment;
import com.torveto.liyuapp.ui.fragment.StageFragment;
import com.torveto.liyuapp.utils.JsonParseUtils;
import com.torveto.liyuapp.utils.Preferences;
import com.common.otherlogin.RegisterPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    /** LoginActivity as the logged-out last tab of MainActivity opens it. */
    private LoginActivity openLogin(MainActivity main) throws InterruptedException {
        tap(main, R.id.tab_my_llayout);
        return server.follow(main, LoginActivity.class);
    }

    /** Phone, 获取验证码, the code the server sent, 登录. */
    private void signIn(LoginActivity login, String phone) throws Exception {
        // The code is read before the tap so that a change proves a new code was issued; before is
        // null for a phone never sent one.
        String before = server.captcha(phone);
        type(login, R.id.user_phone, phone);
        tap(login, R.id.btn_code);
        // The null check must come first, so that equals is never called on a missing code.
        StandInServer.await("captcha sent to " + phone,
                () -> server.captcha(phone) != null && !server.captcha(phone).equals(before));
        // Once a code is sent the send button must be disabled.
        assertTrue(!login.findViewById(R.id.btn_code).isEnabled());
        type(login, R.id.user_code, server.captcha(phone));
        tap(login, R.id.btnlogin);
    }

    @Test
    public void seededPhoneLogsInWithTheTextedCodeAndReturnsToTheFirstTab() throws Exception {
        // A controller is kept instead of a bare Activity so the Intent LoginActivity starts can
        // later be delivered with newIntent.
        ActivityController<MainActivity> mainController = server.controller(MainActivity.class, null);
        MainActivity main = mainController.get();
        LoginActivity login = openLogin(main);
        signIn(login, "13800000001");
        // Finishing is taken as the sign that the server's answer has been handled.
        StandInServer.await("login answered", login::isFinishing);

        assertTrue(AppContext.isLogin);
        UserBean user = ActsData.getInstance().getUser();
        assertEquals("1", user.userId);
        assertEquals("王导", user.userName);
        assertEquals("13800000001", user.userPhone);
        // Reads back the JSON stored under key user in Preferences, so the saved copy is checked
        // as well as the in-memory user.
        UserBean saved = JsonParseUtils.json2bean(Preferences.getString("user"), UserBean.class);
        assertEquals("1", saved.userId);
        assertEquals("王导", saved.userName);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.TAB_HOME, next.getIntExtra(MainActivity.TAB_INDEX, -1));
        // back on MainActivity (single top): it stays on the first tab, and the last tab no longer asks to log in
        mainController.newIntent(next);
        // Runs pending main-looper tasks so the new Intent's effect is applied before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.tabAdapter.getCurrentFragment() instanceof ActorFragment);
        tap(main, R.id.tab_my_llayout);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.tabAdapter.getCurrentFragment() instanceof StageFragment);
        // The username view of StageFragment must show the logged-in user's name.
        assertEquals("王导", ((TextView) main.tabAdapter.getCurrentFragment().getView()
                .findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void unknownPhoneRegistersWithNameSexJobAndAvatarAndIsThenKnown() throws Exception {
        final String phone = "13912345678";
        LoginActivity login = openLogin(server.open(MainActivity.class, null));
        signIn(login, phone);
        StandInServer.await("login answered", login::isFinishing);
        // An unknown phone is not logged in; instead the phone is handed to RegisterActicity as
        // the extra phone.
        assertTrue(!AppContext.isLogin);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActicity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        final RegisterActicity register = server.open(RegisterActicity.class, next);

        type(register, R.id.edit_name, "新演员");
        // 性别: a dialog listing 男 / 女
        tap(register, R.id.sex);
        // getLatestDialog gives the most recently shown dialog, here the sex picker, kept to tell
        // it apart from the next one.
        Dialog sexes = ShadowDialog.getLatestDialog();
        assertTrue(sexes.isShowing());
        tap(shown(sexes.getWindow().getDecorView(), "女"));
        assertTrue(!sexes.isShowing());
        assertEquals("女", ((TextView) register.findViewById(R.id.sex)).getText().toString());
        // 职业: the professions the server lists
        StandInServer.await("professions loaded", () -> {
            tap(register, R.id.work);
            return ShadowDialog.getLatestDialog() != sexes && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog jobs = ShadowDialog.getLatestDialog();
        ListView list = (ListView) jobs.findViewById(R.id.xListView);
        int row = -1;
        // The row is found by name rather than position, and its id is taken from the listed data,
        // since order and ids both come from the server.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof WorkBean.DataBean && "演员".equals(((WorkBean.DataBean) item).professionalName)) row = i;
        }
        assertTrue("演员 listed", row >= 0);
        int actorId = ((WorkBean.DataBean) list.getAdapter().getItem(row)).id;
        // performItemClick needs a row view, so one is built from the adapter; the row index is
        // also passed as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(!jobs.isShowing());
        assertEquals("演员", ((TextView) register.findViewById(R.id.work)).getText().toString());
        // 头像: 相册, which answers with the uri of a picture
        tap(register, R.id.cover_user_photo);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Index 1 of the chooser's items; the next assert confirms it starts an ACTION_PICK.
        chooser.clickOnItem(1);
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real picture file is written into the cache dir so the returned uri points at
        // something the app can read and upload.
        File picture = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"), 40, 30);
        // Returns RESULT_OK with the file uri as data, as a gallery pick would.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        tap(register, R.id.btn_register);
        StandInServer.await("registered", register::isFinishing);

        assertTrue(AppContext.isLogin);
        UserBean user = ActsData.getInstance().getUser();
        assertEquals("新演员", user.userName);
        assertEquals("女", user.userSex);
        assertEquals(phone, user.userPhone);
        // WorkBean's id is an int, so it is turned into text before comparing.
        assertEquals(String.valueOf(actorId), user.userProfessionalId);
        assertEquals(user.userId, JsonParseUtils.json2bean(Preferences.getString("user"), UserBean.class).userId);
        // the avatar is the uploaded picture, served by the server
        assertTrue(user.userImage, user.userImage.startsWith("http://127.0.0.1:"));
        HttpURLConnection avatar = (HttpURLConnection) new URL(user.userImage).openConnection();
        assertEquals(200, avatar.getResponseCode());
        // A JPEG file begins with the start-of-image marker 0xFF 0xD8, which the following assert
        // checks for.
        byte[] uploaded = avatar.getInputStream().readAllBytes();
        avatar.disconnect();
        // uploaded as the compressed JPEG of the picked picture
        assertTrue(uploaded.length > 2 && uploaded[0] == (byte) 0xFF && uploaded[1] == (byte) 0xD8);

        // the server now knows the phone: a login with a fresh code answers the new user
        ActsData.getInstance().logoutClearData();
        // logoutClearData runs first so this second LoginActivity starts with no user.
        LoginActivity again = server.open(LoginActivity.class, null);
        signIn(again, phone);
        StandInServer.await("login answered", again::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The same userId shows the login found the registered account and did not create another.
        assertEquals(user.userId, ActsData.getInstance().getUser().userId);
        assertEquals("新演员", ActsData.getInstance().getUser().userName);
    }

    @Test
    public void thirdPartyAccountLogsInWhenKnownAndOpensTheRegisterPageWhenNot() throws Exception {
        // a QQ account that registered before: the screen logs it in, with no register page
        StandInServer.ask(a -> RequestClient.register(RuntimeEnvironment.getApplication(), "local_qq", "男", "QQ演员", 3, "", 2, a));
        // The account is registered through RequestClient.register before any screen opens, so the
        // server already knows it when the platform login arrives.
        LoginActivity login = openLogin(server.open(MainActivity.class, null));
        tap(login, R.id.qqlogin);
        StandInServer.await("known account logged in", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A second null start shows that no register page followed the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("QQ演员", ActsData.getInstance().getUser().userName);

        // a WeChat account the server does not know: the register page opens with the platform's profile
        ActsData.getInstance().logoutClearData();
        // The user is cleared before this so that the second platform login starts logged out.
        final LoginActivity again = server.open(LoginActivity.class, null);
        tap(again, R.id.wxlogin);
        // peekNextStartedActivity leaves the Intent queued, so the next line can still take it.
        StandInServer.await("register page opened", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(RegisterPage.class.getName(), next.getComponent().getClassName());
        // Opens RegisterPage with the started Intent and checks that the name field holds the name
        // from the platform's profile.
        assertEquals("Wechat用户", text(server.open(RegisterPage.class, next), R.id.edit_name));
        // Reaching the register page must not log the user in.
        assertTrue(!AppContext.isLogin);
    }
}
