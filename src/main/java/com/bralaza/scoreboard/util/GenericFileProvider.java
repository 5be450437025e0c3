/*
 * Subclass of the androidx FileProvider with no added behavior.
 */
package com.bralaza.scoreboard.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
