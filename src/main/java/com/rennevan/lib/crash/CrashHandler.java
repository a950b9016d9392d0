/*
 * Handles uncaught exceptions for the process: handleException shows a Toast from a helper thread,
 * logs the throwable and reports success, so uncaughtException then waits three seconds and kills
 * the process. The disk and network branches gather app version and Build fields into deviceInfo,
 * write them with the stack trace to a timestamped .log file in crashDir, and read that file back
 * through FileUtil. sendPreviousReports takes up to five saved logs, oldest first by name, and
 * passes them through the same reading step.
 */
package com.rennevan.lib.crash;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.config.StoragePaths;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.FileUtil;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.util.PhoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * @desc:全局异常处理器：控制台模式下打印异常；磁盘/网络模式下收集设备信息并保存日志文件，网络模式下再发送日志
 */
public class CrashHandler implements UncaughtExceptionHandler {
	private static CrashHandler instance;// CrashHandler实例
	private Context context;// 程序的Context对象
	private String crashDir;// 崩溃日志文件所在目录
	private Map<String, String> deviceInfo = new HashMap<String, String>();// 用来存储设备信息
	private UncaughtExceptionHandler defaultHandler;// 后备的异常处理器
	/**
	 * Zero-padded fields make the text order of the resulting file names match their time order,
	 * which sendLatestReports relies on.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 用于格式化日期,作为日志文件名的一部分

	private CrashHandler() {
		context = AppCore.getContext();
		crashDir = FileUtil.getCacheDirPath(true) + File.separator + StoragePaths.ERROR_DIR;
	}

	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// handleException returns true on every path, so the else branch runs; the three-second
		// sleep gives the Toast time to appear before the process is killed and the VM exits.
		if (!handleException(throwable) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException ex) {
				Log.logException("CrashHandler-uncaughtException-Exception-e>",ex);
			}
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	private boolean handleException(final Throwable throwable) {
		if (throwable == null) {
			return true;
		}
		// 使用Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a Looper on the calling thread, and loop() keeps this thread running
				// so the Toast can show.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出" + throwable,Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		// Both compared strings are constants, so this test always holds and the throwable is only
		// written to the log.
		if ("LOG_CONSOLE".equals("LOG_CONSOLE")) {
			Log.logException("APP-崩溃:", throwable);
		}else if("LOG_CONSOLE".equals("LOG_DISK")||"LOG_CONSOLE".equals("LOG_NET")){
			// 收集设备参数信息
			collectDeviceInfo(this.context);
			// 保存日志文件
			String crashFileName =saveCrashInfoToFile(buildReport(throwable));
			// 网络模式下发送日志
			if ("LOG_CONSOLE".equals("LOG_NET")) {
				// The file is read back only when the network is up and the save returned a name;
				// the null returned by a failed save is caught by isEmpty.
				boolean networkAvailable = ConnectionUtil.isNetworkAvailable(context);
				if (networkAvailable&& !TextUtils.isEmpty(crashFileName)) {
					List<File> files = new ArrayList<File>();
					files.add(new File(this.crashDir + crashFileName));
					try {
						uploadFiles(files);
					} catch (FileNotFoundException ex) {
						Log.logException("CrashHandler-sendPreviousReportsToServer-FileNotFoundException-e>", ex);
					} catch (SocketTimeoutException ex) {
						Log.logException("CrashHandler-sendPreviousReportsToServer-SocketTimeoutException-e>", ex);
					}
				}
			}
		}
		return true;
	}

	private StringBuffer buildReport(final Throwable throwable) {
		StringBuffer crashBuffer = new StringBuffer();
		// Device info comes first as key=value lines in HashMap order, followed by the stack
		// traces.
		for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			crashBuffer.append(key).append("=").append(value).append("\n");
		}
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		// Walks getCause until it is null, appending each cause's own trace after the top-level
		// one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		crashBuffer.append(result.toString());
		return crashBuffer;
	}

	public void collectDeviceInfo(Context context) {
		String[] versionInfo = PhoneUtil.getAppVersion();
		if (versionInfo != null) {
			deviceInfo.put("versionName", versionInfo[0]);
			deviceInfo.put("versionCode", versionInfo[1]);
		}
		// For static fields the argument to get is ignored; every value, string or not, is stored
		// via toString under the field's name.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get("").toString());
			} catch (IllegalArgumentException ex) {
				Log.logException("CrashHandler-collectCrashDeviceInfo-IllegalArgumentException-e>", ex);
			} catch (IllegalAccessException ex) {
				Log.logException("CrashHandler-collectCrashDeviceInfo-IllegalAccessException-e>", ex);
			}
		}
	}

	/**
	 * @desc:把错误信息保存到文件中
	 * @return:返回文件名称，失败时返回null
	 */
	private String saveCrashInfoToFile(StringBuffer crashBuffer) {
		long timestamp = System.currentTimeMillis();
		String time = dateFormat.format(new Date());
		// The millisecond suffix keeps two crashes within the same second from sharing a file
		// name.
		String crashFileName = "crash-" + time + "-" + timestamp + ".log";
		try {
			FileUtil.ensureDir(crashDir);
			FileOutputStream fos = new FileOutputStream(crashDir + crashFileName);
			fos.write(crashBuffer.toString().getBytes());
			fos.close();
			return crashFileName;
		} catch (FileNotFoundException ex) {
			Log.logException("CrashHandler-saveCrashInfoToFile-FileNotFoundException-e>", ex);
		} catch (IOException ex) {
			Log.logException("CrashHandler-saveCrashInfoToFile-IOException-e>", ex);
		}
		return null;
	}

