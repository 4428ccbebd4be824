/*
 * Checks backend rules by driving the app's view models against the server that AppTestBase
 * starts, then reading the LiveData they publish or the toast they show. Each test signs in or
 * resets with a seeded account.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.cny.data.bean.DataDetailBean;
import com.example.cny.data.bean.UserInfoBean;
import com.example.cny.viewmodel.DataViewModel;
import com.example.cny.viewmodel.ForgetPswModel;
import com.example.cny.viewmodel.HomeViewModel;
import com.example.cny.viewmodel.LoginViewModel;
import com.example.cny.viewmodel.RankingListViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The backend stand-in's rules, through the app's view models and network layer. */
public class BackendRulesTest extends AppTestBase {

    /**
     * Clears earlier toasts so the wait ends on this attempt's failure toast, whose text it
     * returns.
     */
    private String failedLogin(String tel, String psw) {
        ShadowToast.reset();
        new LoginViewModel().toLogin(tel, psw);
        await(() -> ShadowToast.shownToastCount() > 0);
        return toast();
    }

    @Test
    public void loginAcceptsOnlyTheRightPassword() {
        // The first case is a registered number with a wrong password, the second an unregistered
        // number, and each has its own message.
        assertEquals("登录失败：密码错误", failedLogin("13800000001", "drum1234"));
        assertEquals("登录失败：该手机号未注册", failedLogin("13900000000", "drum123"));
        // Neither failure may leave a uid cached.
        assertFalse(loggedIn());
        login("13800000001", "drum123");
        assertTrue(loggedIn());
    }

    @Test
    public void aSyncedRecordShowsInMyDataStatsAndRanking() {
        login("13800000004", "snare000");
        // Syncs one record carrying 3000 for this user, then reads it back through three view
        // models.
        Records.syncFree(this, 3000);
        DataViewModel data = new DataViewModel();
        data.onRefreshData();
        await(() -> data.getMyDataList().getValue() != null);
        DataDetailBean r = data.getMyDataList().getValue().get(0);
        assertEquals("4", r.getCode());
        assertEquals("3000", r.getJgnum());
        HomeViewModel home = new HomeViewModel();
        home.getUserInfo();
        // Waits on the count rather than on any value, so the checks run only once the refreshed
        // info has arrived.
        await(() -> home.getUserInfoData().getValue().getCs() == 3200);
        UserInfoBean u = home.getUserInfoData().getValue();
        assertTrue(u.getPhb(), u.getPhb().startsWith("次数第1名"));
        assertEquals(64.0, u.getXh(), 0.001);
        RankingListViewModel rank = new RankingListViewModel();
        rank.onRefreshData();
        await(() -> rank.getRankingList().getValue() != null);
        assertEquals("军鼓小王", rank.getRankingList().getValue().get(0).getName());
        assertEquals("3840", rank.getRankingList().getValue().get(0).getJgnum());
        assertEquals("第1名", rank.getRankingToMe().getValue().getPhb());
    }

    @Test
    public void aResetChangesThePassword() {
        ForgetPswModel m = new ForgetPswModel();
        m.forgetPsw("13800000002", "newbeat1");
        await(() -> Boolean.TRUE.equals(m.isChangePswSuc().getValue()));
        // The old password must fail before the new one is accepted.
        assertEquals("登录失败：密码错误", failedLogin("13800000002", "beat456"));
        login("13800000002", "newbeat1");
    }
}
