/*
 * Static wrapper that opens an InputStream on a file path through Files.newInputStream and passes
 * the options along. I/O failures propagate as IOException.
 */
package app.billing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public abstract class PathInputStreams {
    public static InputStream newInputStream(Path path, OpenOption[] openOptionArr) throws IOException {
        return Files.newInputStream(path, openOptionArr);
    }
}
