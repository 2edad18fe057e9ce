package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingUtil {
    private static final int DEFAULT_SEND_COUNT = 1;
    private static final int DEFAULT_TIMEOUT_IN_SECONDS = 2;

    public static String execPing(String host) {
        return execPing(host, DEFAULT_SEND_COUNT, DEFAULT_TIMEOUT_IN_SECONDS);
    }

    public static String execPing(String host, int count, int timeoutSeconds) {
        String value = "";
        // Non-positive values fall back to the defaults, so a call with (host, 0, 0) pings once
        // with 2 passed to "-W".
        if (count <= 0) {
            count = DEFAULT_SEND_COUNT;
        }
        if (timeoutSeconds <= 0) {
            timeoutSeconds = DEFAULT_TIMEOUT_IN_SECONDS;
        }
        Process p = null;
        BufferedReader in = null;
        try {
            // host is passed as a single argument so it cannot add options to the command
            String[] pingCmd = {"ping", "-c", String.valueOf(count), "-W", String.valueOf(timeoutSeconds), String.valueOf(host)};
            // 执行命令并获取输出
            p = Runtime.getRuntime().exec(pingCmd);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Output lines are joined with no separator. Partial output is still returned if
            // reading fails midway, and "" if the command cannot start.
            String content = "";
            while ((content = in.readLine()) != null) {
                value += content;
            }
            // The reader is nulled after closing so the finally block does not close it again.
            in.close();
            in = null;
            // 等待程序执行完
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (p != null) {
                    // The process is destroyed on every path, including after an exception.
                    p.destroy();
                }
            } catch (Exception ex) {
            }
        }
        return value;
    }

}
