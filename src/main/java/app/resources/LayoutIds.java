/*
 * Holds one integer constant for the about screen's layout resource.
 */
package app.resources;

public final class LayoutIds {

    public static final int aboutLayoutId = 2131427397; //pz_about_layout
}
