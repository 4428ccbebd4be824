/*
 * Covers the settings area reached from MainActivity: profile display and edits through
 * UserInfoActivity, password change and logout, and the paged message and points lists. main()
 * logs in and waits until the home header shows a name, so later steps see loaded data. pull(),
 * pickOption() and confirm() drive SmartRefreshLayout and the option dialogs. Navigation, profile
 * reads and picture picking go through RegisterTest's helpers.
 */
package com.example.cny;

import static com.example.cny.RegisterTest.awaitPicture;
import static com.example.cny.RegisterTest.next;
import static com.example.cny.RegisterTest.pickPicture;
import static com.example.cny.RegisterTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.*;
import com.example.cny.data.bean.UserInfoBean;
import com.example.cny.viewmodel.ForgetPswModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yalantis.ucrop.UCrop;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ActivityController<MainActivity> main(String tel, String psw) {
        login(tel, psw);
        // Returns the controller rather than the activity, so a test can later pause and resume
        // main to make it reload.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !text(c.get(), R.id.tv_name).isEmpty());
        return c;
    }

    /** Pulls the list down (refresh) or up (next page) and lets the layout's animation run. */
    private void pull(SmartRefreshLayout l, boolean nextPage) {
        // One second lets the pull animation start; the loop then advances 100 ms at a time until
        // the layout is back in the None state, ready for the next pull.
        if (nextPage) l.autoLoadMore(); else l.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return l.getState() == RefreshState.None;
        });
    }

    private static void pickOption(int column, int item) {
        // Columns of the option dialog are found by the tag options plus column number, counted
        // from 1 as used here.
        ListView list = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options" + column);
        // Clicks by position with no view; the position doubles as the item id.
        list.performItemClick(null, item, item);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, so the dialog's choice is applied before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowProfileAndUserInfoEditsAreSavedAndShownAfterReload() throws Exception {
        ActivityController<MainActivity> mc = main("13800000001", "drum123");
        mc.get().findViewById(R.id.img_setting).performClick();
        SettingActivity s = next(mc.get(), SettingActivity.class);
        UserInfoBean p = profile(this);
        assertEquals(p.getNichen() + "|" + p.getJf() + "|" + p.getVip(),
                text(s, R.id.tv_user_name) + "|" + text(s, R.id.tv_score) + "|" + text(s, R.id.tv_user_label));
        awaitPicture(this, s.findViewById(R.id.img_user_icon));

        s.findViewById(R.id.tv_user_info).performClick();
        UserInfoActivity u = next(s, UserInfoActivity.class);
        // Labels carry a prefix before the value, so only the end is compared.
        assertTrue(text(u, R.id.tv_user_name).endsWith(p.getNichen()));
        u.findViewById(R.id.tv_user_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_info)).setText("鼓神");
        name.findViewById(R.id.tv_ok).performClick();
        u.findViewById(R.id.tv_sex).performClick();
        // Item 1 of the first column is saved as gender 1, as the check below confirms.
        pickOption(1, 1);
        confirm();
        u.findViewById(R.id.tv_birthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1999, 11, 31);
        confirm();
        u.findViewById(R.id.tv_city).performClick();
        // Province item 3 and then city item 1 give the address checked below; the city column is
        // filled after the province is chosen.
        pickOption(1, 3);
        pickOption(2, 1);
        confirm();
        // uCrop's crop screen needs native graphics (not on Linux Arm); hand back its result: the picture in its output file.
        Activity gallery = pickPicture(this, u, R.id.tv_head);
        // Waits until the gallery has asked for the crop screen for a result.
        await(() -> shadowOf(gallery).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("UCropActivity"));
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Copies the gallery picture into the crop output path, so the returned URI points at a
        // real file that can be uploaded.
        java.nio.file.Files.copy(new java.io.File(app.getExternalFilesDir(null), "DCIM/Camera/drum.png").toPath(), new java.io.File(out.getPath()).toPath());
        shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The stored picture name ends with an underscore plus the output file's name, which shows
        // the cropped file was uploaded.
        await(() -> profile(this).getPic().endsWith("_" + new java.io.File(out.getPath()).getName()));

        p = profile(this);
        assertEquals("鼓神|1|1999-12-31|浙江省-宁波市", p.getNichen() + "|" + p.getGender() + "|" + p.getBirthday() + "|" + p.getAddress());
        // Pausing and resuming makes main reload the profile, so the header shows the new
        // nickname.
        mc.pause().resume();
        await(() -> text(mc.get(), R.id.tv_name).equals("鼓神"));
        UserInfoActivity again = start(UserInfoActivity.class);
        String[] shown = {text(again, R.id.tv_user_name), text(again, R.id.tv_sex), text(again, R.id.tv_birthday), text(again, R.id.tv_city)};
        String[] want = {"鼓神", "女", "1999-12-31", "浙江省-宁波市"};
        // Each label carries a prefix, so the check is on its ending; the failure message shows
        // the full text.
        for (int i = 0; i < want.length; i++) assertTrue(shown[i], shown[i].endsWith(want[i]));
        awaitPicture(this, again.findViewById(R.id.riv_head_pic));
    }

    @Test
    public void changePasswordValidatesItsFieldsThenLogoutReturnsToLogin() {
        ActivityController<MainActivity> mc = main("13800000003", "rock7890");
        mc.get().findViewById(R.id.img_setting).performClick();
        SettingActivity s = next(mc.get(), SettingActivity.class);
        s.findViewById(R.id.tv_change_pwd).performClick();
        ResetPwdActivity r = next(s, ResetPwdActivity.class);
        // Each row sets one field and clicks save, expecting the toast about the next missing or
        // wrong field. Earlier fields stay filled for later rows, so the order matters. Ids are
        // kept as strings so the table fits a String array and are parsed back below. The last
        // row's confirmation misses one character.
        String[][] steps = {{R.id.input_old_password + "", "", "请输入原密码"}, {R.id.input_old_password + "", "rock7890", "请输入新密码"},
                {R.id.input_password + "", "roll4321", "请再次输入新密码"}, {R.id.input_password2 + "", "roll432", "两次输入密码不一致，请检查"}};
        for (String[] step : steps) {
            ((TextView) r.findViewById(Integer.parseInt(step[0]))).setText(step[1]);
            r.findViewById(R.id.btn_edit_pwd).performClick();
            assertEquals(step[2], toast());
        }
        ((TextView) r.findViewById(R.id.input_password2)).setText("roll4321");
        r.findViewById(R.id.btn_edit_pwd).performClick();
        await(r::isFinishing);
        assertEquals("修改成功！", toast());

        s.findViewById(R.id.btn_exit).performClick();
        assertFalse(loggedIn());
        // Logout finishes both settings and main, and then starts login.
        assertTrue(s.isFinishing() && mc.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(s));
        login("13800000003", "roll4321");
    }

    @Test
    public void pointsAndMessagesLoadRefreshAndPage() {
        // Resets the password to its current value twenty times, which leaves the user with more
        // messages than the first page of 20 shows.
        for (int i = 0; i < 20; i++) {
            ForgetPswModel vm = new ForgetPswModel();
            vm.forgetPsw("13800000002", "beat456");
            await(() -> Boolean.TRUE.equals(vm.isChangePswSuc().getValue()));
        }
        ActivityController<MainActivity> mc = main("13800000002", "beat456");
        mc.get().findViewById(R.id.img_message).performClick();
        MsgListActivity m = next(mc.get(), MsgListActivity.class);
        RecyclerView msgs = m.findViewById(R.id.recyclerView);
        await(() -> msgs.getAdapter().getItemCount() == 20);
        SmartRefreshLayout swipe = m.findViewById(R.id.swipeRefreshLayout);
        // Load-more grows the list past one page; refresh then drops it back to the first 20.
        pull(swipe, true);
        await(() -> msgs.getAdapter().getItemCount() > 20);
        pull(swipe, false);
        await(() -> msgs.getAdapter().getItemCount() == 20);

        mc.get().findViewById(R.id.img_setting).performClick();
        SettingActivity s = next(mc.get(), SettingActivity.class);
        s.findViewById(R.id.tv_integral_record).performClick();
        IntegralListActivity pts = next(s, IntegralListActivity.class);
        RecyclerView list = pts.findViewById(R.id.recyclerView);
        // The points list holds only 3 entries, fewer than a page, so neither refresh nor
        // load-more changes the count.
        await(() -> list.getAdapter().getItemCount() == 3);
        SmartRefreshLayout swipe2 = pts.findViewById(R.id.swipeRefreshLayout);
        pull(swipe2, false);
        pull(swipe2, true);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
