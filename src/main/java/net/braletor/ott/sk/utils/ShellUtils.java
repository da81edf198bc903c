/*
 * Runs shell commands by starting an "sh" or "su" process and writing each command to its input as
 * a line, followed by "exit". It optionally collects standard output and error, and returns the
 * exit code together with that text. Every overload ends in the three-argument String[] form; the
 * two-argument ones always collect output.
 */
package net.braletor.ott.sk.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Shell相关工具类
 */
public class ShellUtils {

	/**
	 * Throws so that even a reflective call cannot create an instance.
	 */
	private ShellUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 执行shell脚本
	 * 
	 * @param isRoot
	 *            true root用户执行shell脚本,false，普通用户
	 */
	public static CommandResult execCmd(String cmd, boolean isRoot) {
		return execCmd(new String[] { cmd }, isRoot, true);
	}

	public static CommandResult execCmd(List<String> cmds, boolean isRoot) {
		return execCmd(cmds == null ? null : cmds.toArray(new String[] {}),
				isRoot, true);
	}

	/**
	 * 执行shell命令,数组
	 */
	public static CommandResult execCmd(String[] cmds, boolean isRoot) {
		return execCmd(cmds, isRoot, true);
	}

	/**
	 * 执行shell命令，根据isNeedResultMsg来确定是否需要返回结果信息，返回码始终是需要的
	 */
	public static CommandResult execCmd(String cmds, boolean isRoot,
			boolean isNeedResultMsg) {
		return execCmd(new String[] { cmds }, isRoot, isNeedResultMsg);
	}

	/**
	 * 执行shell命令，根据isNeedResultMsg来确定是否需要返回结果信息，返回码始终是需要的
	 */
	public static CommandResult execCmd(List<String> cmds, boolean isRoot,
			boolean isNeedResultMsg) {
		return execCmd(cmds == null ? null : cmds.toArray(new String[] {}),
				isRoot, isNeedResultMsg);
	}

	/**
	 * 执行shell命令，根据isNeedResultMsg来确定是否需要返回结果信息，返回码始终是需要的
	 */
	public static CommandResult execCmd(String[] cmds, boolean isRoot,
			boolean isNeedResultMsg) {
		int result = -1;
		// Null or empty input returns -1 with both messages null, without starting a process; -1
		// is also kept if anything throws before waitFor.
		if (cmds == null || cmds.length == 0) {
			return new CommandResult(result, null, null);
		}

		Process process = null;
		BufferedReader inputReader = null;
		BufferedReader errReader = null;
		StringBuilder successMsg = null;
		StringBuilder errorMsg = null;

		DataOutputStream os = null;
		try {
			//设置权限，是否以root用户执行
			process = Runtime.getRuntime().exec(
					isRoot ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());
			//执行命令
			for (String cmd : cmds) {
				// Null entries are skipped. Each other command is written in the platform default
				// charset and flushed.
				if (cmd == null) {
					continue;
				}
				os.write(cmd.getBytes());
				os.writeBytes("\n");
				os.flush();
			}
			//结束命令
			os.writeBytes("exit\n");
			os.flush();
			//获取执行成功信息
			if (isNeedResultMsg) {
				successMsg = new StringBuilder();
				errorMsg = new StringBuilder();
				inputReader = new BufferedReader(new InputStreamReader(
						process.getInputStream(), "UTF-8"));
				errReader = new BufferedReader(new InputStreamReader(
						process.getErrorStream(), "UTF-8"));
				String s;
				while ((s = inputReader.readLine()) != null) {
					// Lines are joined without separators: output "a\nb" is stored as "ab".
					successMsg.append(s);
				}
				while ((s = errReader.readLine()) != null) {
					errorMsg.append(s);
				}
			}
			//获得命令执行结果: after the output is read, so a full pipe cannot stall the shell
			result = process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeIO(os, inputReader, errReader);
			if (process != null) {
				// Runs after both normal completion and an exception.
				process.destroy();
			}
		}
		// Messages are null when isNeedResultMsg is false, or when an exception came before the
		// builders were created.
		return new CommandResult(result, successMsg == null ? null
				: successMsg.toString(), errorMsg == null ? null : errorMsg
				.toString());
	}

	/**
	 * shell命令执行结果
	 */
	public static class CommandResult {
		// 返回码
		public int result;
		// 命令执行结果信息
		public String successMsg;
		// 命令执行错误结果信息
		public String errorMsg;

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}
}
