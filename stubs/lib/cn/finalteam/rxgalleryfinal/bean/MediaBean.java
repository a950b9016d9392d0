// Stand-in for rxgalleryfinal (cn.finalteam.rxgalleryfinal), which no registry serves: one picked
// image, with the path of its cropped copy when cropping was asked for.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {

    private final String originalPath;
    private String cropPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }
}
