// Stand-in for NeoForge's IConfigSpec: a config's values, filled from its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    // Puts defaults where the file's value is missing or invalid, sets the comments, then takes the values.
    void acceptConfig(CommentedConfig config);
}
