/*
 * Installs a process-wide uncaught-exception handler once, when the class is first initialized.
 * The handler prints each uncaught throwable's stack trace to standard error and then passes it on
 * to whichever default handler was set before.
 */
package com.ry.unionshop.customer.util;

/**
 * 错误处理
 */
public class ErrHandler {

	private ErrHandler() {
	}

	static {
		Thread.UncaughtExceptionHandler handler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ProjectErrHandler(
				handler));
	}

	/**
	 * Does nothing itself; calling it makes sure the class is loaded, which runs the static block
	 * above once.
	 */
	public static void active() {
	}

	private static class ProjectErrHandler implements
			Thread.UncaughtExceptionHandler {
		private Thread.UncaughtExceptionHandler handler;

		public ProjectErrHandler(Thread.UncaughtExceptionHandler handler) {
			this.handler = handler;
		}

		/**
		 * 打印异常后交给原有的默认处理器
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace(System.err);
			handler.uncaughtException(thread, ex);
		}
	}
}
