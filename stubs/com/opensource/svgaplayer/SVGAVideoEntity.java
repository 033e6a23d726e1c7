// Stand-in for SVGAPlayer's SVGAVideoEntity: the parsed animation. This stand-in does not decode SVGA
// files; the entity only records the source (asset name or URL) and a fixed timeline (frames at fps)
// that SVGAImageView plays against.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private static final int DEFAULT_FPS = 20;
    private static final int DEFAULT_FRAMES = 40;

    private final String source;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(String source) {
        this(source, DEFAULT_FPS, DEFAULT_FRAMES);
    }

    public SVGAVideoEntity(String source, int fps, int frames) {
        this.source = source;
        this.fps = fps > 0 ? fps : DEFAULT_FPS;
        this.frames = frames > 0 ? frames : DEFAULT_FRAMES;
    }

    /** Asset name or URL the entity was parsed from. */
    public String getSource() {
        return source;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** Play time of one loop in ms. */
    public long getDuration() {
        return frames * 1000L / fps;
    }
}
