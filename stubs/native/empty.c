/* Stand-in for the native OpenConnect and stoken libraries: empty, so that System.loadLibrary succeeds. */
