/*
 * Creates Java objects on the client with 'Y' '&' packets, then reads and writes their properties
 * and calls their methods with 'Y' 'R' and 'Y' 'W'. It deletes them with 'Y' '-' and builds a
 * class by name with the [java] call. create takes the handle from the ACK's first four data
 * bytes. prop builds the data that 'R' and 'W' share: 'N', two zero bytes, the handle's low two
 * bytes, then the name and, for a write, the value. Recorder is the class the server names, both
 * as a listener and as the [java] target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.BeforeClass;
import org.junit.Test;

/** Java objects on a window ('Y' '&', 'R', 'W', '-') and the [java] call. */
public class JavaObjectTest {
	static ClientSession s;

	/** The listener class the server names; counts its instances and keeps the events it gets. */
	public static class Recorder implements ChangeListener {
		static int made;
		/**
		 * Vector is synchronized, since stateChanged adds on the event thread while the test
		 * thread reads.
		 */
		static List<ChangeEvent> events = new Vector<>();

		public Recorder() {
			made++;
		}

		public void stateChanged(ChangeEvent e) {
			events.add(e);
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		s = ClientSession.start();
		s.text("\\e!w");
	}

	static byte[] s2(String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// writeShort gives a big-endian two-byte length before the text, the same layout as
		// ClientFactsTest.s2.
		new DataOutputStream(b).writeShort(text.length());
		b.write(text.getBytes("ISO-8859-1"));
		return b.toByteArray();
	}

	/** 'Y' '&': the object's handle; places in hundredths of a character. */
	static int create(String type, int col, int line, int cols, int rows) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// The type is followed by four big-endian ints: column, line, width and height, all in
		// hundredths of a character.
		d.write(s2(type));
		d.writeInt(col);
		d.writeInt(line);
		d.writeInt(cols);
		d.writeInt(rows);
		s.packet('Y', '&', b.toByteArray());
		byte[] r = s.reply();
		assertEquals(0x06, r[0]);
		// r[1] keeps its sign while the other bytes are masked, so a negative handle such as
		// -32001 comes back negative.
		return (r[1] << 24) | (r[2] & 0xFF) << 16 | (r[3] & 0xFF) << 8 | (r[4] & 0xFF);
	}

