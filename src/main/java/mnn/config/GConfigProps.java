/*
 * Holds configuration as string key/value pairs in a java.util.Properties, which the constructor
 * loads from a file and save writes back. Typed getters and setters convert through strings:
 * booleans through Boolean, numbers through Integer, enums through constant names. A static
 * instance must load its file and refuses to save. A non-static one starts empty when the file
 * cannot be opened. Files are opened only through the two overridable open methods.
 */
package mnn.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import mnn.frame.base.GException;
import mnn.util.log.Log;

public class GConfigProps implements GConfig {
	private Log log;
	private String path;
	private Properties props;
	/**
	 * When true, a failed open is fatal and every save throws.
	 */
	private boolean isStatic;
	
	public GConfigProps(Log log, String path, boolean load, boolean isStatic) throws Exception {
		this.log = log;
		this.path = path;
		props = new Properties();
		this.isStatic = isStatic;
		if (load) {
			InputStream is = null;
			boolean opened = false;
			try {
				is = openFileInput(path, isStatic);
				opened = true;
			} catch (Exception e) {
				// a missing static file is an error, a missing writable one is not
				if (isStatic) {
					throw e;
				}
				return;
			} finally {
				// props.load runs only on a successful open, and its exceptions leave the
				// constructor after the stream is closed.
				if (opened) {
					try {
						props.load(is);
					} finally {
						try {is.close(); } catch (Exception ei) {}
					}
				}
			}
		}
	}
	

	@Override
	public String getCfgString(String name, String def, boolean isRequired) {
		return props.getProperty(name, def);
	}

	@Override
	public void setCfgString(String name, String v) {
		props.setProperty(name, v);
	}

	@Override
	public boolean getCfgBoolean(String name, boolean def, boolean isRequired) {
		String v = props.getProperty(name);
		if (v != null) {
			// parseBoolean gives true only for "true" in any letter case, so "yes" or "1" reads as
			// false.
			return Boolean.parseBoolean(v);
		} else return def;
	}
	
	@Override
	public <T extends Enum<T>> T getCfgEnum(String name, T def, boolean isRequired) {
		// def must be non-null, since its name is the fallback string and its class picks the enum
		// type; a stored name matching no constant returns def.
		String vs = getCfgString(name, def.toString(), isRequired);
		T v = null;
		try {
			v = Enum.valueOf(def.getDeclaringClass(), vs);
		} catch (Exception e) {}
		if (v == null) v = def;
		return v;
	}

	@Override
	public int getCfgNumber(String name, int def, boolean isRequired) {
		String vs = getCfgString(name, String.valueOf(def), isRequired);
		if (vs != null) {
			// A stored value such as "12a" makes parseInt throw NumberFormatException to the
			// caller.
			return Integer.parseInt(vs);
		} else return def;
	}

	@Override
	public void setCfgBoolean(String name, boolean v) {
		props.setProperty(name, Boolean.toString(v));
	}
	
	@Override
	public void setCfgEnum(String name, Enum<?> v) {
		setCfgString(name, v.toString());
	}

	@Override
	public void setCfgNumber(String name, int v) {
		setCfgString(name, String.valueOf(v));
	}
	
	@Override
	public void save() throws GException {
		if (isStatic) {
			throw new GException("cannot save static file <" + path + ">");
		}
		try {
			OutputStream io = openFileOutput(path);
			// The stream is closed whether store succeeds or not; a failure is logged and rethrown
			// as a GException.
			try {
				props.store(io, "");
			} finally {
				io.close();
			}
		} catch (Exception e) {
			log.EmitException(Log.LogLevel_Error, "cannot save <" + path + ">", e);
			throw new GException("Cannot save <" + path + ">");
		}
	}

	/**
	 * Overridable hook; this default opens a plain file and does not use isStatic.
	 */
	protected InputStream openFileInput(String path, boolean isStatic) throws Exception {
		return new FileInputStream(path);
	}
	
	protected OutputStream openFileOutput(String path) throws Exception {
		// false truncates any existing file, so save replaces the whole content.
		return new FileOutputStream(path, false);
	}
	
	@Override
	public void destroy() {
		// After destroy, any getter or setter throws NullPointerException.
		props = null;
	}
}
