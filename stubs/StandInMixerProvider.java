// A plain stand-in for a sound device, for machines that have none: a javax.sound.sampled mixer
// whose SourceDataLine and Clip take any audio format and count the audio they play (bytesPlayed),
// so code that plays sound runs where no device is. A Clip plays at once; a SourceDataLine plays
// at the audio's own rate, as the media library's player needs. Nothing is heard.
// It is registered in META-INF/services/javax.sound.sampled.spi.MixerProvider beside this file;
// pom.xml adds stubs/ to the tests' sources and resources.

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
	/** Bytes of audio that all lines have played so far. */
	public static final AtomicLong bytesPlayed = new AtomicLong();

	static final StandInMixer MIXER = new StandInMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.info };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.info))
			return MIXER;
		throw new IllegalArgumentException("no mixer " + info);
	}

	/** What the mixer and its lines share: no controls, and a list of listeners. */
	abstract static class StandInBase implements Line {
		final List<LineListener> listeners = new CopyOnWriteArrayList<>();

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type type) {
			return false;
		}

		public Control getControl(Control.Type type) {
			throw new IllegalArgumentException("no control " + type);
		}

		public void addLineListener(LineListener l) {
			listeners.add(l);
		}

		public void removeLineListener(LineListener l) {
			listeners.remove(l);
		}
	}

	static class StandInMixer extends StandInBase implements Mixer {
		final Mixer.Info info = new Mixer.Info("Stand-in sound device", "stubs", "accepts and counts audio", "1") {
		};
		final DataLine.Info[] sourceInfos = { new DataLine.Info(SourceDataLine.class, (AudioFormat) null),
				new DataLine.Info(Clip.class, (AudioFormat) null) };

		public Mixer.Info getMixerInfo() {
			return info;
		}

		public Line.Info[] getSourceLineInfo() {
			return sourceInfos.clone();
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info wanted) {
			return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info wanted) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info wanted) {
			Class<?> c = wanted.getLineClass();
			return c.isAssignableFrom(Clip.class) || c.isAssignableFrom(SourceDataLine.class);
		}

		public Line getLine(Line.Info wanted) throws LineUnavailableException {
			Class<?> c = wanted.getLineClass();
			if (c.isAssignableFrom(Clip.class))
				return new StandInClip(sourceInfos[1]);
			if (c.isAssignableFrom(SourceDataLine.class))
				return new StandInSourceLine(sourceInfos[0]);
			throw new LineUnavailableException("no line " + wanted);
		}

		public int getMaxLines(Line.Info wanted) {
			return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}
	}

	/** What both kinds of line share: format, open/running state, frame position and events. */
	static class StandInLine extends StandInBase implements DataLine {
		final DataLine.Info info;
		AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		int bufferSize = 44100 * 4;
		boolean open, running;
		long frames;

		StandInLine(DataLine.Info info) {
			this.info = info;
		}

		int frameSize() {
			return Math.max(1, format.getFrameSize());
		}

		void opened(AudioFormat f) {
			format = f;
			open = true;
			event(LineEvent.Type.OPEN);
		}

		void event(LineEvent.Type type) {
			LineEvent e = new LineEvent(this, type, frames);
			for (LineListener l : listeners)
				l.update(e);
		}

		public void open() throws LineUnavailableException {
			opened(format);
		}

		public void close() {
			if (open) {
				stop();
				open = false;
				event(LineEvent.Type.CLOSE);
			}
		}

		public void start() {
			if (!running) {
				running = true;
				event(LineEvent.Type.START);
			}
		}

		public void stop() {
			if (running) {
				running = false;
				event(LineEvent.Type.STOP);
			}
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public boolean isOpen() {
			return open;
		}

		public void drain() {
		}

		public void flush() {
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		public int available() {
			return bufferSize;
		}

		public int getFramePosition() {
			return (int) frames;
		}

		public long getLongFramePosition() {
			return frames;
		}

		public long getMicrosecondPosition() {
			return (long) (frames * 1000000.0 / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return info;
		}
	}

	/**
	 * A streaming line that plays as a device does: it holds what is written up to its buffer (a
	 * write beyond that waits) and, while started, plays and counts it at the format's frame rate;
	 * flush drops what it holds.
	 */
	static class StandInSourceLine extends StandInLine implements SourceDataLine {
		int held, flushes;
		long since;

		StandInSourceLine(DataLine.Info info) {
			super(info);
		}

		/** Plays what the time since the last call allows of the audio held. */
		synchronized void advance() {
			long now = System.nanoTime();
			if (running) {
				long n = Math.min(held / frameSize(), (long) ((now - since) * format.getFrameRate() / 1e9));
				frames += n;
				held -= n * frameSize();
				bytesPlayed.addAndGet(n * frameSize());
				since += (long) (n * 1e9 / format.getFrameRate());
			}
			if (!running || held == 0)
				since = now;
		}

		public synchronized void start() {
			advance();
			super.start();
		}

		public synchronized void stop() {
			advance();
			super.stop();
		}

		public synchronized void flush() {
			held = 0;
			flushes++;
		}

		public synchronized void drain() {
			for (advance(); held > 0 && running; advance())
				pause();
		}

		public synchronized int available() {
			advance();
			return bufferSize - held;
		}

		public synchronized long getLongFramePosition() {
			advance();
			return frames;
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1000000.0 / format.getFrameRate());
		}

		void pause() {
			try {
				wait(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void open(AudioFormat f, int size) {
			bufferSize = size;
			opened(f);
		}

		public void open(AudioFormat f) {
			opened(f);
		}

		/** As a device's: waits for room only while started, and returns once stopped, flushed or closed. */
		public synchronized int write(byte[] b, int off, int len) {
			int n = len - len % frameSize(), done = 0, flushed = flushes;
			while (open && flushed == flushes) {
				int room = Math.min(n - done, available() / frameSize() * frameSize());
				held += room;
				done += room;
				if (done == n || !running)
					break;
				pause();
			}
			return done;
		}
	}

	/** A clip: start plays what is left from the frame position to the end at once, then stops. */
	static class StandInClip extends StandInLine implements Clip {
		byte[] data = new byte[0];

		StandInClip(DataLine.Info info) {
			super(info);
		}

		public void open(AudioFormat f, byte[] d, int off, int len) {
			data = java.util.Arrays.copyOfRange(d, off, off + len);
			bufferSize = len;
			frames = 0;
			opened(f);
		}

		public void open(AudioInputStream stream) throws IOException {
			byte[] d = stream.readAllBytes();
			open(stream.getFormat(), d, 0, d.length);
		}

		public void start() {
			if (!running) {
				super.start();
				bytesPlayed.addAndGet((getFrameLength() - frames) * frameSize());
				frames = getFrameLength();
				stop();
			}
		}

		public void loop(int count) {
			start();
		}

		public int getFrameLength() {
			return data.length / frameSize();
		}

		public long getMicrosecondLength() {
			return (long) (getFrameLength() * 1000000.0 / format.getFrameRate());
		}

		public void setFramePosition(int pos) {
			frames = Math.max(0, Math.min(pos, getFrameLength()));
		}

		public void setMicrosecondPosition(long us) {
			setFramePosition((int) (us * format.getFrameRate() / 1000000.0));
		}

		public void setLoopPoints(int start, int end) {
		}
	}
}
