/*
 * Crash handler that prints the stack trace to standard error, opens a bug report screen with that
 * trace, and then ends the process.
 */
package com.velbelio.exception;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class UncaughtExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
	  private final Context myContext;

	  public UncaughtExceptionHandler(Context context) {
	     myContext = context;
	  }

	  /**
	   * 在此处捕获异常信息
	   */
	  public void uncaughtException(Thread thread, Throwable exception) {
		  
	    // The trace is captured into a string so it can be both logged and passed to the report
	    // activity.
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    exception.printStackTrace(printWriter);//错误信息
	    System.err.println(result);//错误输出到LogCat下面

	    Intent intent = new Intent(myContext,  BugReportActivity.class);       
	    intent.putExtra("BugReportActivity", result.toString());//使用Intent传递string
	    
	    myContext.startActivity(intent);
	    // exit the current application
	    System.exit(10);
	  }
	}
