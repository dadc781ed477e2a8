/*
 * Checks that analytics logs reach a local LogServer only once the user agreement setting is on.
 * Each test starts the server on port 0, so it takes a free port, with its files in a fresh
 * temporary folder. The server's URL goes into the "analytics.server" system property before the
 * test body runs. After the test the server is stopped and the property is cleared, so no later
 * test sends logs to a dead address.
 */
package lanrelia.analytics;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.samsung.analytics.server.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LogServer server;

    @Before
    public void startServer() throws Exception {
        server = new LogServer(0, folder.getRoot());
        // The test relies on SaLogger sending to the address in this property, so it is set before
        // any SaLogger call.
        System.setProperty("analytics.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("analytics.server");
    }

    @Test
    public void logsReachTheServerOnlyWithTheUsersAgreement() throws Exception {
        // the user has not agreed yet: this one is not sent (it would arrive first)
        SaLogger.setEventLogWithValue("101", "1001", 7L);

        // Switching the agreement on through Settings.System is what lets the two calls below be
        // sent.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "analytics_user_agreement", 1);
        SaLogger.setScreenLog("102");
        SaLogger.setEventLogWithValue("102", "1002", 5L);

        // Polls every 20 ms for up to ten seconds until two logs have arrived. The check that
        // follows asks for exactly two, with the screen log first. So a sent pre-agreement event
        // would either raise the count or shift the order, and the test would fail.
        long end = System.currentTimeMillis() + 10000;
        while (server.received().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Map<String, String>> logs = server.received();
        assertEquals(2, logs.size());
        assertEquals("pv", logs.get(0).get("t"));
        assertEquals("102", logs.get(0).get("pg"));
        assertEquals("ev", logs.get(1).get("t"));
        assertEquals("102", logs.get(1).get("pg"));
        assertEquals("1002", logs.get(1).get("en"));
        assertEquals("5", logs.get(1).get("ev"));
    }
}
