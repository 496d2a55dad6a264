/*
 * Logback appender that forwards each log event to a remote HTTP endpoint without blocking the
 * logging thread. After the setters run, start() builds a PatternLayout from the pattern. append()
 * copies the event into a map holding the token, app source, level, logger name, raw and formatted
 * message, and a JSON string with the rendered line and host, then submits the post to a static
 * pool. The host string and the pool are made once per class load and shared by all instances.
 */
package com.dralero.common.service.log;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.UnsynchronizedAppenderBase;

import com.devinsor.tool.JsoupTool;
import com.dralero.common.tool.JsonTool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将日志事件异步推送到远程日志服务
 */
public class OAAppender extends UnsynchronizedAppenderBase<ILoggingEvent> {
    private static final Logger logger = LoggerFactory.getLogger(OAAppender.class);
    private static String localhost = "N/A";
    /**
     * One fixed pool shared by every instance, sized to CPU count plus 2. Its queue has no bound,
     * so pending posts build up in memory while the endpoint is slow. Idle threads end after a
     * second, so the pool never keeps the JVM alive once the posts are done.
     */
    private static ExecutorService executorService = null;

    static {
        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
            // Computed once per class load; the value reads like canonicalName[ipAddress], and a
            // failed lookup leaves a fixed marker instead.
            localhost = inetAddress.getCanonicalHostName() + "[" + inetAddress.getHostAddress() + "]";
        } catch (UnknownHostException e) {
            localhost = "UnknownHostException";
        }

        // 线程池
        int threads = Runtime.getRuntime().availableProcessors() + 2;
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executorService = pool;
    }

    private String appName;
    private String url;
    private String accessToken;
    private String pattern;
    private PatternLayout patternLayout;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void start() {
        // The layout must exist before super.start(), because the base class passes events to
        // append() only once started, and append() calls doLayout on this field.
        PatternLayout patternLayout = new PatternLayout();
        patternLayout.setContext(this.context);
        patternLayout.setPattern(pattern);
        patternLayout.start();
        this.patternLayout = patternLayout;

        super.start();
    }

    @Override
    protected void append(final ILoggingEvent eventObject) {
        // Without a token nothing is built or posted; the event is simply dropped.
        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }

        final String loggerName = eventObject.getLoggerName();

        // 防止死循环
        if (OAAppender.class.getName().equals(loggerName)) {
            return;
        }

        final Map<String, Object> data = new HashMap<String, Object>();
        data.put("access_token", accessToken);
        data.put("source", "log-" + appName);
        data.put("dd_alert", false);
        data.put("level", eventObject.getLevel().toString());
        data.put("type", loggerName);
        data.put("key", eventObject.getMessage());
        data.put("value", eventObject.getFormattedMessage());

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("content", this.patternLayout.doLayout(eventObject));
        dataMap.put("localhost", localhost);
        data.put("data", JsonTool.toJson(dataMap));

        // submit returns at once; the url field is read only when the task runs, and errors from
        // the post never reach the logging caller.
        OAAppender.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JsoupTool.post(OAAppender.this.url, null, data, null);
                } catch (Exception e) {
                    OAAppender.logger.error(e.toString(), e);
                }
            }
        });
    }
}
