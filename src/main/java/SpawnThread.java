  /**
   * Counts the spawn on the owner, then opens a new connection on the given port on this thread.
   * In applet mode it also passes the applet, and passes Window1 as owner.spwner when that window
   * has no top frame.
   */
  class SpawnThread extends Thread {
    private final int port;
    private final ConnectionControl owner;

    SpawnThread(ConnectionControl owner, int port) {
	this.owner = owner;
	this.port = port;
    }
  
      
    public void run() { 
      owner.spawnCtr++;
      
      ConnectionControl cxc;
      if(JavXUtil.isApplet==true) {
	  PvxWindow win = (PvxWindow)owner.guiManager.getActiveWindows().get("Window1"); 
    if (win.getCanvas().getTopFrame() == null) owner.spwner = win;
    else owner.spwner=null;
          
	  cxc = new ConnectionControl(owner.host,port,owner.applet, owner.params,owner.spwner,null);
      }
      else
        cxc = new ConnectionControl(owner.host,port, null ,owner.params,null,null);
 
      cxc.connect();
    }
  }
