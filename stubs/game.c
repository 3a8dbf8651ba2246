/* Stand-in for the Cocos2d-x game's native library "game", which Main loads: the engine is not
 * rebuilt here, so the library is empty and only lets System.loadLibrary("game") succeed. */
