/*
 * Drives the login screen under Robolectric through the privacy dialog shown on first open, its
 * policy link, agreeing and cancelling, and then the checks the login button makes before and
 * after asking the backend. Each test starts the activity fresh and reads the dialog back through
 * ShadowDialog.getLatestDialog(), so whichever dialog was shown last is the one checked.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.cny.activity.AgreementActivity;
import com.example.cny.activity.LoginActivity;
import com.example.cny.activity.MainActivity;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.dialog.UseProtocolDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void firstOpenAsksPrivacyOnceAgreeKeepsLoginAndLinkOpensPolicy() {
        // First-open state is left as it is here, unlike the third test, so the screen is expected
        // to put up the protocol dialog at once.
        LoginActivity a = start(LoginActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UseProtocolDialog && d.isShowing());
        TextView msg = d.findViewById(R.id.tv_msg);
        Spanned text = (Spanned) msg.getText();
        // Takes the first clickable span in the message; the next assertion requires it to cover
        // exactly the quoted link text, so a span placed earlier in the text would fail it.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(msg);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), i.getComponent().getClassName());
        // 0 is only the default returned when the extra is absent, so a start without the
        // AgreementType extra fails here as well as a wrong value.
        assertEquals(19, i.getIntExtra("AgreementType", 0));

        // After agreeing, a second start must not build a new dialog: the latest dialog is still
        // d, so the answer has to be remembered across starts.
        d.findViewById(R.id.tv_ok).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        start(LoginActivity.class);
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingPrivacyClosesLoginAndAsksAgainNextTime() {
        LoginActivity a = start(LoginActivity.class);
        // Cancelling must finish the login screen and store nothing, since the next start shows
        // the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        start(LoginActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginRefusesBadInputAndWrongPasswordThenOpensMain() {
        // Marks the first open as done so no dialog covers the login controls under test.
        CacheUtil.INSTANCE.setFirstOpen(false);
        LoginActivity a = start(LoginActivity.class);
        TextView tel = a.findViewById(R.id.login_id), pwd = a.findViewById(R.id.login_pwd);
        tel.setText("13800000001");
        pwd.setText("drum123");
        a.findViewById(R.id.login_btn).performClick();
        // A valid phone and password still fail while the agreement box is unchecked, so that
        // check runs before any password check.
        assertEquals("请先勾选用户协议和隐私协议", toast());
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        // Pairs of password input and expected toast: empty asks for the password, while 5 and 15
        // characters both get the same error, so an accepted length lies strictly between them;
        // drum123 has 7.
        String[][] refused = {{"", a.getString(R.string.pwd_label)}, {"12345", a.getString(R.string.tip_pwd_error)},
                {"123456789012345", a.getString(R.string.tip_pwd_error)}};
        for (String[] r : refused) {
            pwd.setText(r[0]);
            a.findViewById(R.id.login_btn).performClick();
            assertEquals(r[1], toast());
        }
        // A well-formed but wrong password reaches the backend; await polls because the reply
        // comes back asynchronously, and the screen must stay open and logged out.
        pwd.setText("drum124");
        a.findViewById(R.id.login_btn).performClick();
        await(() -> "登录失败：密码错误".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(a.isFinishing());

        pwd.setText("drum123");
        a.findViewById(R.id.login_btn).performClick();
        // Success finishes the login screen and starts MainActivity as its next activity.
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(a));
        assertTrue(loggedIn());
    }
}
