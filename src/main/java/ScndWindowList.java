/*
 * Hands out window numbers 0–254, marking each in a taken table, with 0 reserved for the main
 * window at construction. A Vector keeps the granted numbers in grant order, so getLastWindow
 * returns the most recently granted number still held. 256 means no number was granted.
 */
import java.util.Vector;

class ScndWindowList {
  	int taken[] = new int[255];
  	Vector prevWind = new Vector();

  	ScndWindowList(){
  		taken[0]=1; // Reserve zero for main window...
  	}

  	public int getWindNumber(int n) {
  		Integer tmpi;
  		int tmpC, retval;

  		if(n==0) // Auto numbering
  		{
  			// Setting tmpC to 256 ends the scan at the first free slot. For example, with 0 and 1
  			// taken, 2 is returned; with every slot taken, retval stays 256.
  			for(tmpC=0,retval=256; tmpC<255; tmpC++){
  				if(taken[tmpC]==0){
  					retval = tmpC;
  					taken[tmpC] = 1;
  					tmpC = 256;
  				}
  			}
  			tmpi = new Integer(retval);
  			prevWind.addElement(tmpi);
  			return retval;
  		}
  		else
  		// Requested number is only granted if still free
  		if(taken[n] == 0) {
  			taken[n] = 1;
  			tmpi = new Integer(n);
  			prevWind.addElement(tmpi);
  			return n;
  		}
  		return 256;
  	}

  	public void dropWindNum(int n) {
  		Integer tmpi;

  		// Freeing a number also removes it from the grant history, so getLastWindow falls back to
  		// the previous window still open.
  		taken[n] = 0;
  		tmpi = new Integer(n);
  		if(prevWind.contains(tmpi))
  		prevWind.removeElement(tmpi);
  	}

  	public int getLastWindow(){
  		// If no number is held, lastElement throws NoSuchElementException.
  		return ((Integer)prevWind.lastElement()).intValue();
  	}
}
