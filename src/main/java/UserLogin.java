/**
 * Holds a user name, password and change-password flag; both strings start empty.
 */
class UserLogin
	{
	String user, pass;
	boolean chgPass;

	UserLogin()
		{ user = pass = ""; }

	public void setLogin(String user, String pass, boolean chgPass)
		{
		this.user = user;
		this.pass = pass;
		this.chgPass = chgPass;
		}
	}
