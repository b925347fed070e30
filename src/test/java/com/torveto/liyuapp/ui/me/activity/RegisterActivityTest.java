/*
 * Robolectric test of sign-up from start to end: RegisterActivity checks the phone, password and
 * texted code, then RegisterSetActivity sets the profile and logs in. The code is read back from
 * the server rule, which records the codes it sends, and the pickers come from UiSteps. At the end
 * the local session is cleared and a fresh login checks what the server kept for the new account.
 */
package com.torveto.liyuapp.ui.me.activity;

import static com.torveto.liyuapp.StandInServer.tap;
import static com.torveto.liyuapp.UiSteps.choosePicture;
import static com.torveto.liyuapp.UiSteps.offered;
import static com.torveto.liyuapp.UiSteps.pick;
import static com.torveto.liyuapp.UiSteps.text;
import static com.torveto.liyuapp.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.StandInServer;
import com.torveto.liyuapp.bean.ActsData;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void newPhoneRegistersWithTheTextedCodeAndSetsUpItsProfile() throws Exception {
        // The phone is not one of the seeded users, so it is registered anew.
        final String phone = "13912340001";
        // the sign-up screen as the login screen's 立即注册 opens it: no flow tag, so a registration
        RegisterActivity register = server.open(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        assertEquals("立即注册", text(register, R.id.textView_center));
        type(register, R.id.user_phone, phone);
        type(register, R.id.user_password, "abc123");
        tap(register, R.id.btn_code);
        // Sending the code is asynchronous; the code becomes readable only once the server has
        // recorded it for the phone.
        StandInServer.await("captcha sent", () -> server.captcha(phone) != null);
        // After a send the code button stays disabled during the countdown, so a second send
        // cannot be asked for at once.
        StandInServer.await("resend locked", () -> !register.findViewById(R.id.btn_code).isEnabled());
        type(register, R.id.user_code, server.captcha(phone));
        // The checkbox must be ticked, or 下一步 does not proceed.
        tap(register, R.id.checkbox);
        tap(register, R.id.btnOk);
        // A correct code finishes this screen and starts the profile screen with the data it
        // gathered.
        StandInServer.await("code checked", register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterSetActivity.class.getName(), next.getComponent().getClassName());

        // the profile: avatar from the gallery, nickname, sex, age and job
        final RegisterSetActivity profile = server.open(RegisterSetActivity.class, next);
        // choosePicture picks a gallery image for the avatar, which is uploaded with the profile.
        choosePicture(profile, R.id.cover_user_photo);
        type(profile, R.id.edit_name, "小新");
        tap(profile, R.id.sex);
        pick("女");
        tap(profile, R.id.age);
        // The first offered age is used, so the test depends on no particular range of ages.
        String age = offered().get(0);
        pick(age);
        // The job list comes from the server, so the job field is tapped again on each check until
        // its dialog shows.
        StandInServer.await("jobs loaded", () -> {
            tap(profile, R.id.work);
            return ShadowDialog.getLatestDialog().isShowing();
        });
        pick("演员");
        assertEquals("女", text(profile, R.id.sex));
        assertEquals(age, text(profile, R.id.age));
        assertEquals("演员", text(profile, R.id.work));

        tap(profile, R.id.btn_register);
        StandInServer.await("registered", profile::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Registering also logs the user in and opens the main screen.
        assertTrue(AppContext.isLogin);
        UserBean user = ActsData.getInstance().getUser();
        assertEquals("小新", user.userName);
        assertEquals(phone, user.userPhone);

        // the server keeps the new account: a login with a fresh code answers it
        ActsData.getInstance().logoutClearData();
        JSONObject known = StandInServer.login(phone, server.sendCaptcha(phone)).getJSONObject("data");
        assertEquals(user.userId, known.getString("userId"));
        assertEquals("小新", known.getString("userName"));
        assertEquals("女", known.getString("userSex"));
        // The job 演员 is stored as profession id 2.
        assertEquals("2", known.getString("userProfessionalId"));
        assertEquals(age, known.getString("labelAge"));
        // The avatar was uploaded and is served by the local test server.
        assertTrue(known.getString("userImage").startsWith("http://127.0.0.1:"));
    }
}
