/*
 * Tests the SMS, mail, cell-location and OAAppender clients against one ServicesStandIn started
 * for the whole class. start sets JVM-wide HTTPS proxy and trust-store properties and the Dm
 * endpoint once. The plain HTTP proxy is set or cleared inside each test that depends on it, so no
 * test relies on run order. logAppender rewires logback and restores the default configuration
 * afterwards, and logAppenderLetsTheProgramEnd runs main in a child JVM.
 */
package com.dralero.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.util.ContextInitializer;

import com.aliyuncs.profile.DefaultProfile;
import com.dralero.common.service.log.OAAppender;
import com.dralero.common.service.mail.AliyunMailServiceImpl;
import com.dralero.common.service.sms.LsmSmsServiceImpl;
import com.dralero.common.tool.GpsTool;
import com.dralero.common.tool.JsonTool;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import standin.ServicesStandIn;

class ServicesTest {
    private static ServicesStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        // The tests treat sms-key and mail-key as the accepted keys: the same calls made with the
        // key wrong are expected to fail.
        standIn = new ServicesStandIn(0, "sms-key", 100, "mail-key", new File("stubs/cells.csv"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.getTunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", standIn.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        // Sends the mail client's calls for region cn-hangzhou and product Dm to the local port of
        // ServicesStandIn.
        DefaultProfile.addEndpoint("cn-hangzhou", "Dm", "127.0.0.1:" + standIn.getPort());
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    private static LsmSmsServiceImpl sms(String apiKey) {
        LsmSmsServiceImpl sms = new LsmSmsServiceImpl();
        sms.setApiKey(apiKey);
        sms.setSmsSignName("示例");
        return sms;
    }

    @Test
    void sms() {
        // The API key goes over HTTPS alone: plain HTTP finds no proxy to the stand-in here.
        System.clearProperty("http.proxyHost");
        LsmSmsServiceImpl sms = sms("sms-key");
        // The starting balance is read rather than assumed, and each later check is relative to
        // it: one number costs 1 and the batch of two costs 2, giving deposit - 3.
        int deposit = sms.searchDeposit();
        assertEquals(0, sms.sendSms("13800000000", "温度超限"));
        assertEquals(deposit - 1, sms.searchDeposit());
        assertEquals(0, sms.sendBatchSms("13800000000,13900000000", "温度超限", ""));
        assertEquals(deposit - 3, sms.searchDeposit());
        // A send with no number or with a rejected key returns a non-zero code and, as the last
        // check shows, costs nothing.
        assertNotEquals(0, sms.sendSms("", "温度超限"));
        assertNotEquals(0, sms("wrong").sendSms("13800000000", "温度超限"));
        assertEquals(deposit - 3, sms.searchDeposit());
    }

    private static AliyunMailServiceImpl mail(String accessKey) {
        AliyunMailServiceImpl mail = new AliyunMailServiceImpl();
        mail.setAliyunAccessKey(accessKey);
        mail.setAliyunAccessSecret("secret");
        mail.setAliyunAccountName("alarm@example.com");
        mail.setAliyunTagName("alarm");
        mail.setAliyunFromAlias("示例");
        return mail;
    }

    @Test
    void mail() {
        assertTrue(mail("mail-key").singleSendMail("user@example.com", "温度报警", "<b>12.5</b>"));
        assertFalse(mail("wrong").singleSendMail("user@example.com", "温度报警", "<b>12.5</b>"));
    }

    @Test
    void cellLocation() {
        // Restores the plain HTTP proxy that sms clears, whichever of the two ran first.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
        Map<String, Object> found = GpsTool.convertJzdwToGPS("460", "0", "4301", "20986", GpsTool.wgs84);
        assertEquals(0, found.get("errcode"));
        // Both sides are boxed Doubles compared with equals, so the coordinates must match
        // exactly, with no tolerance.
        assertEquals(31.230416, found.get("lat"));
        assertEquals(121.473701, found.get("lon"));
        assertNotEquals(0, GpsTool.convertJzdwToGPS("460", "0", "1", "2", GpsTool.wgs84).get("errcode"));
    }

    /**
     * Properties are set before reset and doConfigure, so /oa-appender.xml from the test classpath
     * is read with this URL and token in place; each call replaces the whole logging
     * configuration.
     */
    private static void configure(String token) throws Exception {
        System.setProperty("oa.url", "http://127.0.0.1:" + standIn.getPort() + "/log");
        System.setProperty("oa.token", token);
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(ServicesTest.class.getResource("/oa-appender.xml"));
    }

    @Test
    void logAppender() throws Exception {
        try {
            configure("token-1");
            // The event on OAAppender's own logger must not be sent: the first event polled is the
            // sensor.alarm one, and the poll below finds nothing else within a second.
            LoggerFactory.getLogger(OAAppender.class).error("own event");
            LoggerFactory.getLogger("sensor.alarm").warn("probe {} high", 3);
            Map<String, String> event = standIn.logs.poll(10, TimeUnit.SECONDS);
            assertEquals("token-1", event.get("access_token"));
            assertEquals("log-probe", event.get("source"));
            assertEquals("WARN", event.get("level"));
            assertEquals("sensor.alarm", event.get("type"));
            // key holds the message pattern with its placeholders, and value holds the formatted
            // message.
            assertEquals("probe {} high", event.get("key"));
            assertEquals("probe 3 high", event.get("value"));
            Map<?, ?> data = (Map<?, ?>) JsonTool.parse(event.get("data"));
            assertEquals("WARN sensor.alarm - probe 3 high", data.get("content"));
            assertTrue(data.containsKey("localhost"));
            assertNull(standIn.logs.poll(1, TimeUnit.SECONDS));

            // An empty token turns sending off: the warning below must not reach ServicesStandIn.
            configure("");
            LoggerFactory.getLogger("sensor.alarm").warn("not sent");
            assertNull(standIn.logs.poll(1, TimeUnit.SECONDS));
        } finally {
            LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
            context.reset();
            // autoConfig reloads the default logback configuration so that later tests log
            // normally.
            new ContextInitializer(context).autoConfig();
        }
    }

    @Test
    void logAppenderLetsTheProgramEnd() throws Exception {
        // Runs main of this class in a child JVM with the same classpath, with OAAppender
        // configured through system properties, to check that the appender lets the process exit
        // on its own.
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dlogback.configurationFile=oa-appender.xml",
                "-Doa.url=http://127.0.0.1:" + standIn.getPort() + "/log", "-Doa.token=token-2",
                ServicesTest.class.getName()).inheritIO().start();
        // The test passes only if the child ends within ten seconds. destroyForcibly then kills a
        // hung child so it does not outlive the test, and the event must still have been delivered
        // with token-2.
        boolean ended = program.waitFor(10, TimeUnit.SECONDS);
        program.destroyForcibly();
        assertTrue(ended);
        assertEquals("token-2", standIn.logs.poll(10, TimeUnit.SECONDS).get("access_token"));
    }

    /** Logs one line through OAAppender and returns, for logAppenderLetsTheProgramEnd. */
    public static void main(String[] args) {
        // Returns without System.exit, so the child JVM ends only once no non-daemon thread is
        // left.
        LoggerFactory.getLogger("sensor.alarm").warn("probe {} high", 3);
    }
}