	/**
	 * @desc: 发送以前保存的日志文件
	 */
	public void sendPreviousReports() {
		try {
			// Both checked exceptions from reading the files are logged here, so the caller sees
			// no failure.
			sendLatestReports(context);
		} catch (FileNotFoundException ex) {
			Log.logException("CrashHandler-sendPreviousReportsToServer-FileNotFoundException-e>", ex);
		} catch (SocketTimeoutException ex) {
			Log.logException("CrashHandler-sendPreviousReportsToServer-SocketTimeoutException-e>", ex);
		}
	}

	/**
	 * @desc: 按文件名排序，发送最多5个错误报告
	 */
	private void sendLatestReports(Context context) throws FileNotFoundException, SocketTimeoutException {
		// 获取错误报告文件
		String[] crashFiles = listCrashFiles(context);
		if (crashFiles != null && crashFiles.length > 0) {
			// The TreeSet sorts names as text, which matches creation order; with seven files
			// count becomes 5 and the loop stops after the five oldest.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crashFiles));
			int count = sortedFiles.size();
			if (count > 5) {
				count = 5;
			}
			List<File> files = new ArrayList<File>();
			int i = 0;
			for (String fileName : sortedFiles) {
				files.add(new File(crashDir, fileName));
				i++;
				if (i == count)
					break;
			}
			if (files.size() > 0) {
				uploadFiles(files);
			}
		}
	}

	/**
	 * @desc:逐个打开文件并交给FileUtil处理
	 */
	private void uploadFiles(List<File> files) throws FileNotFoundException, SocketTimeoutException {
		for (File file : files) {
			// A missing file throws FileNotFoundException, which ends the loop and leaves any
			// later files unread.
			InputStream inputStream = new FileInputStream(file);
			FileUtil.readStreamToString(inputStream);
		}
	}

	/**
	 * @desc:获取错误报告文件名
	 */
	private String[] listCrashFiles(Context context) {
		File filesDir = new File(crashDir);
		// File.list returns null when crashDir does not exist, which sendLatestReports checks
		// before sorting.
		return filesDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".log");
			}
		});
	}
}
