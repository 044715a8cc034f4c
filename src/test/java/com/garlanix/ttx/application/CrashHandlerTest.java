/*
 * Fires the default uncaught-exception handler, which MainActivityTest shows is a CrashHandler.
 * The test checks that crash.txt holds the exception and its stack, that the exit toast appears
 * and that the process is killed. The log path points into a temporary folder first, so the file
 * lands there and is removed after the test.
 */
package com.garlanix.ttx.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.garlanix.ttx.util.zPathUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void uncaughtExceptionIsToldLoggedAndEndsTheProcess() throws Exception {
		File logs = new File(temp.getRoot(), "log");
		zPathUtil.APP_LOG_PATH = logs.getPath() + "/";
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));

		String log = new String(Files.readAllBytes(new File(logs, "crash.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
		// The trace must include this test's frame, because the exception was created here.
		assertTrue(log.contains("at com.garlanix.ttx.application.CrashHandlerTest"));
		assertEquals("应用发生异常，即将退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
