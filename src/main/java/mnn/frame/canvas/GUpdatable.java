/*
 * Contract for objects whose update step returns a boolean result.
 */
package mnn.frame.canvas;

public interface GUpdatable
{
    public boolean update();
}
