package com.evdeza.papa.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 说明：Shell命令执行
 **/
public final class ShellUtils {

  /**
   * result of command
   * <ul>
   * <li>{@link ShellUtils.CommandResult#exitCode} means result of command, 0 means normal, else means error, same to excute in
   * linux shell</li>
   * <li>{@link ShellUtils.CommandResult#successMsg} means success message of command result</li>
   * <li>{@link ShellUtils.CommandResult#errorMsg} means error message of command result</li>
   * </ul>
   *
   */
  public static class CommandResult {
    /**
     * result of command
     **/
    public int    exitCode;
    /**
     * success message of command result
     **/
    public String successMsg;
    /**
     * error message of command result
     **/
    public String errorMsg;

    public CommandResult(int exitCode, String successMsg, String errorMsg) {
      this.exitCode = exitCode;
      this.successMsg = successMsg;
      this.errorMsg = errorMsg;
    }
  }

  /**
   * execute shell command, default return result msg
   *
   * @param command command
   * @param isRoot  whether need to run with root
   * @return
   * @see ShellUtils#execCommands(String[], boolean, boolean)
   */
  public static CommandResult execCommand(String command, boolean isRoot) {
    return execCommands(new String[]{command}, isRoot, true);
  }

  /**
   * execute shell commands
   *
   * @param commands        command array
   * @param isRoot          whether need to run with root
   * @param isNeedResultMsg whether need to read result msg
   * @return
   */
  public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
    int exitCode = -1;
    // Null or empty input starts no process and returns exit code -1 with null messages.
    if (commands == null || commands.length == 0) return new CommandResult(exitCode, null, null);
    Process process = null;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;  //错误返回信息
    StringBuilder successMsg = null;
    StringBuilder errorMsg = null;
    DataOutputStream os = null;
    try {
      // If "su" or "sh" cannot start, the catch below leaves the exit code at -1.
      process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
      os = new DataOutputStream(process.getOutputStream());
      for (String command : commands) {
        // Null entries are skipped, so the remaining commands still run.
        if (command == null) continue;
        // donnot use os.writeBytes(commmand), avoid chinese charset error
        os.write(command.getBytes());
        os.writeBytes("\n");
        os.flush();
      }
      // Without exit the shell keeps waiting on stdin and waitFor never returns.
      os.writeBytes("exit\n");
      os.flush();

      // When isNeedResultMsg is false, both messages stay null. Output is read before waiting for
      // the exit, so a command with more output than the pipe holds can finish.
      if (isNeedResultMsg) {
        successMsg = new StringBuilder();
        errorMsg = new StringBuilder();
        //返回执行成功对应的输入流
        successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        //返回执行失败对应的输入流
        errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
        String s;//读取的一行内容
        while ((s = successResult.readLine()) != null) {
          // Lines are joined with no separator, so multi-line output comes back as one run-on
          // string.
          successMsg.append(s);
        }
        while ((s = errorResult.readLine()) != null) {
          errorMsg.append(s);
        }
      }
      exitCode = process.waitFor();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Streams are closed and the process destroyed on every path, including after an exception.
      CloseUtils.closeIO(os, successResult, errorResult);
      if (process != null) {
        process.destroy();
      }
    }

    return new CommandResult(
        exitCode,
        successMsg == null ? null : successMsg.toString(),
        errorMsg == null ? null : errorMsg.toString()
    );
  }

}
