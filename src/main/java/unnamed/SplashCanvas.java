/*
 * Draws a splash image centered on a white background that fills the whole canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen Canvas displaying a splash image on every repaint.
 */
public final class SplashCanvas extends Canvas
{
	public Image splashImage;
	
	public SplashCanvas()
	{
		Image image = null;
		try
		{
			image = Image.createImage("/de/quatevio/mobiblog/images/bp_start.png");
		} catch (IOException e) { }
		// If the resource cannot be read, the IOException is swallowed and splashImage stays null.
		this.splashImage = image;
	}
	
	public final void paint(Graphics g)
	{
		// The whole canvas is filled white first, so the area outside the image is painted too.
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.drawImage(splashImage,
					this.getWidth() / 2,
					this.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
	}
}
