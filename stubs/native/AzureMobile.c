/* Stand-in for the game's native library AzureMobile: empty, built by the build for this machine so System.loadLibrary finds it. */
