/*
 * Keeps a static reference to the running Application and installs the crash handler when the
 * process starts. It also offers a method that ends the app by killing its own process.
 */
package com.garlanix.ttx.application;

import android.app.Application;

public class InitApplication extends Application{

	private static InitApplication instance;
	
	public static InitApplication getInstance(){
		return instance;
	}
	
	
	@Override
	public void onCreate() {
		
		instance = this;
		
		CrashHandler catchExcep = new CrashHandler(this);
		
	    Thread.setDefaultUncaughtExceptionHandler(catchExcep);
		super.onCreate();
	}
	
	
	public void finishActivity(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
