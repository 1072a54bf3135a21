package layaair.game.IMarket;

/** Stand-in for the game engine's runtime proxy interface (not the real library); the app calls no member. */
public interface IPluginRuntimeProxy {
}
