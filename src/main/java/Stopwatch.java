/**
 * Times one span in static fields shared by every caller: start stamps the clock, stop stamps the
 * end, and getElapsedTime prints the milliseconds and then stops and resets, so each start gives
 * one reading.
 */
public class Stopwatch {
	private static long startTime = -1;

	private static long stopTime = -1;

	private static boolean running = false;

	public static void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public static void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	public static long getElapsedTime() {
		long elapsed = 0;
		if (startTime == -1) {
			elapsed = 0;
		} else {
			if (running) {
				elapsed = (System.currentTimeMillis() - startTime);
			} else {
				elapsed = (stopTime - startTime);
			}
		}
		System.out.println(" ElapsedTime = " + elapsed);

		// reading the elapsed time always stops and resets the stopwatch
		stop();
		reset();
		return elapsed;
	}

	public static void reset() {
		startTime = -1;
		stopTime = -1;
		running = false;
	}

}
