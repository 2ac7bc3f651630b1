/*
 * Holds one mutable static int used as an image resource identifier.
 */
package app.viewmodel;

public abstract class ResourceIds {

    public static int imageResId = 2131231233;

}
