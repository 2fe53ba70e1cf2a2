// Stand-in for the Paper server API, written for this plugin's tests and console server; not the real Paper/Bukkit code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

/** A root section that can be written to a file; the format is up to the subclass. */
public abstract class FileConfiguration extends MemorySection {

    protected FileConfiguration() {
        super("");
    }

    /** Writes the whole tree, creating missing parent folders. */
    public void save(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) Files.createDirectories(dir.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    protected abstract String saveToString();
}
