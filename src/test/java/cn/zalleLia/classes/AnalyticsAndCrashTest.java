/*
 * Robolectric tests that start AppActivity so that its helpers are set up. One test checks that
 * events and sign-in reach Umeng by reading Umeng's own log lines; the other checks that
 * BuglyUtil.dotest throws its test crash. Umeng's lines may appear only after a delay, so awaitLog
 * polls Robolectric's captured log.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.callenia.bugly.BuglyUtil;
import com.calrevia.byds.AppActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndCrashTest {

    @Test
    public void eventsAndSignInReachUmeng() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Umeng's own log shows what it records.
        UMConfigure.setLogEnabled(true);
        JBYUMHelper um = JBYUMHelper.getInstance();
        // The second argument is recorded as the event's value under the event's own id, as the
        // check on "level_start":"3" expects.
        um.onEvent("level_start", "3");
        // JSON values are recorded as strings: the number 100 appears as "100", and the string
        // "net" keeps its own quotes, escaped.
        um.onEventObject("buy", "{\"gold\":100,\"item\":\"net\"}");
        // Text that is not JSON records no event, which the assertFalse on "broken" checks.
        um.onEventObject("broken", "no json");
        // Signing in closes Umeng's session, which logs the session's events.
        um.umOnProfileSignIn("player-7");

        String events = awaitLog("事件:");
        assertTrue(events, events.contains("\"id\":\"level_start\",") && events.contains("\"level_start\":\"3\""));
        assertTrue(events, events.contains("\"id\":\"buy\",") && events.contains("\"gold\":\"100\"")
                && events.contains("\"item\":\"\\\"net\\\"\""));
        assertFalse(events, events.contains("broken"));
        assertTrue(awaitLog("本次启动账号:").contains("\"puid\":\"player-7\""));
    }

    @Test
    public void crashTestThrowsBuglysDeliberateCrash() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // dotest is expected to throw on the calling thread, so the test receives the exception
        // directly.
        RuntimeException crash = assertThrows(RuntimeException.class, BuglyUtil::dotest);
        assertTrue(crash.getMessage().startsWith("This Crash create for Test!"));
    }

    private static String awaitLog(String prefix) throws InterruptedException {
        // 500 rounds of 20 ms give Umeng about ten seconds.
        for (int i = 0; i < 500; i++) {
            // Umeng logs under the tag MobclickAgent; the first message with the prefix is
            // returned.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Umeng logged no " + prefix);
    }
}
