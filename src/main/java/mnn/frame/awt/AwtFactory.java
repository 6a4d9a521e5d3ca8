package mnn.frame.awt;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import mnn.config.GConfig;
import mnn.config.GConfigProps;
import mnn.frame.base.GConst;
import mnn.frame.base.GCrypter;
import mnn.frame.base.GException;
import mnn.frame.base.GFactory;
import mnn.frame.base.GFont;
import mnn.frame.base.GImage;
import mnn.frame.base.GMatrix;
import mnn.frame.sound.GSoundPlayer;
import mnn.util.log.Log;

/**
 * The desktop delegate of {@link GFactory}, on AWT. A path that starts with "@" is a file path
 * without the "@"; any other path is a resource on the classpath (the library's assets). A font
 * path "#Name" is the system font Name.
 */
public class AwtFactory implements GFactory.GFactoryImpl {
	private Log log = new Log();

	@Override
	public GImage createGImage(int width, int height) {
		return new AwtImage(width, height);
	}

	@Override
	public GImage loadGImage(String path, int w, int h, boolean decrypt) {
		// The decrypt flag goes to the unscaled load. The source is then drawn stretched into w by
		// h and released.
		GImage src = loadGImage(path, decrypt);
		GImage img = createGImage(w, h);
		img.getGGraphics().drawImage(src, 0, 0, w, h);
		src.destroy();
		return img;
	}

	@Override
	public GImage loadGImage(String path, boolean decrypt) {
		InputStream is = loadInputStream(path);
		try {
			// ImageIO.read gives null for data no reader knows. The NullPointerException that
			// follows ends in the GException below.
			BufferedImage bi = ImageIO.read(decrypt ? new GCrypter(is) : is);
			is.close();
			// The pixels are copied into an ARGB AwtImage, so every loaded image has one pixel
			// type whatever the file held.
			GImage img = createGImage(bi.getWidth(), bi.getHeight());
			((AwtImage)img).getBufferedImage().createGraphics().drawImage(bi, 0, 0, null);
			return img;
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Error, "cannot load image <" + path + ">", e);
			throw new GException("Cannot load image <" + path + ">");
		}
	}

	@Override
	public GImage loadGImage(String path) {
		return loadGImage(path, false);
	}

	@Override
	public GFont loadGFont(String path) {
		if (path.startsWith("#")) {
			// System fonts start at size 12, the same as font files below.
			return new AwtFont(new Font(path.substring(1), Font.PLAIN, 12));
		}
		try (InputStream is = loadInputStream(path)) {
			// createFont gives a font of size 1, so it is sized to 12 here.
			return new AwtFont(Font.createFont(Font.TRUETYPE_FONT, is).deriveFont(12f));
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Error, "cannot load font <" + path + ">", e);
			throw new GException("Cannot load font <" + path + ">");
		}
	}

	@Override
	public InputStream loadInputStream(String path) {
		InputStream is = null;
		try {
			is = path.startsWith("@") ? new FileInputStream(path.substring(1))
					: AwtFactory.class.getClassLoader().getResourceAsStream(path);
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Warning, "cannot open <" + path + ">", e);
		}
		if (is == null) throw new GException("Cannot open <" + path + ">");
		return is;
	}

	/**
	 * A writable config is the file at path ("@" or not); when it is absent it starts empty and is
	 * created by save.
	 */
	@Override
	public GConfig loadConfig(String path, boolean create) {
		return loadProps(path, create, false);
	}

	/**
	 * A static config is read like any other asset (classpath or "@" file) and refuses to save.
	 */
	@Override
	public GConfig loadProps(String path, boolean create, boolean isStatic) {
		// For a writable config, "@" is optional: either form names the same file.
		final String file = path.startsWith("@") ? path.substring(1) : path;
		try {
			// A static config keeps its "@", so reads through loadInputStream can tell a file from
			// a classpath resource.
			return new GConfigProps(this.log, isStatic ? path : file, true, isStatic) {
				@Override
				protected InputStream openFileInput(String p, boolean s) throws Exception {
					// When s is set, the read goes through loadInputStream; otherwise GConfigProps
					// opens the file itself.
					return s ? loadInputStream(p) : super.openFileInput(p, s);
				}
			};
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Error, "cannot load config <" + path + ">", e);
			throw new GException("Cannot load config <" + path + ">");
		}
	}

	/** quality runs 0..100 and counts for JPG only. */
	@Override
	public void saveGImage(GImage src, String dstPath, GConst.GImageType imageType, int quality) {
		// With or without "@", the destination is always a file, never a resource.
		File f = new File(dstPath.startsWith("@") ? dstPath.substring(1) : dstPath);
		BufferedImage bi = ((AwtImage)src).getBufferedImage();
		try {
			if (imageType == GConst.GImageType.PNG) {
				ImageIO.write(bi, "png", f);
				return;
			}
			// JPEG holds no alpha: the image is drawn onto a white RGB one first.
			BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(bi, 0, 0, java.awt.Color.WHITE, null);
			// The first JPEG writer ImageIO offers is used.
			ImageWriter w = ImageIO.getImageWritersByFormatName("jpg").next();
			ImageWriteParam p = w.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// For example, quality 95 gives a compression quality of 0.95.
			p.setCompressionQuality(quality / 100f);
			try (OutputStream os = new java.io.FileOutputStream(f);
					ImageOutputStream ios = ImageIO.createImageOutputStream(os)) {
				w.setOutput(ios);
				w.write(null, new IIOImage(rgb, null, null), p);
			}
			w.dispose();
		} catch (Exception e) {
			this.log.EmitException(Log.LogLevel_Error, "cannot save image <" + dstPath + ">", e);
			throw new GException("Cannot save image <" + dstPath + ">");
		}
	}

	@Override
	public GSoundPlayer createSoundPlayer() {
		return new AwtSoundPlayer(this.log);
	}

	/** Images, fonts and players are released by their owners; nothing is held here. */
	@Override
	public void destroy() {
	}

	@Override
	public GMatrix createGTransform() {
		return new AwtMatrix();
	}
}
