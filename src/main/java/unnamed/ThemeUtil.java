package unnamed;

import java.awt.Component;

/**
 * Tells whether the desktop draws the Windows XP visual style, for which some panels paint a
 * gradient instead of flat grey.
 */
public class ThemeUtil {

    public static boolean isXpTheme(Component component) {
        // The property exists only on Windows; elsewhere it is null.
        return Boolean.TRUE.equals(component.getToolkit().getDesktopProperty("win.xpstyle.themeActive"));
    }
}
