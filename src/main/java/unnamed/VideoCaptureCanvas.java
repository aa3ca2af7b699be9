/*
 * Runs the camera viewfinder on a full-screen canvas and turns the Capture command or the fire key
 * into a snapshot. The constructor creates and realizes a capture player and binds its video
 * control to this canvas. On a caught failure the player is released, and the error is kept as two
 * status strings that paint draws on black. startPreview and stopPreview set the started flag
 * around player start and stop. Capturing stops the preview, plays a shutter sound if setting 27
 * allows, takes a snapshot in the encoding and resolution from settings 6 and 7, and hands the
 * bytes to the blog.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class VideoCaptureCanvas extends Canvas implements CommandListener {
	private VideoControl videoControl;
	private Player player;
	private final MobiBlog blog;
	private String statusTitle;
	private String statusMessage = "";
	public Displayable returnScreen;

	private Command backCommand;
	private Command captureCommand;

	/**
	 * Keeps startPreview from starting a player that is already running; only stopPreview clears
	 * it.
	 */
	public boolean started = false;


	private InputStream shutterSound;
	private Player shutterSoundPlayer;

	public VideoCaptureCanvas(MobiBlog mobiblog) {
		blog = mobiblog;
		returnScreen = blog.mainScreen;
		backCommand = new Command(Strings.back[MobiBlog.language], Command.BACK, 0);
		this.addCommand(backCommand);
		this.setCommandListener(this);

		// Failures while loading the sound are ignored; playShutterSound then catches the
		// resulting exception and stays silent.
		loadShutterSound();

		try {
			this.player = Manager.createPlayer("capture://video");
			this.player.realize();

			// Grab the video control and set it to the current display.
			videoControl = (VideoControl) this.player.getControl("VideoControl");
			if (videoControl == null) {
				releasePlayer();
				statusTitle = "Unsupported:";
				statusMessage = "Can't get video control";
			}
			else {
				// USE_DIRECT_VIDEO with this canvas as container makes the video render directly
				// on the canvas.
				videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

				int availableWidth = this.getWidth();
				int heightMargin = this.getHeight();
				int nativeWidth = videoControl.getDisplayWidth();
				int nativeHeight = videoControl.getDisplayHeight();
				int finalWidth = 0;
				int finalHeight = 0;

				videoControl.setDisplayLocation(0, 0);
				// The box is 4:3, and integer division runs first: width 176 gives 44*3 = 132,
				// while width 175 gives 43*3 = 129.
				videoControl.setDisplaySize(availableWidth, (availableWidth / 4) * 3);

				// Capture is offered as a command only when a video control was obtained.
				captureCommand = new Command(Strings.captureLabel[MobiBlog.language],Command.SCREEN,1);
				this.addCommand(captureCommand);
			}
		}
		catch (IOException ioe) {
			releasePlayer();
			statusTitle = "IOException:";
			statusMessage = ioe.getMessage();
		}
		catch (MediaException me) {
			releasePlayer();
			statusTitle = "MediaException:";
			statusMessage = me.getMessage();
		}
		catch (SecurityException ex) {
			releasePlayer();
			statusTitle = "SecurityException";
			statusMessage = ex.getMessage();
		}
	}


	// start preview
	public synchronized void startPreview() {
		// Does nothing without a player, or while the preview is already started.
		if ((player != null) && !started) {
			try {
				statusTitle = Strings.cameraTitle[MobiBlog.language];

				player.start();
				videoControl.setVisible(true);
			}
			catch (MediaException me) {
				statusTitle = "MediaException:";
				statusMessage = me.getMessage();
			}
			catch (SecurityException ex) {
				statusTitle = "SecurityException:";
				statusMessage = ex.getMessage();
			}
			catch (IllegalStateException ex) {
				statusTitle = "IllegalStateException:";
				statusMessage = ex.getMessage();
			}

			// started is set even when start threw, and stopPreview clears it only if the player
			// reports STARTED.
			started = true;
		}
	}


	// stop preview
	public synchronized void stopPreview() {
		try {
			// Callers check player for null before calling this.
			if (player.getState() == Player.STARTED) {
				player.stop();
				started = false;
			}
		}
		catch (MediaException me) {
			statusTitle = "MediaException:";
			statusMessage = me.getMessage();
		}
		catch (IllegalStateException ex) {
			statusTitle = "IllegalStateException:";
			statusMessage = ex.getMessage();
		}
	}





	// photo commands
	public final void commandAction(Command cmd, Displayable dsp) {
		if (cmd == backCommand) {
			if (player != null) {
				stopPreview();
			}

			blog.showScreen(returnScreen);
		}
		else if (cmd == captureCommand) {
			capturePhoto();
		}
	}



	public final void keyPressed(int keyCode) {
		// The fire key captures even when no Capture command was added; capturePhoto then does
		// nothing without a player.
		if (getGameAction(keyCode) == FIRE) {
			capturePhoto();
		}
	}


	private void capturePhoto() {
		if (player != null) {
			try {
				// The preview stays stopped after capture; PictureViewForm restarts it when it
				// leaves.
				stopPreview();

				statusTitle = Strings.cameraTitle[MobiBlog.language];

				// Setting 27, which defaults to "true", turns the shutter sound on.
				if (blog.settingsStore.getSetting(27).equals("true")) {
					playShutterSound();
				}

				final String encoding = blog.settingsStore.getSetting(6);
				final String resolution = blog.settingsStore.getSetting(7);

				// With the defaults, the query string is "encoding=jpeg&width=160&height=120".
				final byte[] imageRaw = this.videoControl.getSnapshot("encoding=" + encoding +
					"&" + resolution);
				if (imageRaw != null) {
					blog.showImage(imageRaw);
				}
			}
			catch (MediaException me) {
				statusTitle = "MediaException:";
				statusMessage = me.getMessage();
			}
			catch (Exception ex) {
				// Any other failure is shown through its toString, which includes the exception
				// class name.
				statusTitle = "Exception:";
				statusMessage = ex.toString();
			}
		}
	}


	public final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// Until a status title exists, only the black background is drawn.
		if (statusTitle != null) {
			g.setColor(0xFFFFFF);
			g.drawString(statusTitle, 1, 1, Graphics.TOP | Graphics.LEFT);
			// an exception may carry no message
			if (statusMessage != null)
				g.drawString(statusMessage, 1, (1 + g.getFont().getHeight()),
					Graphics.TOP | Graphics.LEFT);
		}
	}


	// release
	private void releasePlayer() {
		if (player != null) {
			player.close();
			player = null;
		}
		// The control is cleared as well, so that no control from a closed player is kept.
		videoControl = null;
	}


	private void playShutterSound() {
		try {
			shutterSoundPlayer.start();
		}
		catch (Exception ex) {
		}
	}


	/**
	 * Each part is created only while it is still null, so a repeated call reuses what is already
	 * loaded.
	 */
	private void loadShutterSound() {
		try {
			if (shutterSound == null) {
				shutterSound = this.getClass().getResourceAsStream("/de/quatevio/mobiblog/images/camera2.wav");
			}

			if (shutterSoundPlayer == null) {
				shutterSoundPlayer = Manager.createPlayer(shutterSound, "audio/x-wav");
				shutterSoundPlayer.realize();
				shutterSoundPlayer.prefetch();
			}
		}
		catch (Exception ex) {
		}
	}
}
