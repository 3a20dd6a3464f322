/*
 * Holds one process-wide Context, set by Initialize, and turns fixed resource names into ids by
 * looking them up with getIdentifier in the app's own package. The integer getters go one step
 * further and read the value behind the id. Initialize must run before getInstance, which throws
 * otherwise.
 */
package com.pelberex.resources;

import android.content.Context;

/**
 * The app's own resources that the notification code uses, looked up by name in the app's package.
 */
public class ProvidedResources {

    private static ProvidedResources instance = null;

    private final Context context;

    private ProvidedResources(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance and replaces the old one, so a caller that kept the earlier
     * instance from getInstance keeps the earlier context.
     */
    public static void Initialize(Context context) {
        instance = new ProvidedResources(context);
    }

    /**
     * @return the ProvidedResources instance.
     * @throws IllegalStateException if Initialize has not run.
     */
    public static ProvidedResources getInstance() {
        if (instance == null)
            throw new IllegalStateException("ProvidedResources not initialized");

        return instance;
    }

    /** Returns the package name of the app, which holds the resources. */
    public String getBundleName() {
        return context.getPackageName();
    }

    private int getId(String name, String type) {
        // getIdentifier gives 0 when the package has no resource of that name and type, so each id
        // getter returns 0 for a missing resource rather than throwing.
        return context.getResources().getIdentifier(name, type, getBundleName());
    }

    private int getInteger(String name) {
        // For a missing name the id is 0 and Resources.getInteger throws NotFoundException, so the
        // integer getters fail where the id getters quietly give 0.
        return context.getResources().getInteger(getId(name, "integer"));
    }

    public int get_layout_notification_collapsed() {
        return getId("notification_collapsed", "layout");
    }

    public int get_id_notification_title() {
        return getId("notification_title", "id");
    }

    public int get_id_notification_text() {
        return getId("notification_text", "id");
    }

    public int get_id_notification_collapsed_background_id() {
        return getId("notification_collapsed_background_id", "id");
    }

    public int get_id_notification_collapsed_icon_left_id() {
        return getId("notification_collapsed_icon_left_id", "id");
    }

    public int get_id_notification_collapsed_icon_right_id() {
        return getId("notification_collapsed_icon_right_id", "id");
    }

    public int getNotificationSmallIconId() {
        return getId("notification_small_icon", "drawable");
    }

    public int getNotificationCollapsedBackgroundId() {
        return getId("notification_collapsed_background", "drawable");
    }

    public int getNotificationCollapsedIconLeftId() {
        return getId("notification_collapsed_icon_left", "drawable");
    }

    public int getNotificationCollapsedIconRightId() {
        return getId("notification_collapsed_icon_right", "drawable");
    }

    public int getNotificationIconColor() {
        return getInteger("notification_icon_color");
    }

    public int getNotificationLightsColor() {
        return getInteger("notification_lights_color");
    }

    public int getNotificationLightsOn() {
        return getInteger("notification_lights_on");
    }

    public int getNotificationLightsOff() {
        return getInteger("notification_lights_off");
    }
}
