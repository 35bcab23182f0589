/*
 * Declares the app's custom permission names as string constants inside a nested permission class.
 */
package cr.duit.apps.JetBox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cr.duit.apps.JetBox.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="cr.duit.apps.JetBox.permission.MAPS_RECEIVE";
    }
}
