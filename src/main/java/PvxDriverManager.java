/*
 * Exposes java.sql.DriverManager through static methods with the same signatures; each forwards
 * its arguments unchanged and returns or throws whatever DriverManager does. Driver registrations,
 * login timeout and log writer therefore live in DriverManager's process-wide state, shared with
 * any other code that uses it.
 */
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class PvxDriverManager {
	
	public static void deregisterDriver(Driver driver) throws SQLException {
		
		DriverManager.deregisterDriver(driver);
	}
	
	/**
	 * DriverManager tries the registered drivers in turn and throws SQLException when none accepts
	 * the URL.
	 */
	public static Connection getConnection(String url) throws SQLException {
		
		return DriverManager.getConnection(url);
	}
	
	public static Connection getConnection(String url, Properties info) throws SQLException {
		
		return DriverManager.getConnection(url, info);
	}
	
	public static Connection getConnection(String url, String user, String password) throws SQLException {
		
		return DriverManager.getConnection(url, user, password);
	}
	
	public static Driver getDriver(String url) throws SQLException {
		
		return DriverManager.getDriver(url);
	}
	
	public static Enumeration getDrivers() {
		
		return DriverManager.getDrivers();
	}
	
	public static int getLoginTimeout() {
		
		return DriverManager.getLoginTimeout();
	}
	
	public static PrintStream getLogStream() {
		
		return DriverManager.getLogStream();
	}
	
	public static PrintWriter getLogWriter() {
		
		return DriverManager.getLogWriter();
	}
	
	public static void println(String message) {
		
		DriverManager.println(message);
	}
	
	public static void registerDriver(Driver driver) throws SQLException {
		
		DriverManager.registerDriver(driver);
	}
	
	/**
	 * The timeout is in seconds and applies to every later connection attempt through
	 * DriverManager, not only those made here.
	 */
	public static void setLoginTimeout(int seconds) {
		
		DriverManager.setLoginTimeout(seconds);
	}
	
	public static void setLogWriter(PrintWriter out) {
		
		DriverManager.setLogWriter(out);
	}

}
