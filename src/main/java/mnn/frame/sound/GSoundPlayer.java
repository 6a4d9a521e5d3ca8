/*
 * Interface for loading sounds under integer ids, playing them and releasing them.
 */
package mnn.frame.sound;

public interface GSoundPlayer {

	public void addSound(String filename, int id) ;
	public void playSound(int id, boolean overlab) ;
	public void destroy() ;

	public String getExt();

}
