/*
 * Checks that the settings entries and the activation screen's guide item each open
 * AgreementActivity with the right title. Settings pages reach the WebView as loaded data, so the
 * test waits for that load and looks for a fragment of the expected markup. The guide loads a
 * fixed URL and no data at all.
 */
package com.example.cny;

import static com.example.cny.RegisterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.example.cny.activity.ActiveDevicesActivity;
import com.example.cny.activity.AgreementActivity;
import com.example.cny.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class AgreementTest extends AppTestBase {

    @Test
    public void settingsEntriesShowTheBackendsPagesDecoded() {
        SettingActivity s = start(SettingActivity.class);
        int[] entries = {R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_about};
        int[] titles = {R.string.user_agreement, R.string.privacy_policy, R.string.about};
        // Fragments expected in each page, in the same order as entries and titles.
        String[] texts = {"<p>本协议以 100% 中文版本为准。</p>", "<h3>隐私政策</h3>", "<h3>关于我们</h3>"};
        for (int i = 0; i < entries.length; i++) {
            s.findViewById(entries[i]).performClick();
            AgreementActivity a = next(s, AgreementActivity.class);
            assertEquals(a.getString(titles[i]), ((TextView) a.findViewById(R.id.tv_title_and_back)).getText().toString());
            ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
            // The page data arrives asynchronously, so the looper runs until the WebView has been
            // given some.
            await(() -> web.getLastLoadDataWithBaseURL() != null);
            assertTrue(web.getLastLoadDataWithBaseURL().data.contains(texts[i]));
        }
    }

    @Test
    public void guideFromActivationLoadsItsWebPage() {
        ActiveDevicesActivity d = start(ActiveDevicesActivity.class);
        d.findViewById(R.id.devices_item).performClick();
        AgreementActivity a = next(d, AgreementActivity.class);
        assertEquals(a.getString(R.string.guide), ((TextView) a.findViewById(R.id.tv_title_and_back)).getText().toString());
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        assertEquals("https://guide.example/v/", web.getLastLoadedUrl());
        // Null shows the guide is loaded only by URL.
        assertNull(web.getLastLoadDataWithBaseURL());
    }
}
