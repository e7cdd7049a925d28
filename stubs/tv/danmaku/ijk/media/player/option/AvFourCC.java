/* Stand-in for the ijkplayer class of this name (not served by any registry): pixel-format FourCC codes. */
package tv.danmaku.ijk.media.player.option;

public class AvFourCC {
    /** 'R','V','1','6' packed little-endian. */
    public static final int SDL_FCC_RV16 = 'R' | ('V' << 8) | ('1' << 16) | ('6' << 24);
}
