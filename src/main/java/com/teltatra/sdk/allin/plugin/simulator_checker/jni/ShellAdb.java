package com.teltatra.sdk.allin.plugin.simulator_checker.jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs a shell command ("su" when root is asked for, else "sh") and keeps what it printed.
 */
public class ShellAdb {

    /**
     * successMsg is the command's standard output, lines joined by "\n"; "" when it could not run.
     */
    public static CmdResult execCommand(String cmd, boolean root) {
        CmdResult cmdResult = new CmdResult();
        StringBuilder sb = new StringBuilder();
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh", "-c", cmd).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cmdResult.successMsg = sb.toString();
        return cmdResult;
    }

    public static class CmdResult {
        public String successMsg;
    }
}
