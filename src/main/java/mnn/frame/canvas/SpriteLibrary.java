/*
 * Cuts a sprite sheet into a grid of nc columns by nr rows of dx by dy images, indexed as
 * [column][row]. The source is first copied into a new image, and each cell is copied out of that
 * copy. The copy is then destroyed, so only the cell images are kept, and destroy releases those.
 */
package mnn.frame.canvas;

import mnn.frame.base.GFactory;
import mnn.frame.base.GImage;

public class SpriteLibrary
{
    private int dx, dy;
    private int nc, nr;
    private GImage image;
    private GImage[][] images;

    public SpriteLibrary(GImage _image, int _dx, int _dy, int _nc, int _nr)
    {
        dx = _dx;
        dy = _dy;
        nc = _nc;
        nr = _nr;

        // save original image
        image = GFactory.createGImage(_image.getWidth(), _image.getHeight());
        image.getGGraphics().drawImage(_image, 0, 0);

        // create parts
        images = new GImage[nc][nr];
        for (int j = 0; j < nr; ++j)
        {
            for (int i = 0; i < nc; ++i)
            {
                // create part [i,j]
                int srcX = i * dx;
                int srcY = j * dy;

                GImage img = GFactory.createGImage(dx, dy);
                img.getGGraphics().drawImage(image, 0, 0, dx, dy, srcX, srcY, dx, dy);
                images[i][j] = img;
            }
        }

        // destroy original image
        image.destroy();
        image = null;
    }

    public final GImage getImage(int c, int r)
    {
        return images[c][r];
    }

    public final GImage getImage(int id)
    {
        // Ids run row by row: with nc 4, id 6 is column 6 % 4 = 2, row 6 / 4 = 1.
        return getImage(id % nc, id / nc);
    }

    public final int getNC()
    {
        return nc;
    }

    public final int getNR()
    {
        return nr;
    }

    public final int getDX()
    {
        return dx;
    }

    public final int getDY()
    {
        return dy;
    }

    public final void destroy()
    {
        // release original image
        if (image != null)
        {
            image.destroy();
            image = null;
        }

        // release images
        for (int j = 0; j < nr; ++j)
        {
            for (int i = 0; i < nc; ++i)
            {
                // Released cells are set to null, so a second destroy skips them.
                if (images[i][j] != null)
                {
                    images[i][j].destroy();
                    images[i][j] = null;
                }
            }
        }
    }
}
