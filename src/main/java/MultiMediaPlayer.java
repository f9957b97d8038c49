/*
 * Keeps a set of JMF media players under string keys, together with the AWT frame or panel that
 * shows each one, and reports end-of-media events to registered observers as control numbers. open
 * creates a realized player from an http(s) URL, a classpath resource prefixed with "!", or a file
 * path, and stores it under a key. The player is stored under that key and its display component
 * under the key plus "FRM", both in the same map. play, getPlayerFrame and
 * getViewablePlayerComponet attach a display, and close or the frame's window-close event removes
 * both entries and releases the player. The int methods return 0 on success and 11 when the key is
 * unknown or an exception is caught.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.Time;

public class MultiMediaPlayer implements AbstractMultiMediaPlayer, PvxCtlEventSubject
{
    /**
     * Holds each Player under its key and its display under key + "FRM" in one namespace, so a
     * player key ending in "FRM" is not closed by close("all").
     */
    HashMap players = new HashMap();
    /**
     * Observers are notified in the order added; adding the same observer twice makes it receive
     * each event twice.
     */
    ArrayList eventObservers = new ArrayList(3);

    /**
     * Returns 0 once a player is stored, or 11 on any exception; an existing entry with the same
     * key is replaced in the map.
     */
    public int open(String medLocation, String sName)
    {
        Player player;
        // Stays 11 unless a player was created and stored.
        int returncode = 11;
        // The key is taken before medLocation is rewritten below, so with no name, "!clip.mpg" is
        // stored under "!clip.mpg" and not "clip.mpg".
        String sKey = sName.equals("")?medLocation:sName;
        try {
            player = null;
            if (medLocation.regionMatches(0, "http://", 0, 7) || medLocation.regionMatches(0, "https://", 0, 7)) {
                player = Manager.createRealizedPlayer(new URL(medLocation));
            }
            else if (medLocation.startsWith("!")) {
                // Drops the "!" so the rest is looked up as a classpath resource relative to this
                // class.
                medLocation = medLocation.substring(1);
                player = Manager.createRealizedPlayer(getClass().getResource(medLocation));
            }
            else
            {
                if (!medLocation.startsWith("file:"))
                    medLocation = "file:///".concat(medLocation);
                // Parsing through URL makes a malformed location throw here, so open returns 11
                // before a player is requested.
                String checkURL = new URL(medLocation).toExternalForm();
                player = Manager.createRealizedPlayer(new MediaLocator(checkURL));
            }

            if (player != null) {
                players.put(sKey, player);
                returncode = 0;
            }
        }
        catch (Exception e) {
            // Failures are only printed, and the caller sees just the 11 result.
            System.out.println("Error in Open: " + e.getMessage());
        }
        return returncode;
    }

    /**
     * Returns "x y width height" of the player's frame or panel, for example "10 20 320 240", or
     * "0 0 0 0" when the key has no display.
     */
    public String getLocationOfPlayer(String sKey)
    {
        String returnvalue = "0 0 0 0";
        String sFrame = sKey + "FRM";
        if( players.containsKey(sFrame))
        {
            Object objFrm = players.get(sFrame);
            if(objFrm instanceof Component)
            { 
                Component frame = (Component) players.get(sFrame);
                Rectangle r = frame.getBounds();
                // Every part after the first carries a leading space, so concatenating them yields
                // space-separated fields.
                String sx =  ""+r.x, syt = " " + r.y, swd = " "+r.width, shi = " " + r.height;

                //get rid of decimals
                int index = sx.indexOf('.');
                if(index > 0)
                    sx = sx.substring( 0, index);
                index = syt.indexOf('.');
                if(index > 0)
                    syt = syt.substring( 0, index);
                index = swd.indexOf('.');
                if(index > 0)
                    swd = swd.substring( 0, index);
                index = shi.indexOf('.');
                if(index > 0)
                    shi = shi.substring( 0, index);


                // Built from int fields, so the values are whole numbers.
                returnvalue = sx+syt+swd+shi;
            }
        }
        return returnvalue;
    }

    /**
     * Builds a fresh panel for the player so the caller can embed it, and returns null when the
     * key is unknown or an exception is caught.
     */
    public Component getViewablePlayerComponet( String sKey)
    {
        Panel pp = null;
        try
        {
            if(players.containsKey(sKey))
            {
                String sFrame = sKey + "FRM";

                //first check if there is an existing frm. i.e. being replaced)
                if(players.containsKey(sFrame))
                {
                    // An earlier display for this key is torn down first, so only one frame or
                    // panel per key stays registered.
                    Object obj = players.get(sFrame);
                    if(obj instanceof Frame)
                    { 
                        Frame oldFrm = (Frame)obj;
                        oldFrm.setVisible(false);
                        oldFrm.dispose();
                    }
                    else if(obj instanceof Panel)
                    {
                        Panel oldPnl = (Panel)obj;
                        Container p2 = oldPnl.getParent();
                        if(p2 != null)
                            p2.remove( oldPnl);
                    }
                    // The old display is no longer stored under the key.
                    players.remove( sFrame);
                }

                // Registering the panel under the FRM key means a later play will not open a
                // separate frame for this player.
                pp = getDisplayPanel ((Player)players.get(sKey));
                players.put( sFrame, pp);
            }
        }catch (Exception e) {
            System.out.println("Error in Play");
        }
        return pp;
    }
    /**
     * Returns the player's display, creating a frame on first use. If getViewablePlayerComponet
     * ran earlier, the stored panel is returned and no frame is made.
     */
    public Component getPlayerFrame( String sKey)
    {
        Component frame = null;
        try 
        {
            if(players.containsKey(sKey))
            {
                String sFrame = sKey + "FRM";
                if(!players.containsKey(sFrame))
                    createPlayerFrame( sKey, (Player)players.get(sKey));

                frame = (Component)players.get(sFrame);
            }
        } 
        catch (Exception e) {
            System.out.println("Error in Play");
        }

        return frame;
    }
    
    /**
     * Each call with ctlToFire above -32000 adds a listener that fires ctlToFire to the observers
     * at the next end of media, once. A value of -32000 or lower adds no listener.
     */
    public int play( String sKey, int ctlToFire)
    {
        int returncode = 11;
        try 
        {
            if(players.containsKey(sKey))
            {
                Player player = (Player)players.get(sKey);

                String sFrame = sKey + "FRM";
                // Opens a visible frame only when the player has no frame or embedded panel yet.
                if(!players.containsKey(sFrame))
                    createPlayerFrame( sKey, player);

                //see if we need to fire control on end of media.
                if(ctlToFire > -32000)
                    player.addControllerListener(new PvxControllerListener(ctlToFire));

                // Both times are compared at whole-double seconds, so the restart below happens
                // only when the position equals the duration exactly.
                Time duration = player.getDuration();
                Time mediaTm = player.getMediaTime();
                // A player stopped at its end restarts from 0, and any other position resumes
                // where it stopped.
                if(mediaTm.getSeconds() == duration.getSeconds())
                    player.setMediaTime(new Time(0));
                // start is asynchronous and returns before playback ends; the end is reported
                // through the listener added above.
                player.start();

                returncode = 0;
            }
        } catch (Exception e) {
            System.out.println("Error in Play");
        }

        return returncode;
    }

    /**
     * Shows the player in its own top-level frame and stores the frame under sName + "FRM". The
     * frame title is set to sName because the window listener closes the player by that title.
     */
    private void createPlayerFrame( String sName, Player mPlayer)
    {
        Panel pp = getDisplayPanel (mPlayer);
        Frame frame = new Frame(sName);
        frame.setLayout(new BorderLayout());
        // The panel holds only the visual component, so the frame is sized by pack from that
        // component alone.
        frame.add("Center", pp);
        frame.validate();
        frame.pack();
        frame.setVisible(true);
        // Any control panel the player offers is hidden, and its parent is revalidated so the
        // layout closes up around it.
        Component mControlPanel = getControlPanelComponent(sName);
        if (mControlPanel != null) {
            mControlPanel.setVisible(false);
            Component cp =mControlPanel.getParent(); 
            if(cp != null)
            {
                cp.validate();
                cp.repaint();
            }
            frame.validate();
            frame.repaint();
        }
        // Closing the window closes the player whose key equals the frame title.
        frame.addWindowListener( new MediaWindowListener());
        // Stored last, so the frame is registered only after it is built and shown.
        players.put( sName +"FRM", frame);
    }



    /**
     * Returns null when the key is unknown.
     */
    public Component getControlPanelComponent(String sKey) 
    {
        if (players.containsKey(sKey))
            return ((Player)players.get(sKey)).getControlPanelComponent();

        return null;
    }

    /**
     * The visual component may be null, for example when the media has no video. The library's
     * control panel is left out: on Java 9 and later its addNotify calls Component.getPeer, which
     * is gone, so adding it to a shown container throws NoSuchMethodError.
     */
    private Panel getDisplayPanel(Player pla) 
    {
        Component vc = null;
        vc = pla.getVisualComponent();
        Panel localPanel = new Panel();
        localPanel.setLayout(new BorderLayout());
        if (vc != null) {
            // Forces the component visible in case it was hidden earlier.
            vc.setVisible(true);
            localPanel.add("Center", vc);
        }

        localPanel.validate();
        return localPanel;
    }

    /**
     * Pauses at the current media time; a later play resumes from here unless that time equals the
     * duration.
     */
    public int stop( String sKey)
    {
        int returncode = 11;
        try 
        {
            if(players.containsKey(sKey))
            {
                Player player = (Player)players.get(sKey);
                player.stop();
                returncode = 0;

            }
        } catch (Exception e) {
            System.out.println("Error in Play");
        }
        return returncode;
    }

    /**
     * Closes one player and its display, or with the key "all" closes every player. A stored
     * player named "all" is closed alone, because the exact key is checked first. Returns 11 for
     * an unknown key.
     */
    public int close( String sKey)
    {
        Player player;
        int returncode = 11;
        try {
            if(players.containsKey(sKey))
            {
                player = null;

                try
                {
                    player = (Player)players.get(sKey);
                    // The key is removed before teardown, so the entry is gone even if stop or
                    // deallocate throws.
                    players.remove( sKey);
                    String sFrame = sKey + "FRM";
                    if(players.containsKey(sFrame))
                    {
                        Object obj = players.get(sFrame);
                        if(obj instanceof Frame)
                        { 
                            Frame oldFrm = (Frame)obj;
                            oldFrm.setVisible(false);
                            oldFrm.removeAll();
                            oldFrm.dispose();
                        }
                        else if(obj instanceof Panel)
                        {
                            Panel oldPnl = (Panel)obj;
                            oldPnl.setVisible(false);
                            oldPnl.removeAll();
                            Container p2 = oldPnl.getParent();
                            if(p2 != null)
                                p2.remove(oldPnl);
                        }

                        players.remove( sFrame);
                    }

                    // Errors from stop or deallocate are swallowed by the empty catch, and the
                    // finally block still runs.
                    player.stop();
                    player.deallocate();
                }
                catch(Exception x)
                {
                }
                finally 
                {
                    // close runs whenever a player was fetched, even after a failed stop, so its
                    // resources are released.
                    if (player != null)
                        player.close();
                }

                returncode = 0;
            }
            else if (sKey.equalsIgnoreCase("all"))
            {
                // Keys are gathered into a separate list first, because close removes map entries
                // and would break an iterator over the live key set.
                Iterator itr = players.keySet().iterator();
                ArrayList keysToRemove = new ArrayList();
                while(itr.hasNext())
                {
                    String skey = itr.next().toString();
                    // FRM entries are skipped, since closing their player removes them as well.
                    if(!skey.endsWith("FRM"))
                        keysToRemove.add( skey);
                }

                itr = keysToRemove.iterator();
                while(itr.hasNext())
                {
                    // Each recursive call takes the single-key branch because these keys exist in
                    // the map.
                    close( itr.next().toString());
                }
                returncode = 0;
            }
        } catch (Exception e) {
            System.out.println("Error in Play");
        }
        return returncode;
    }

    /**
     * millis is in milliseconds: 500 seeks to half a second.
     */
    public int seek( String sKey, int millis)
    {
        int returncode = 11;
        try 
        {
            if(players.containsKey(sKey))
            {
                Player player = (Player)players.get(sKey);
                // Converts milliseconds to nanoseconds using long arithmetic: 1500 becomes
                // 1,500,000,000 ns. An int product would overflow past about 2147 ms.
                player.setMediaTime( new Time(millis * 1000000L));
                returncode = 0;

            }
        } catch (Exception e) {
            System.out.println("Error in Play");
        }
        return returncode;
    }

    public void addPvxCtlEventObservers(PvxEventObserver observer) 
    {
        // Duplicates are allowed, so an observer added twice receives each event twice.
        eventObservers.add(observer);
    }

    public void removePvxCtlEventObservers(PvxEventObserver observer) 
    {
        eventObservers.remove(observer);
    }

    public void notifyCtlEventObservers( int ctlNo) 
    {
        // Observers are called synchronously on the caller's thread; an exception in one stops the
        // remaining ones.
        for( PvxEventObserver observer : (ArrayList<PvxEventObserver>) eventObservers)
            observer.ctlEventUpdate(ctlNo);

    }

    /**
     * Closes the media player whose key matches the title of the frame being closed.
     */
    public class MediaWindowListener implements WindowListener
    {
        public MediaWindowListener(){
        }
        public void windowOpened(WindowEvent e) {}

        public void windowClosing(WindowEvent e) 
        {
            Object comp = e.getSource();
            if (comp instanceof Frame)
            {
                Frame fm = (Frame) comp;
                String appTitle = fm.getTitle();
                // The close method of the outer class stops the player, disposes this frame and
                // removes both map entries.
                close( appTitle);
            }
        }

        public void windowClosed(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
        public void windowActivated(WindowEvent e) {}
        public void windowDeactivated(WindowEvent e) { }

    }

    /**
     * Sends a control number to the observers once, when the player it listens to reaches end of
     * media.
     */
    public class PvxControllerListener implements ControllerListener
    {
        int ctlToFire;
        public PvxControllerListener(int ctlToFire){
            this.ctlToFire = ctlToFire;
        }

        public void controllerUpdate(ControllerEvent event) {
            if(event instanceof EndOfMediaEvent)
            {
                // Removing itself before notifying makes each listener fire only once; a later
                // play must pass ctlToFire again.
                event.getSourceController().removeControllerListener(this);
                notifyCtlEventObservers( ctlToFire);
            }
        }
    }

}
