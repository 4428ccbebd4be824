/*
 * Walks registration and password reset screen by screen under Robolectric; the @Before method
 * routes the backend's text messages into an SMS inbox. next() builds each following activity from
 * the intent the previous one started, so every step also asserts which screen comes next.
 * profile() reads what the backend stored for the user, and pickPicture and awaitPicture drive the
 * PictureSelector gallery; SettingsTest reuses all four helpers. The flows end by logging in with
 * the new credentials, which shows the server accepted them.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.*;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.data.bean.UserInfoBean;
import com.example.cny.viewmodel.HomeViewModel;
import com.luck.picture.lib.tools.DoubleUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import host.SmsInbox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestBase {

    /** Builds the activity that from started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // Builds with the real intent so its extras reach the new screen, and setup() runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The profile the backend holds for the logged-in user, read through the app's HomeViewModel. */
    static UserInfoBean profile(AppTestBase t) {
        HomeViewModel vm = new HomeViewModel();
        // Keeps the current bean so the wait below can tell a fresh load from the value already
        // cached.
        UserInfoBean cached = vm.getUserInfoData().getValue();
        vm.getUserInfo();
        // Compares by identity: the wait ends only when the LiveData holds a different object from
        // the cached one.
        t.await(() -> vm.getUserInfoData().getValue() != cached);
        return vm.getUserInfoData().getValue();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Before
    public void phoneReceivesTheBackendsTexts() {
        SmsInbox.install();
        // Every message the backend sends is delivered to the inbox whatever number it is
        // addressed to; the installed inbox must exist before the first send.
        server.sms = (tel, text) -> SmsInbox.receive(text);
    }

    @Test
    public void registerFromLoginThroughProfileStepsOpensActivation() throws Exception {
        CacheUtil.INSTANCE.setFirstOpen(false);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_id, "13800000001");
        login.findViewById(R.id.new_user_register_btn).performClick();
        RegisterPhoneActivity phone = next(login, RegisterPhoneActivity.class);
        View getCode = phone.findViewById(R.id.btn_register);
        // Getting a code stays disabled until the protocol checkbox is ticked.
        assertFalse(getCode.isEnabled());
        ((CheckBox) phone.findViewById(R.id.cb_protocol)).setChecked(true);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The first click sends the number typed on the login screen, which this screen has taken
        // over. That number is already registered, so the backend refuses it with a toast.
        await(() -> "该手机号已注册".equals(toast()));
        type(phone, R.id.et_reigster_phone, "13900000009");
        getCode.performClick();
        // The request runs asynchronously, and the screen finishes only when the code has been
        // issued.
        await(phone::isFinishing);

        RegisterCodeActivity code = next(phone, RegisterCodeActivity.class);
        String sent = code.getIntent().getStringExtra("verifyCode");
        // The issued code travels to the next screen as the verifyCode extra and has four digits.
        assertTrue(sent.matches("\\d{4}"));
        TextView time = code.findViewById(R.id.tv_time);
        // The countdown label starts at 60 seconds.
        assertEquals(String.format(code.getString(R.string.verify_code_hint), 60), time.getText().toString());
        // The SMS permission answer reaches the dispatcher, which starts watching the SMS store.
        String[] sms = shadowOf(code).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(sms);
        // Passes the result to the activity by hand with request code 1, which is what starts its
        // watch on the SMS store.
        code.onRequestPermissionsResult(1, sms, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Picks a code that cannot match: if the sent code is 0000 it types 1111, otherwise 0000.
        type(code, R.id.et_verify_code, sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.btn_verify_code).performClick();
        assertEquals("验证码错误", toast());
        // A wrong code keeps the user on this screen.
        assertFalse(code.isFinishing());
        // The backend's text message reaches the inbox a second later, and the screen fills in its code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the countdown reads 59.
        assertEquals(String.format(code.getString(R.string.verify_code_hint), 59), time.getText().toString());
        assertEquals(sent, ((TextView) code.findViewById(R.id.et_verify_code)).getText().toString());
        // Sixty more seconds run the countdown out, and the label is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, time.getVisibility());

        // The field already holds the code from the SMS, so verification passes.
        code.findViewById(R.id.btn_verify_code).performClick();
        ForgetPwdActivity pwd = next(code, ForgetPwdActivity.class);
        type(pwd, R.id.input_password, "newpass1");
        type(pwd, R.id.input_password2, "newpass2");
        pwd.findViewById(R.id.btn_edit_pwd).performClick();
        assertEquals("两次输入的密码不一致", toast());
        // The mismatch check runs before the length check. Five characters then fall below the 6
        // to 14 range.
        type(pwd, R.id.input_password, "12345");
        type(pwd, R.id.input_password2, "12345");
        pwd.findViewById(R.id.btn_edit_pwd).performClick();
        assertEquals("密码长度为6~14位", toast());
        type(pwd, R.id.input_password, "newpass1");
        type(pwd, R.id.input_password2, "newpass1");
        pwd.findViewById(R.id.btn_edit_pwd).performClick();
        await(pwd::isFinishing);

        CompleteHeadActivity head = next(pwd, CompleteHeadActivity.class);
        head.findViewById(R.id.btn_register).performClick();
        assertEquals("请先输入昵称", toast());
        type(head, R.id.et_reigster_repeat, "新鼓手");
        head.findViewById(R.id.btn_register).performClick();
        assertEquals("请先上传头像", toast());
        // awaitPicture waits until the chosen image replaces the default avatar; the next click
        // would still meet the avatar check otherwise.
        pickPicture(this, head, R.id.img_head);
        awaitPicture(this, head.findViewById(R.id.img_head));
        head.findViewById(R.id.btn_register).performClick();
        await(head::isFinishing);

        CompleteSexActivity sex = next(head, CompleteSexActivity.class);
        sex.findViewById(R.id.sexFemaleImg).performClick();
        sex.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 means March, shown as 2001-03-04.
        date.updateDate(2001, 2, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-03-04", ((TextView) sex.findViewById(R.id.tv_birthday)).getText().toString());
        sex.findViewById(R.id.btn_next).performClick();
        await(sex::isFinishing);

        CompleteCityActivity city = next(sex, CompleteCityActivity.class);
        // The city screen opens its picker dialog on its own, so the wait keys on that dialog
        // being shown before anything is clicked.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        city.findViewById(R.id.btn_register).performClick();
        // Register is refused while the dialog has not been confirmed.
        assertEquals("请先选择城市", toast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming without changing the wheels takes the dialog's default province and city.
        assertEquals("广东省-深圳市", ((TextView) city.findViewById(R.id.reigster_city_btn)).getText().toString());
        city.findViewById(R.id.btn_register).performClick();
        await(city::isFinishing);

        RegisterResultActivity result = next(city, RegisterResultActivity.class);
        result.findViewById(R.id.btn_register).performClick();
        MainActivity main = next(result, MainActivity.class);
        // Main immediately starts the device activation screen after registration.
        assertEquals(ActiveDevicesActivity.class.getName(), nextStarted(main));

        UserInfoBean p = profile(this);
        // Picking the female image is stored as gender 1; the male image maps to 0 in the next
        // test.
        assertEquals("新鼓手|1|2001-03-04|广东省-深圳市", p.getNichen() + "|" + p.getGender() + "|" + p.getBirthday() + "|" + p.getAddress());
        // The stored picture name ends with an underscore plus the gallery file's name, drum.png.
        assertTrue(p.getPic().endsWith("_drum.png"));
        // Clears the stored uid so the following login() starts from a logged-out state with the
        // new password.
        CacheUtil.INSTANCE.setUid("");
        login("13900000009", "newpass1");
    }

    @Test
    public void registerScreenWithoutATypeRegistersAndTheSexStepGoesOnWithoutABirthday() {
        RegisterPhoneActivity phone = start(RegisterPhoneActivity.class);
        ((CheckBox) phone.findViewById(R.id.cb_protocol)).setChecked(true);
        type(phone, R.id.et_reigster_phone, "13900000008");
        phone.findViewById(R.id.btn_register).performClick();
        await(phone::isFinishing);
        // The -1 default separates a missing extra from the explicit 0 the screen passes on.
        assertEquals(0, shadowOf(phone).getNextStartedActivity().getIntExtra("setPwdType", -1));

        login("13800000002", "beat456");
        CompleteSexActivity sex = start(CompleteSexActivity.class);
        sex.findViewById(R.id.sexMaleImg).performClick();
        sex.findViewById(R.id.btn_next).performClick();
        await(sex::isFinishing);
        assertEquals(CompleteCityActivity.class.getName(), nextStarted(sex));
        // The male image is saved as gender 0.
        assertEquals("0", profile(this).getGender());
    }

    /** Waits until the view shows a loaded picture instead of the layout's default avatar. */
    static void awaitPicture(AppTestBase t, ImageView v) {
        // A null drawable keeps the wait going, as does a drawable still created from the default
        // avatar resource.
        t.await(() -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() != R.mipmap.ic_man);
    }

    /** Taps the view that opens PictureSelector and picks the gallery's first picture there; returns its screen. */
    static Activity pickPicture(AppTestBase t, Activity from, int view) throws Exception {
        // Puts pictures into the device gallery and grants storage permissions, so the selector
        // lists them without asking.
        host.Gallery.install();
        shadowOf(t.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        from.findViewById(view).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // The selector's activity class is read from the started intent and built reflectively
        // with that intent.
        Activity gallery = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        RecyclerView list = gallery.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // Child 1 is taken as the first picture, so at least two children must be laid out before
        // tapping its check box.
        t.await(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        // Its double-tap guard keeps the last tap time of an earlier test (statics outlive Robolectric's clock reset).
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Confirms the selection, which hands the picture back to the screen that opened the
        // selector.
        gallery.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        return gallery;
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        CacheUtil.INSTANCE.setFirstOpen(false);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_id, "13800000002");
        login.findViewById(R.id.forget_pwd_btn).performClick();
        RegisterPhoneActivity phone = next(login, RegisterPhoneActivity.class);
        // The phone field comes filled from the login screen, so getting a code needs no typing
        // here.
        phone.findViewById(R.id.btn_register).performClick();
        await(phone::isFinishing);
        // Granting SMS permissions up front lets the code screen read the message directly, with
        // no permission result to deliver.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        RegisterCodeActivity code = next(phone, RegisterCodeActivity.class);
        // After one second the code has arrived and filled the field, so verify can be clicked
        // right away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        code.findViewById(R.id.btn_verify_code).performClick();
        ForgetPwdActivity pwd = next(code, ForgetPwdActivity.class);
        type(pwd, R.id.input_password, "fresh789");
        type(pwd, R.id.input_password2, "fresh789");
        pwd.findViewById(R.id.btn_edit_pwd).performClick();
        await(pwd::isFinishing);
        assertEquals("修改成功！", toast());
        RegisterResultActivity result = next(pwd, RegisterResultActivity.class);
        TextView toLogin = result.findViewById(R.id.btn_register);
        // In the reset flow the result screen's button reads the start_login text and leads back
        // to LoginActivity, whereas after registration it opens main.
        assertEquals(app.getString(R.string.start_login), toLogin.getText().toString());
        toLogin.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(result));
        login("13800000002", "fresh789");
    }
}

