// Stand-in for ijkplayer's IjkLibLoader (a native renderer library, not had here): the loader type IjkMediaPlayer takes.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
