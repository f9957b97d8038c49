/*
 * Starts a console network client. Connection parameters come from a semicolon-separated first
 * argument or, when no argument is given or it is empty, from the manifest via
 * JavXUtil.getArgsFromManifest. It exits with status 1 when neither source yields parameters and
 * status -1 when JavXUtil cannot create the ConnectionControl. Otherwise it calls connect on the
 * static nwClient.
 */
import java.util.Hashtable;
import java.util.StringTokenizer;

public class localNetworkClientTest
	{
	static ConnectionControl nwClient;

	localNetworkClientTest(String args[])
		{
		Hashtable ht;

		if(args.length >= 1 && !args[0].equals(""))
			{
			StringTokenizer st = null;

			if(!args[0].equals(""))
				st = new StringTokenizer(args[0], ";");

			// The parameters are tokenized on semicolons, for example "Server=host;socket=number".
			ht = JavXUtil.getParamArgs(st);
			}
		else
			{
			ht = JavXUtil.getArgsFromManifest(this);

			if(ht == null)
			 {
			 System.err.println("Usage: Server=[ip or domain name]; socket=[socket number];");
			 System.exit(1);
			 }
			}

		nwClient = establishConnection(ht);

		if(nwClient == null)
			System.exit(-1);
		else
			System.out.println("Connected");

		nwClient.connect();
		}

  public static void main(String s[])
		{
		ConnectionControl.printReleaseInfo();
		new localNetworkClientTest(s);
		}

	public ConnectionControl establishConnection(Hashtable ht)
		{
		return JavXUtil.establishConnection(ht, null);
		}

	/**
	 * Always returns "", whatever parameter is named.
	 */
	public String getParameter(String param)
		{
		return "";
		}

	public ConnectionControl getConnectionControl()
		{
		return nwClient;
		}

  public void dispose()
    {
    }//end of dispose method
	}
