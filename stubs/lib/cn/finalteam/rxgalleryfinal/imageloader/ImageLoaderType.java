// Stand-in for rxgalleryfinal (cn.finalteam.rxgalleryfinal), which no registry serves: the image
// loader choice the builder takes.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    /**
     * Only FRESCO is defined here; rxgalleryfinal's enum also offers GLIDE and PICASSO, among
     * others.
     */
    FRESCO
}
