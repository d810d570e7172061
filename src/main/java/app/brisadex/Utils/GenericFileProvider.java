/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package app.brisadex.Utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
