package com.telderia.tank;

import java.security.Permission;

/**
 * Lets a test follow a path that ends in System.exit up to that call: the exit is refused, so the
 * test JVM lives on, and noted.
 */
final class ExitGuard extends SecurityManager {
    private boolean exited;

    /**
     * Every other permission check passes, so installing this manager changes only the exit
     * behaviour.
     */
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkExit(int status) {
        exited = true;
        // The flag is set before the throw, and the throw is what refuses the exit.
        throw new SecurityException("System.exit(" + status + ")");
    }

    /** Runs the action and tells whether it called System.exit. */
    static boolean exits(Runnable action) {
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        try {
            action.run();
        } catch (SecurityException refused) {
            // the refused exit ends the action here, as the exit would have
        } finally {
            // Removed in finally, so an action that fails does not leave exit blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        return guard.exited;
    }
}
