import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.media.Controller;
import javax.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The multimedia commands (MAJ 'm') on short WAV files the test writes, played through the media
 * library (javax.media) into the stand-in sound device, which plays in real time.
 */
public class MultimediaTest {
	static ClientSession s;
	static String wav, longWav;
	/** Bytes of one second of the test's audio: 8000 Hz, 16 bits, mono. */
	static final int SECOND = 16000;

	@BeforeClass
	public static void open() throws Exception {
		s = ClientSession.start(";multimediaplayerclassname=MultiMediaPlayer");
		s.text("\\e!w");
		wav = writeWav("tone", 1);
		longWav = writeWav("long", 3);
	}

	static String writeWav(String name, int seconds) throws Exception {
		File f = File.createTempFile(name, ".wav");
		f.deleteOnExit();
		byte[] d = new byte[SECOND * seconds];
		for (int i = 0; i < d.length; i += 2)
			d[i + 1] = (byte) (i % 80 < 40 ? 40 : -40);
		AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(d), fmt, d.length / 2), AudioFileFormat.Type.WAVE, f);
		return f.getPath();
	}

	/** One multimedia command; ctl, when given, follows the text as PLAY ... NOTIFY reads it. */
	static byte[] cmd(String command, int... ctl) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeShort(command.length());
		d.writeBytes(command);
		for (int c : ctl)
			d.writeShort(c);
		s.packet('m', ' ', b.toByteArray());
		return s.reply();
	}

	static void ok(String command, int... ctl) throws Exception {
		assertArrayEquals(command, new byte[] { 6, 0, 0 }, cmd(command, ctl));
	}

	static Player player(String alias) {
		return (Player) ((MultiMediaPlayer) ClientSession.client().multiMediaPlayer).players.get(alias);
	}

	/** The next event that is not the client's window-resized (-1105). */
	static byte[] event(int seconds) throws Exception {
		byte[] e;
		do
			e = s.event(seconds);
		while (e != null && e.length == 4 && e[2] == (byte) 0xFB && e[3] == (byte) 0xAF);
		return e;
	}

	/** Plays with NOTIFY and waits for the end-of-media event; returns the bytes the device took. */
	static long playToEnd(String alias, int ctl) throws Exception {
		long before = StandInMixerProvider.bytesPlayed.get();
		ok("PLAY " + alias + " NOTIFY", ctl);
		assertArrayEquals(new byte[] { 0, (byte) 0x80, (byte) (ctl >> 8), (byte) ctl }, event(20));
		return StandInMixerProvider.bytesPlayed.get() - before;
	}

	@Test
	public void openAndPlayToTheEndNotifiesOncePerPlay() throws Exception {
		ok("OPEN " + wav + " ALIAS song");
		assertEquals(SECOND, playToEnd("song", 301));
		assertEquals(SECOND, playToEnd("song", 302));
		assertNull("the first play's notification fires again", event(1));
	}

	/** On three seconds, so that a pause comes before the library has handed all to the device. */
	@Test
	public void seekRewindPauseAndStop() throws Exception {
		ok("OPEN " + longWav + " ALIAS clip");
		ok("SEEK clip TO 2500");
		assertEquals(2.5, player("clip").getMediaTime().getSeconds(), 0.001);
		assertEquals(SECOND / 2, playToEnd("clip", 303));
		ok("REWIND clip");
		assertEquals(0, player("clip").getMediaTime().getSeconds(), 0.001);

		long before = StandInMixerProvider.bytesPlayed.get();
		ok("PLAY clip");
		holds("PAUSE clip", 0.2);
		ok("PLAY clip");
		holds("STOP clip", 0.6);
		playToEnd("clip", 304);
		assertEquals("each part of the media played once", 3 * SECOND, StandInMixerProvider.bytesPlayed.get() - before);
	}

	/** After 400 ms of play, the command stops the player past the given time, and it stays there. */
	static void holds(String command, double after) throws Exception {
		Thread.sleep(400);
		ok(command);
		double at = player("clip").getMediaTime().getSeconds();
		assertTrue(command + " at " + at, at > after && at < 2);
		Thread.sleep(300);
		assertEquals(at, player("clip").getMediaTime().getSeconds(), 0.001);
		assertNull(event(0));
	}

	/** PUT and WHERE on the player's own frame, then the player on the client's window (HANDLE). */
	@Test
	public void placedInItsFrameThenOnTheWindow() throws Exception {
		ok("OPEN " + wav + " ALIAS spot");
		// the first PUT makes and shows the frame; without a window manager, a frame moved while
		// the X server still maps it may keep its first place, so the place is checked on a second
		ok("PUT spot DESTINATION AT 0 0 100 30");
		Robot robot = new Robot();
		robot.waitForIdle();
		ok("PUT spot DESTINATION AT 30 40 320 90");
		robot.waitForIdle();
		Component frame = (Component) ((MultiMediaPlayer) ClientSession.client().multiMediaPlayer).players.get("spotFRM");
		assertTrue(frame.isShowing());
		assertEquals(new Rectangle(30, 40, 320, 90), frame.getBounds());
		assertEquals("\0\0" + "30 40 320 90", new String(cmd("WHERE spot"), 1, 14, "ISO-8859-1"));

		ok("WINDOW spot HANDLE");
		Component onWindow = (Component) ClientSession.manager().getHighActiveCtrls().get("Ctl100001");
		assertTrue(onWindow.isShowing());
		ok("PUT spot DESTINATION AT 8 16 200 50");
		s.sync();
		assertEquals(new Rectangle(8, 16, 200, 50), onWindow.getBounds());
		ok("WINDOW spot STATE HIDE");
		assertFalse(onWindow.isVisible());
		ok("WINDOW spot STATE SHOW");
		assertTrue(onWindow.isShowing());

		// a second player's panel is not placed while the first holds the window's place; closed,
		// it leaves nothing behind, so the reopened player plays in a frame of its own
		ok("OPEN " + wav + " ALIAS spare");
		assertArrayEquals(new byte[] { 0x18, 65 }, cmd("WINDOW spare HANDLE"));
		ok("CLOSE spare");
		ok("OPEN " + wav + " ALIAS spare");
		ok("PLAY spare");
		assertTrue(((Component) ((MultiMediaPlayer) ClientSession.client().multiMediaPlayer).players.get("spareFRM")).isShowing());
		ok("CLOSE spare");

		// the player on the window is control 100001, whose number takes the 4 bytes
		s.packet('Y', 'R', ClientSession.bytes("4E 00 01 86 A1 00 07 'Visible'"));
		assertEquals("1", s.ack());
		s.packet('Y', '-', ClientSession.bytes("00 01 86 A1"));
		s.ack();
		assertNull(ClientSession.manager().getHighActiveCtrls().get("Ctl100001"));
	}

	@Test
	public void closeDropsThePlayerAndItsFrame() throws Exception {
		ok("OPEN " + wav + " ALIAS gone");
		ok("PLAY gone");
		Component frame = (Component) ((MultiMediaPlayer) ClientSession.client().multiMediaPlayer).players.get("goneFRM");
		assertTrue(frame.isShowing());
		ok("CLOSE gone");
		assertFalse(frame.isDisplayable());
		assertArrayEquals(new byte[] { 0x18, 11 }, cmd("PLAY gone"));
		// without an alias the media goes by the name it was opened with
		ok("OPEN " + wav);
		ok("PLAY " + wav);
		ok("CLOSE " + wav);
	}

	@Test
	public void aMissingFileIsRefused() throws Exception {
		assertArrayEquals(new byte[] { 0x18, 11 }, cmd("OPEN " + new File(wav).getParent() + "/none.wav ALIAS none"));
	}
}
