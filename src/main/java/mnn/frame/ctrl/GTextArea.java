package mnn.frame.ctrl;

import java.util.ArrayList;

import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GDrawable;

/**
 * Control text area.<BR>
 * Shows a formatted text area with word wrapping. It is implemented with a default GDrawable, however it has
 * some setting methods (mainly from the "setTextXXX" group) that are not present in the interface.
 * 
 * @see mnn.frame.base.GFont
 * @see mnn.frame.canvas.GDrawable
 */
public class GTextArea implements GDrawable {
  
  private int x,y,w,h,padx,pady,offsetY;
  private String txt;
  private boolean verticalAlign;
  private boolean recalc;
  private ArrayList<String> rows = new ArrayList<String>();
  private float lineHeight;
  private GFont font;
  

  /**
   * Class constructor. The default font is undefined.
   */
  public GTextArea(){
    setTextPadding(4,4);
    setTextLineHeight(1.0F);
    recalc = true;
  }
  
  /**
   * Set the position of the text area.
   * @param   tx    x position
   * @param   ty    y position
   */  
  public void setTextPos(int tx, int ty){
    x = tx;
    y = ty;
    recalc = true;
  }
  
  /**
   * Set the size of the text area.
   * @param   tw    width
   * @param   th    height
   */
  public void setTextSize(int tw, int th){
    w = tw;
    h = th;
    recalc = true;
  }

  /**
   * Set the inner distance from the border of the text area. 
   * All rows are vertically centered inside the text area if vertical alignment is enabled.
   * @see #setTextVerticalAlign
   * @param   horizontal    horizontal padding
   * @param   vertical      vertical padding
   */
  public void setTextPadding(int horizontal, int vertical){
    padx = horizontal;
    pady = vertical;
    recalc = true;
  }
  
  /**
   * Set the height multiplication factor of the writing lines, default 1.0.
   * @param   factor    scaling factor
   */
  public void setTextLineHeight(float factor){
    lineHeight = factor;
    recalc = true;
  }
  
  /**
   * Sets the alignment style.
   * <ul><li> true: vertical alignment is enabled and text is positioned to the middle of the label height
   * <li> false: vertical alignment is disabled and text is drawn from the top of the label
   * </ul>
   * @param   va    vertical align
   */
  public void setTextVerticalAlign(boolean va){
    verticalAlign = va;
    recalc = true;
  }
  
  /**
   * Set the text.
   * @param   s     text
   */
  public void setText(String s){
    txt = s;
    recalc = true;
  }
  
  /**
   * Calculates text wrap.
   */
  private void process(GGraphics g){
    if(recalc){
      rows.clear();
      // Text is split on newlines first, so each forced line starts a new row; a null text would
      // fail here, so setText must be called before the first render.
      String[] lines = txt.split("\n");
      for(int i=0;i<lines.length;i++)
        process(g, lines[i]);
      if(verticalAlign)
        offsetY = h/2 + (int)((rows.size()>1) ? -((rows.size()-1) * lineHeight * g.getFontHeight()) / 2 : 0);
      else
        offsetY = pady;
      // recalc is never cleared, so the wrap is rebuilt on every render.
      return;
    }
  }
  
  /**
   * Calculates text wrap of a chosen line.
   * @param   g       graphics
   * @param   line    the line to process
   */
  private void process(GGraphics g, String line){
    // The usable width excludes the padding on both sides.
    int max_size = w - padx*2;
    int space_size = g.getTextWidth(" ");
    String[] parts = line.split(" ");
    int idx = 0;
    String cur_s = "";
    boolean first=true;
    for(int i=0;i<parts.length;i++){
      String word = parts[i];
      int size = g.getTextWidth(word);
      // A word that does not fit closes the current row; a word wider than the whole area still
      // gets a row of its own and is not split.
      if(idx + (first ? 0 : space_size) + size > max_size){
        rows.add(cur_s);
        // split(" ") never yields a single space, so this branch is never taken; consecutive
        // spaces produce empty parts instead.
        if(word.equals(" ")){
          cur_s="";
          idx = 0;
        }else{
          // A wrapped word starts the new row; the space before the next word is counted when
          // that word is added.
          idx = size;
          cur_s = word;
        }
      }else{
        if(first){
          first=false;
          cur_s += word;
          idx += size;
        }else{
          cur_s += " " + word;
          idx += (size + space_size);
        }
      }
    }
    // The last partial row is always added, so an empty line still yields one empty row.
    rows.add(cur_s);
  }
  
  /**
   * Set the font for drawing.
   * @param   f    font
   */
  public final void setTextFont(GFont f){
    font = f;
  }
  
  /**
   * Rendering of the text area.
   * @param   g     active graphics
   */
  public void render(GGraphics g){
    // The font is set before process so that text widths and the font height are measured with it.
    g.setFont(font);
    process(g);
    // The row pitch is the font height scaled by the line factor and truncated to an int; a height
    // of 16 with a factor of 1.5 gives 24.
    int k = (int)(g.getFontHeight() * lineHeight);
    for(int i=0;i<rows.size();i++)
      g.drawText(rows.get(i), x+padx, y+offsetY+k*i);
  }
  
  /**
   * Returns the X position of the text area.
   * @return  X position
   */
  public final int getX(){
    return x;
  }
  
  /**
   * Returns the Y position of the text area.
   * @return  Y position
   */
  public final int getY(){
    return y;
  }
  
  /**
   * Returns the W size of the text area.
   * @return  W size
   */
  public final int getW(){
    return w;
  }
  
  /**
   * Returns the H size of the text area.
   * @return  H size
   */
  public final int getH(){
    return h;
  }
  
  /**
   * Returns the number of rows after the text has been divided by words.
   * @return  rows amount
   */
  public final int getLineCount(){
    return rows.size();
  }

}
