// Stand-in for the 2D engine's buildable texture atlas interface: place the sources, load, mark for upload.
package app.media;

public interface TextureTask {

    void build(Dimensions packer) throws Dimensions.BuildException;

    void load();

    void setUploadRequired(boolean uploadRequired);
}
