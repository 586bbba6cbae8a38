package com.braderio.trailog.ui.library;

import kotlin.jvm.functions.Function0;

public final class MenuItem {
    public final String title;
    public final String icon;
    public final Boolean checked;
    public final boolean enabled;
    public final boolean danger;
    public final Function0 onClick;

    // A set bit in $default leaves that argument at its default value
    public MenuItem(String title, String icon, Boolean checked, boolean enabled, Function0 onClick, int $default) {
        this.title = title;
        this.icon = ($default & 2) != 0 ? null : icon;
        this.checked = ($default & 4) != 0 ? null : checked;
        this.enabled = ($default & 8) != 0 ? true : enabled;
        // danger has no argument of its own: it is on unless bit 0x10 is set
        this.danger = ($default & 0x10) == 0;
        this.onClick = onClick;
    }

}
