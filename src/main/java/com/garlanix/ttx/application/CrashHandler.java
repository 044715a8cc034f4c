/*
 * Installs a process-wide handler for uncaught exceptions. The constructor remembers the previous
 * default handler and registers itself. On a crash it logs the throwable and shows a long toast
 * from a new looper thread, then waits three seconds and has the application kill the process.
 */
package com.garlanix.ttx.application;

import android.os.Looper;
import android.util.Log;

import com.garlanix.ttx.util.zLog;
import com.garlanix.ttx.util.zToast;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	final static String LOG_NAME = "/crash.txt";
	
	InitApplication application;
	
	public CrashHandler( InitApplication application  ){
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.application = application;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns true, so the previous handler is never called and the
		// sleep-then-kill path always runs.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
            try {
            	Log.i(LOG_NAME, "exit start");
        		Thread.sleep(3000);
        		application.finishActivity();
            	Log.i(LOG_NAME, "exit end");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null) return true;
		ex.printStackTrace();
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				zToast.showLong(application.getApplicationContext(), "应用发生异常，即将退出！");
				Looper.loop();
			};
		}.start();
		zLog.e("crash",ex);
		return true;
	}
	
}
