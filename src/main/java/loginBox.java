/*
 * Shows a modal dialog with two labelled fields, OK and Exit buttons and, when the first label is
 * "User Name:", a change-password checkbox, then passes the entries to a UserLogin callback. The
 * constructor lays out the components in jbInit, then sizes, places and shows the dialog. OK
 * copies the fields into userStr, password and changePss, and Exit clears them. Both then call
 * dispose, which hands those three values to setLogin.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class loginBox extends JDialog{
	JLabel user = new JLabel();
	JPasswordField passValue = new JPasswordField();
	JButton okBtn = new JButton();
	JButton exitBtn = new JButton();
	JLabel pass = new JLabel();
	/**
	 * Created in the constructor rather than here, because its type depends on the title.
	 */
	JTextField userValue;
	JCheckBox chngPassBx = new JCheckBox();
	UserLogin userLogin;
	String userStr = "";
	String password = "";
	String firstLbl;
	String scndLbl;
	boolean changePss = false;

	public loginBox(Frame owner, String title, boolean modal, UserLogin userLogin, String firstLbl, String scndLbl){
		super(owner, title, modal);
		// Exact, case-sensitive match on the title; only this title masks the first field as well,
		// so both entries are hidden.
		if( title.equals("Please Change Your Password")){
			userValue = new JPasswordField();
		}else{
			userValue = new JTextField();
		}
		this.firstLbl = firstLbl;
		this.scndLbl = scndLbl;
		this.userLogin = userLogin;
		try {
			jbInit();
			this.setSize(320, 220);
			Point centre = this.getLocation();
			Dimension dm = this.getToolkit().getScreenSize();
			// With a 1024x768 screen, x = max(0, 512 - 320) = 192 and y = max(0, 384 - 220) = 164;
			// max stops negative coordinates on small screens.
			centre.x = Math.max(0, (dm.width) / 2-320);
			centre.y = Math.max(0, (dm.height) / 2-220);
		    this.setLocation(centre.x, centre.y);
			// The dialog was made modal in jbInit, so this call blocks until the dialog is
			// disposed. The constructor returns only after dispose has run.
			this.setVisible(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public loginBox(){
		this(null, "", false, null, "", "");
	}

	void jbInit() throws Exception {
		pass.setPreferredSize(new Dimension(81, 17));
		pass.setHorizontalAlignment(SwingConstants.RIGHT);
		pass.setText(scndLbl);
		pass.setBounds(new Rectangle(13, 71, 74, 29));
		exitBtn.setBounds(new Rectangle(210, 149, 56, 28));
		exitBtn.setText("Exit");
		exitBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitBtn_actionPerformed(e);
			}
		});
		okBtn.setBounds(new Rectangle(147, 149, 57, 28));
		okBtn.setText("OK");
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e){
				okBtn_actionPerformed(e);
			}
		});
		passValue.setBounds(new Rectangle(98, 72, 193, 29));
		user.setPreferredSize(new Dimension(81, 17));
		user.setHorizontalAlignment(SwingConstants.RIGHT);
		user.setText(firstLbl);
		user.setBounds(new Rectangle(10, 34, 75, 29));
		this.getContentPane().setLayout(null);
		userValue.setBounds(new Rectangle(98, 36, 193, 29));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Forces modality whatever the modal argument was, which the blocking setVisible call in
		// the constructor relies on.
		this.setModal(true);
		this.setResizable(false);
		this.getContentPane().add(okBtn, null);
		this.getContentPane().add(user, null);
		this.getContentPane().add(pass, null);
		this.getContentPane().add(userValue, null);
		this.getContentPane().add(passValue, null);
		this.getContentPane().add(exitBtn, null);
		// Without this exact match the checkbox is never added, so isSelected stays false and
		// changePss is reported as false.
		if( firstLbl.equals("User Name:")){
			chngPassBx.setHorizontalTextPosition(SwingConstants.LEADING);
			chngPassBx.setText("Change My Password");
			chngPassBx.setBounds(new Rectangle(117, 110, 150, 35));
			getContentPane().add(chngPassBx, null);
		}
	}

	void passValue_actionPerformed(ActionEvent e){
	}

	void userValue_actionPerformed(ActionEvent e){
	}

	void okBtn_actionPerformed(ActionEvent e){
		userStr = userValue.getText();
		password = passValue.getText();
		changePss = chngPassBx.isSelected();
		this.dispose();
	}

	/**
	 * Every close path ends here, including the window close button through DISPOSE_ON_CLOSE. If
	 * the dialog is closed without OK or Exit, the initial empty strings and false are reported. The
	 * no-argument constructor gives no userLogin, and nothing is reported.
	 */
	public void dispose(){
		if (userLogin != null)
			userLogin.setLogin(userStr, password, changePss);
		super.dispose();
	}

	/**
	 * Clears anything typed, so that dispose reports empty strings and false for an Exit.
	 */
	void exitBtn_actionPerformed(ActionEvent e){
		userStr = "";
		password = "";
		changePss = false;
		this.dispose();
	}
}
