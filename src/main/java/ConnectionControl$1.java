  /**
   * Each instance opens one extra connection on its own thread, reusing the owner's host,
   * parameters and applet settings.
   */
  class ConnectionControl$1 extends Thread {
    private final int sock;
    private final ConnectionControl owner;

    ConnectionControl$1(ConnectionControl paramConnectionControl, int paramInt) {
	owner = paramConnectionControl;
	sock = paramInt;
    }
  
      
    public void run() { 
      owner.spawnCtr++;
      
      ConnectionControl cxc;
      if(JavXUtil.isApplet==true) {
	  // Window1 becomes the spawner only while its canvas has no top frame; otherwise the spawner
	  // is cleared.
	  PvxWindow win = (PvxWindow)owner.guiManager.getActiveWindows().get("Window1"); 
    if (win.getCanvas().getTopFrame() == null) owner.spwner = win;
    else owner.spwner=null;
          
	  cxc = new ConnectionControl(owner.host,sock,owner.applet, owner.params,owner.spwner,null);
      }
      else
        cxc = new ConnectionControl(owner.host,sock, null ,owner.params,null,null);
 
      // Runs on this thread, so connect() blocks here instead of blocking the owner.
      cxc.connect();
    }
  }
