/*
 * Name-keyed image cache over the subclass's loadImage. getImage(name, false) returns the cached
 * image or loads and caches it, while true always loads without caching. fetchImage(name, true)
 * acts like getImage(name, false); with false it removes and returns any cached copy, or else
 * loads one without caching.
 */
package images;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache
{

  protected final Hashtable cache;

  public ImageCache()
  {
    this.cache = new Hashtable();
  }

  protected abstract Image loadImage(String name) throws IOException;

  public final Image getImage(String name, boolean isSpare) throws IOException
  {
    Image image;
    if (isSpare)
      image = null;
    else
      image = (Image) cache.get(name);

    if (image == null)
    {
      image = loadImage(name);
      if (!isSpare)
        cache.put(name, image);
    }

    return image;
  }

  public final Image fetchImage(String name, boolean keepCache) throws IOException
  {
    Image image;
    if (keepCache)
    {
      image = (Image) cache.get(name);
    } else
    {
      image = (Image) cache.remove(name);
    }

    if (image == null)
      image = getImage(name, !keepCache);

    return image;
  }
}
