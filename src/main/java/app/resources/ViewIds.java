/*
 * Holds three integer view identifiers for the about screen's reply area, return button and banner
 * container.
 */
package app.resources;

public final class ViewIds {

    public static final int replyLayoutId = 2131296294; //reply_Layout

    public static final int aboutRtnButtonId = 2131296286; //about_rtnButton

    public static final int adLayoutAboutGdtId = 2131296287; //adLayout_about_gdt

}
