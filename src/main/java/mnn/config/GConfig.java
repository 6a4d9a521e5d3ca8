/*
 * Declares named configuration values with typed getters and setters, where each getter takes a
 * default and a required flag, plus save and destroy for the backing store.
 */
package mnn.config;

public interface GConfig {
	public String getCfgString(String name, String def, boolean isRequired);
	public void setCfgString(String name, String value);
	
	public boolean getCfgBoolean(String name, boolean def, boolean isRequired);
	public void setCfgBoolean(String name, boolean value);
	
	public <T extends Enum<T>> T getCfgEnum(String name, T def, boolean isRequired);
	public void setCfgEnum(String name, Enum<?> value);
	
	public int getCfgNumber(String name, int def, boolean isRequired);
	public void setCfgNumber(String name, int value);
	
	public void save();
	public void destroy();
}
