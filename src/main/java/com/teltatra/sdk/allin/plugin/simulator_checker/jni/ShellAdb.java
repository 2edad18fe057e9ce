package com.teltatra.sdk.allin.plugin.simulator_checker.jni;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs one shell command (as root when asked) and gives its exit code and its output.
 */
public class ShellAdb {

    public static class CmdResult {
        public int result = -1;
        public String successMsg = "";
        public String errorMsg = "";
    }

    public static CmdResult execCommand(String command, boolean isRoot) {
        CmdResult cmdResult = new CmdResult();
        try {
            Process process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command).start();
            cmdResult.successMsg = read(process.getInputStream());
            cmdResult.errorMsg = read(process.getErrorStream());
            cmdResult.result = process.waitFor();
        } catch (Exception e) {
            cmdResult.errorMsg = String.valueOf(e.getMessage());
        }
        return cmdResult;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
