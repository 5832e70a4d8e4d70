/*
 * Static console logger with levels trace 0, warn 1 and error 2, printed as "[warn] message". The
 * threshold is 3, so no message passes it, although error still prints the stack trace.
 */
package unnamed;

public final class Log {
	private static int level = 3;

	public static void trace(String message) {
		log(0, message);
	}

	public static void warn(String message) {
		log(1, message);
	}

	public static void error(Exception e, String message) {
		log(2, message);
		log(2, e.getMessage());
		e.printStackTrace();
	}

	private static void log(int level, String message) {
		if (level >= Log.level) {
			System.out.print('[');
			if (level == 0) {
				System.out.print("trace");
			} else if (level == 1) {
				System.out.print("warn");
			} else if (level == 2) {
				System.out.print("error");
			}

			System.out.print(']');
			System.out.print(' ');
			System.out.print(message);
			System.out.println();
		}
	}
}
