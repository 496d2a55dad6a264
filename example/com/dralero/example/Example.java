/*
 * Runs the SMS, mail, cell-location and logging clients once against a ServicesStandIn in this JVM
 * and prints each result. Before any client is built, JVM-wide proxy and trust-store properties,
 * the Aliyun endpoint for region cn-hangzhou and product Dm, and the oa.url property are all
 * pointed at the loopback ports of that ServicesStandIn, so these steps must come first. Logback
 * is then reset and reconfigured from example/logback-example.xml, after those properties are in
 * place.
 */
package com.dralero.example;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.aliyuncs.profile.DefaultProfile;
import com.dralero.common.service.mail.AliyunMailServiceImpl;
import com.dralero.common.service.sms.LsmSmsServiceImpl;
import com.dralero.common.tool.GpsTool;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

import standin.ServicesStandIn;

/**
 * Sends an SMS and a mail, locates a cell and logs a line through OAAppender, all against the
 * stand-in for the outside services.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ServicesStandIn standIn = new ServicesStandIn(0, "example-key", 10, "example-access-key", new File("stubs/cells.csv"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.getTunnelPort()));
        // HTTPS calls through the tunnel port are checked against the key store of
        // ServicesStandIn, so its certificate passes TLS validation.
        System.setProperty("javax.net.ssl.trustStore", standIn.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        DefaultProfile.addEndpoint("cn-hangzhou", "Dm", "127.0.0.1:" + standIn.getPort());
        System.setProperty("oa.url", "http://127.0.0.1:" + standIn.getPort() + "/log");
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the configuration logback loaded at startup, so only the file read by
        // doConfigure below is in effect.
        context.reset();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(new File("example/logback-example.xml"));

        LsmSmsServiceImpl sms = new LsmSmsServiceImpl();
        // The key matches the one given to ServicesStandIn above.
        sms.setApiKey("example-key");
        sms.setSmsSignName("示例");
        System.out.println("sms code: " + sms.sendSms("13800000000", "冷藏车1号 温度 12.5℃ 超限"));
        System.out.println("sms deposit: " + sms.searchDeposit());

        AliyunMailServiceImpl mail = new AliyunMailServiceImpl();
        mail.setAliyunAccessKey("example-access-key");
        mail.setAliyunAccessSecret("example-secret");
        mail.setAliyunAccountName("alarm@example.com");
        mail.setAliyunTagName("alarm");
        mail.setAliyunFromAlias("示例");
        System.out.println("mail sent: " + mail.singleSendMail("user@example.com", "温度报警", "<b>12.5℃</b>"));

        System.out.println("cell position: " + GpsTool.convertJzdwToGPS("460", "0", "4301", "20986", GpsTool.wgs84));

        LoggerFactory.getLogger(Example.class).warn("probe {} above limit: {}", 1, 12.5);
        // poll waits up to ten seconds and returns null on timeout, which prints false.
        System.out.println("log event received: " + (standIn.logs.poll(10, TimeUnit.SECONDS) != null));
        standIn.stop();
        // System.exit ends the JVM even if threads started above are still running.
        System.exit(0);
    }
}
