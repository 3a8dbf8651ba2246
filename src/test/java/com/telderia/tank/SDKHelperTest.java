/*
 * Calls SDKHelper's static entry points on top of a started Main. The user, payment and bridge
 * state reached through getInstance is reset before each test. Covered are the channel type, the
 * one-time login report, the logout and saved login callback on an account switch, order and role
 * building for pay with its charge log, role reports and their create flag, the dropping of
 * reports that lack a field, and restart.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The channel calls that Lua makes on SDKHelper, with Main started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * A pay request as Lua sends it, with every value a string. uid, serverid and roleCTime feed
     * the order id and the role, and amount feeds the price.
     */
    private static final String PAY = "{\"uid\":\"1001\",\"serverid\":\"3\",\"serverName\":\"S3\",\"rechargeId\":\"r1\","
            + "\"notifyUrl\":\"n\",\"amount\":\"6\",\"coin\":\"60\",\"iapId\":\"gem60\",\"currencyType\":\"CNY\","
            + "\"paymentType\":\"quick\",\"productName\":\"60 gems\",\"goodsCount\":\"1\",\"productId\":\"p1\","
            + "\"vip\":\"2\",\"ulevel\":\"15\",\"nickName\":\"bob\",\"roleCTime\":\"1700000000123\"}";
    /**
     * A role report left open after roleCTime's key. Each test appends either a quoted 13-digit
     * value or a bare 10-digit number, then the closing brace.
     */
    private static final String ROLE = "{\"roleId\":\"r9\",\"roleName\":\"bob\",\"roleLevel\":15,\"zoneId\":3,"
            + "\"zoneName\":\"S3\",\"vip\":2,\"coin\":60,\"roleCTime\":";

    private Main main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // User and Payment are reached through getInstance, so values left by an earlier test are
        // cleared here, after Main has started.
        User.getInstance().account = null;
        User.getInstance().signedIn = null;
        User.getInstance().roleInfo = null;
        Payment.getInstance().order = null;
        Cocos2dxLuaJavaBridge.CALLS.clear();
    }

    /** Runs the action and returns what it printed. */
    private static String printed(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream autoflushes into the buffer, and the finally block puts System.out back even
        // if the action throws.
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }

    @Test
    public void typeGoesToLua() {
        // The channel type string goes to function 2, which is then released.
        SDKHelper.getType(2);
        assertEquals(Arrays.asList("callLuaFunctionWithString 2 qztygsjQuick_client", "releaseLuaFunction 2"),
                Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void loginSignsInOnceAndTellsLua() {
        // With an account already present, login sends uid, token and name joined by '&' to the
        // global doSdkLoginCallback.
        User.getInstance().account = new UserInfo("42", "tok", "bob");
        SDKHelper.login(7);
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString doSdkLoginCallback 42&tok&bob"),
                Cocos2dxLuaJavaBridge.CALLS);
        // A second login adds no call, so the account is reported to Lua only once.
        SDKHelper.login(7);
        assertEquals(1, Cocos2dxLuaJavaBridge.CALLS.size());
    }

    @Test
    public void switchAccountLogsOutThenTheSavedLoginCallbackGetsTheNewAccount() {
        // With no saved login callback, a switch only tells Lua to log out.
        SDKHelper.luaFunctionId_login = null;
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("41", "tok0", "cat"));
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString returnLogout "), Cocos2dxLuaJavaBridge.CALLS);
        Cocos2dxLuaJavaBridge.CALLS.clear();
        // login(7) saves function id 7. switchAccount then only sends returnLogout.
        SDKHelper.login(7);
        SDKHelper.switchAccount();
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString returnLogout "), Cocos2dxLuaJavaBridge.CALLS);
        Cocos2dxLuaJavaBridge.CALLS.clear();
        // The next switch result reaches id 7 as uid&token&name_uid, here 43&tok2&amy_43. The id
        // is then retained and released.
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("43", "tok2", "amy"));
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString returnLogout ",
                "callLuaFunctionWithString 7 43&tok2&amy_43", "retainLuaFunction 7", "releaseLuaFunction 7"),
                Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void payHandsTheOrderAndRoleToTheSdkThenLogsTheCharge() {
        String log = printed(() -> SDKHelper.pay(PAY, 5));
        OrderInfo order = Payment.getInstance().order;
        // The order id is serverid, uid and 13 digits joined by '_', e.g. 3_1001_ followed by the
        // digits.
        assertTrue(order.cpOrderID.matches("3_1001_\\d{13}"));
        // goodsName comes from productName, goodsDesc from iapId and goodsID from amount. The
        // order id is also carried as extrasParams.
        assertEquals(Arrays.asList("60 gems", "gem60", "6", order.cpOrderID),
                Arrays.asList(order.goodsName, order.goodsDesc, order.goodsID, order.extrasParams));
        assertEquals(1, order.count);
        // The string amount "6" becomes the int 6, and count comes from goodsCount.
        assertEquals(6, order.amount);
        GameRoleInfo role = Payment.getInstance().roleInfo;
        // The role is built from the same request: uid becomes the role id and ulevel the user
        // level. The 13-digit roleCTime reaches the SDK with its last three digits dropped.
        assertEquals(Arrays.asList("3", "S3", "bob", "1001", "15", "2", "1700000000"), Arrays.asList(role.serverID,
                role.serverName, role.gameRoleName, role.gameRoleID, role.gameUserLevel, role.vipLevel, role.roleCreateTime));
        // The charge log opens with the same order id that the SDK order carries.
        assertTrue(log.contains("onChargeRequest===={\"orderId\":\"" + order.cpOrderID + "\""));
    }

    @Test
    public void payWithAKeyMissingStopsBeforeTheSdk() {
        // Renaming notifyUrl leaves a key missing, so pay sets no order and logs no charge.
        String log = printed(() -> SDKHelper.pay(PAY.replace("\"notifyUrl\"", "\"notify\""), 5));
        assertNull(Payment.getInstance().order);
        assertFalse(log.contains("onChargeRequest"));
    }

    @Test
    public void roleReportsReachTheSdkWithTheirCreateFlag() {
        // creatRole sets the create flag and takes the role id from roleId. The quoted 13-digit
        // time is cut to 10 digits.
        SDKHelper.creatRole(ROLE + "\"1700000000123\"}");
        GameRoleInfo created = User.getInstance().roleInfo;
        assertTrue(User.getInstance().roleCreated);
        assertEquals(Arrays.asList("3", "S3", "bob", "r9", "15", "2", "1700000000"), Arrays.asList(created.serverID,
                created.serverName, created.gameRoleName, created.gameRoleID, created.gameUserLevel, created.vipLevel,
                created.roleCreateTime));

        // setUserInfo clears the flag, and a bare 10-digit time passes through unchanged.
        SDKHelper.setUserInfo(ROLE + "1700000000}");
        assertFalse(User.getInstance().roleCreated);
        assertEquals("1700000000", User.getInstance().roleInfo.roleCreateTime);

        // Clearing roleInfo first shows that userLevelUp sets it anew.
        User.getInstance().roleInfo = null;
        SDKHelper.userLevelUp(ROLE + "1700000000}");
        assertFalse(User.getInstance().roleCreated);
        assertEquals("r9", User.getInstance().roleInfo.gameRoleID);
    }

    @Test
    public void roleReportsWithAFieldMissingAreDropped() {
        // Without zoneId, all three reports are dropped and no role reaches the SDK.
        String noZone = ROLE.replace("\"zoneId\"", "\"zone\"") + "1700000000}";
        SDKHelper.setUserInfo(noZone);
        SDKHelper.userLevelUp(noZone);
        SDKHelper.creatRole(noZone);
        assertNull(User.getInstance().roleInfo);
    }

    @Test
    public void restartStartsTheLaunchActivityFinishesTheGameAndEndsTheProcess() {
        ShadowProcess.clearKilledProcesses();
        // restartGame starts SplashScreenActivity, finishes Main and kills its own process.
        // Robolectric's ShadowProcess only records that kill, so the JVM lives on.
        SDKHelper.restartGame(main);
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
