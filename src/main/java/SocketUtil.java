/*
 * Wraps a connected socket and handles port negotiation with the server. Each stream getter wraps
 * the socket's stream afresh, so bytes already buffered by one wrapper cannot be read through
 * another. getNtPort sends either a default request or the connect string, reads the reply and
 * parses it as a decimal port. It then closes both streams, which for a Socket also closes the
 * socket.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
<b><p>Buffers, sockets, streams, etc.</p></b>
*/
public class SocketUtil {
  private Socket sock;
  private BufferedInputStream inEst;
  private  BufferedOutputStream outEst;
  /**
   * Holds the last negotiated port; it is 0 until getNtPort succeeds, and getPort returns it.
   */
  private int ntPort;

  public int getPort() {
  	 return ntPort;
  }

  public SocketUtil(Socket sock) {
    this.sock=sock;
  }

  /**
   * This constructor sets no socket, so the stream methods need an instance built from a Socket.
   */
  public SocketUtil(String str) {
  }

  public BufferedInputStream getDataStream() throws IOException {
  	 return new BufferedInputStream(new DataInputStream(sock.getInputStream()));
  }

  public BufferedInputStream getBufferdInputStream() throws IOException {
  	 return new BufferedInputStream(sock.getInputStream());
  }

  public BufferedReader getBufferdReader() throws IOException{
  	 return new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
  }

  public BufferedOutputStream getBufferdOutputStream() throws IOException {
    return new BufferedOutputStream(sock.getOutputStream());
  }

  public DataInputStream getUnbufferedDataStream() throws IOException {
    return new DataInputStream(sock.getInputStream());
  }

  public InputStream getJustInputStream() throws IOException {
    return sock.getInputStream();
  }

  public OutputStream getPrintStream() throws IOException {
    return sock.getOutputStream();
  }

  public   int getNtPort(String program, String connectStrg) {
  	try{
  	  	outEst=getBufferdOutputStream();
  		inEst =getBufferdInputStream();
  		// Default request example: program "APP" sends V, 2, 0x8A, A, P, P, 0x8A, T, 0, 0x8A. Each
  		// character is cut to its low byte.
  		if(connectStrg.equals("")){
  			outEst.write('V');
  			outEst.write('2');
  			outEst.write('\u008A');
  			if(!program.equals("")){
  				for(int c=0; c<program.length(); c++)
  				outEst.write((byte)program.charAt(c));
  			}
  			outEst.write('\u008A');
  			outEst.write('T');
  			outEst.write('0');
  			outEst.write('\u008A');
  		}
  		else{
  			// '|' separates the fields of the connect string
  			for(int c=0; c<connectStrg.length(); c++){
  				// Example: connect string "A|B" sends A, 0x8A, B.
  				if(connectStrg.charAt(c)=='|')
  				outEst.write('\u008A');
  				else
  				outEst.write((byte)connectStrg.charAt(c));
  			}
  		}
  		outEst.flush();
  		// wait for the answer's first byte: a TLS socket counts bytes as available only once it
  		// has read them
  		inEst.mark(1);
  		inEst.read();
  		inEst.reset();
  		byte temp[];
  		int av=inEst.available();
  		temp=new byte[av];
  		inEst.read(temp,0,av);
  		// Poll until the server answers with the port number
  		while (av == 0){
  			av=inEst.available();
  			temp=new byte[av];
  			inEst.read(temp,0,av);
  		}
  		StringBuffer sbtemp=new StringBuffer();
  		// Each reply byte becomes a char, so a reply of "4093" gives port 4093. A reply that is
  		// not a number throws NumberFormatException, which the IOException handler does not catch.
  		for (int c = 0; c < av; c++) {
  			sbtemp.append((char)temp[c]);
  		}
  		ntPort = Integer.parseInt(sbtemp.toString());
  		inEst.close();
  		outEst.close();
  	}
  	catch(IOException e) {
  		System.out.println("IOException: "+e);
  		e.printStackTrace();
  	}
  	// After an IOException, the previous value of ntPort is returned, which is 0 if no negotiation
  	// has ever succeeded.
  	return ntPort;
  }

}