	static byte[] prop(int handle, String name, String value) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Only the handle's low 16 bits are sent; a handle such as -32001 still fits in them as
		// two's complement.
		b.write(new byte[] { 'N', 0, 0, (byte) (handle >> 8), (byte) handle });
		b.write(s2(name));
		if (value != null)
			b.write(s2(value));
		return b.toByteArray();
	}

	static String read(int handle, String name) throws Exception {
		s.packet('Y', 'R', prop(handle, name, null));
		return s.ack();
	}

	static void write(int handle, String name, String value) throws Exception {
		s.packet('Y', 'W', prop(handle, name, value));
		s.ack();
	}

	static DefaultPvxComponent wrapper(int handle) {
		// Objects are registered under "Ctl" plus the handle, so a negative handle gives a key
		// such as "Ctl-32001".
		return (DefaultPvxComponent) ClientSession.manager().getHighActiveCtrls().get("Ctl" + handle);
	}

	@Test
	public void componentShowsAtItsPlaceWithTheNextHandle() throws Exception {
		int h = create("javax.swing.JSlider", 200, 300, 2000, 100);
		// Handles are at most -32001, and each new object gets one less than the previous one.
		assertTrue(h <= -32001);
		assertEquals(h - 1, create("javax.swing.JSlider", 200, 500, 2000, 100));
		DefaultPvxComponent w = wrapper(h);
		assertTrue(w.getJavaComponent() instanceof JSlider);
		assertTrue(((JSlider) w.getJavaComponent()).isShowing());
		PvxCanvas c = ClientSession.plane();
		// 200 hundredths is column 2, so x is the character width times 2 plus the plane's first
		// column index; 2000 makes 20 columns.
		assertEquals(c.getCharWidth() * (2 + c.getMinColumnIx()), w.getX());
		assertEquals(c.getCharWidth() * 20, w.getWidth());
	}

	@Test
	public void propertiesAndMethodCalls() throws Exception {
		int h = create("javax.swing.JSlider", 100, 100, 1000, 100);
		// A name such as "Value" reads the property, a name with parentheses calls the method and
		// a void call answers "", while an unknown name is refused with CAN 88.
		assertEquals("50", read(h, "Value"));
		write(h, "Maximum", "300");
		assertEquals("300", read(h, "Maximum"));
		assertEquals("", read(h, "setValue(250)"));
		assertEquals("250", read(h, "Value"));
		assertEquals("javax.swing.JSlider", read(h, "CtlName"));
		s.packet('Y', 'R', prop(h, "NoSuchThing", null));
		assertEquals(88, s.can());
	}

	@Test
	public void nonVisualObjectArrayAndVariant() throws Exception {
		int point = create("java.awt.Point", 0, 0, 0, 0);
		write(point, "x", "7");
		// Written as "x" and read as "X", the value comes back as "7.0" because Point.getX returns
		// a double.
		assertEquals("7.0", read(point, "X"));
		assertEquals("java.awt.Point[x=7,y=3]", read(point, "translate(0,3)") + read(point, "toString()"));

		// The type names an int array of three; element names are indexes, and an unset element
		// reads 0.
		int array = create("*ARRAY,int,3", 0, 0, 0, 0);
		write(array, "1", "42");
		assertEquals("42", read(array, "1"));
		assertEquals("0", read(array, "2"));

		int variant = create("*VARIANT", 0, 0, 0, 0);
		write(variant, "Type", "B");
		write(variant, "Val", "0");
		assertEquals("false", read(variant, "Val"));

		// an object that already is a control is registered as it is
		int group = create("pvxButtonGroup", 0, 0, 0, 0);
		assertTrue(ClientSession.manager().getHighActiveCtrls().get("Ctl" + group) instanceof pvxButtonGroup);
	}

	@Test
	public void listenerNamedByTheServerGetsTheEvent() throws Exception {
		int h = create("javax.swing.JSlider", 100, 700, 1000, 100);
		// The nested class is named in its binary form with '$' so that the client can load it.
		s.packet('$', 'E', s2("on event change from " + h + " preinput JavaObjectTest$Recorder"));
		s.ack();
		Recorder.events.clear();
		JSlider slider = (JSlider) wrapper(h).getJavaComponent();
		SwingUtilities.invokeAndWait(() -> slider.setValue(10));
		assertEquals(slider, Recorder.events.get(0).getSource());
	}

	@Test
	public void deleteAndBadClassName() throws Exception {
		int h = create("javax.swing.JSlider", 100, 900, 1000, 100);
		DefaultPvxComponent w = wrapper(h);
		// The delete data is two zero bytes and the handle's low two bytes; deleting the same
		// handle again is refused with CAN 65.
		s.packet('Y', '-', new byte[] { 0, 0, (byte) (h >> 8), (byte) h });
		s.ack();
		assertNull(w.getParent());
		assertNull(wrapper(h));
		s.packet('Y', '-', new byte[] { 0, 0, (byte) (h >> 8), (byte) h });
		assertEquals(65, s.can());

		ByteArrayOutputStream bad = new ByteArrayOutputStream();
		bad.write(s2("no.such.Widget"));
		// Sixteen zero bytes stand for the four ints that create sends.
		bad.write(new byte[16]);
		s.packet('Y', '&', bad.toByteArray());
		assertEquals(11, s.can());
	}

	@Test
	public void javaCallMakesTheClass() throws Exception {
		int before = Recorder.made;
		// Recorder.made rising by one shows that the call ran the public no-argument constructor;
		// an unknown class gives CAN 18.
		s.packet('$', 'C', s2("[java] JavaObjectTest$Recorder"));
		s.ack();
		assertEquals(before + 1, Recorder.made);
		s.packet('$', 'C', s2("[java] no.such.Thing"));
		assertEquals(18, s.can());
	}
}
