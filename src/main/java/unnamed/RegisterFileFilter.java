/*
 * Shows directories so the user can navigate, and otherwise only files whose full path ends with
 * "MM3-WebAssistantRegister.txt".
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RegisterFileFilter extends FileFilter {
  public RegisterFileFilter(LicenseManager manager) {
  }

  public final boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }
    String ext = file.toString();
    return ext.endsWith("MM3-WebAssistantRegister.txt");
  }

  public final String getDescription() {
    return "MM3-WebAssistantRegister.txt";
  }
}
