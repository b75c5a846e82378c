/*
 * Exercises loading the config file from disk: loadFrom writes the given text to the config path,
 * reloads and returns the live instance, and each case then checks both the loaded values and the
 * rewritten file. Load and get share static state with the rest of the suite, so the after-each
 * hook deletes the file and reloads defaults.
 */
package pridadex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 2: a bad, empty, old-version or out-of-range config file is read, clamped or reset and rewritten. */
class ConfigFileTest {
    private static HeavensVerdictConfig loadFrom(String json) throws IOException {
        Files.createDirectories(HeavensVerdictConfig.getPath().getParent());
        Files.writeString(HeavensVerdictConfig.getPath(), json);
        HeavensVerdictConfig.load();
        return HeavensVerdictConfig.get();
    }

    @AfterEach
    void restoreDefaults() throws IOException {
        Files.deleteIfExists(HeavensVerdictConfig.getPath());
        HeavensVerdictConfig.load();
    }

    @Test
    void emptyOrBrokenFilesAreResetToDefaultsAndRewritten() throws IOException {
        // An empty file and malformed JSON go through the same reset, and the rewritten file
        // carries the current version 3.
        for (String content : new String[] {"", "{ not json"}) {
            HeavensVerdictConfig config = loadFrom(content);
            assertEquals(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER, config.throwSpeedMultiplier);
            assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"configVersion\": 3"));
        }
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws IOException {
        // Deleting first makes load create the file rather than read one left behind.
        Files.deleteIfExists(HeavensVerdictConfig.getPath());
        HeavensVerdictConfig.load();
        assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"overchargeMaxStacks\": 20"));
    }

    @Test
    void olderVersionResetsOnlyTheNewerStormpathSettings() throws IOException {
        // From version 2 content, stormpathMinimumStacks is replaced by its default while
        // throwSpeedMultiplier 5.0 survives, so the reset is per setting, not the whole file.
        HeavensVerdictConfig config = loadFrom("{\"configVersion\": 2, \"stormpathMinimumStacks\": 50, \"throwSpeedMultiplier\": 5.0}");
        assertEquals(HeavensVerdictConfig.DEFAULT_STORMPATH_MINIMUM_STACKS, config.stormpathMinimumStacks);
        assertEquals(5.0, config.throwSpeedMultiplier);
        assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"configVersion\": 3"));
    }

    @Test
    void outOfRangeValuesAreClampedAndRewritten() throws IOException {
        // Each value shows a separate rule: throw speed 0.0 falls back to the default, scale 5000
        // is cut to the maximum, path width 4 becomes 5, max stacks -3 becomes 0, persistence 0
        // becomes 1 and density 999 becomes 200.
        HeavensVerdictConfig config = loadFrom("{\"configVersion\": 3, \"throwSpeedMultiplier\": 0.0, \"colossalSpearScale\": 5000.0,"
                + " \"stormpathPathWidth\": 4, \"overchargeMaxStacks\": -3, \"colossalSpearPersistenceSeconds\": 0, \"particleDensityPercent\": 999}");
        assertEquals(HeavensVerdictConfig.DEFAULT_THROW_SPEED_MULTIPLIER, config.throwSpeedMultiplier);
        assertEquals(HeavensVerdictConfig.MAX_COLOSSAL_SPEAR_SCALE, config.colossalSpearScale);
        assertEquals(5, config.stormpathPathWidth);
        assertEquals(0, config.overchargeMaxStacks);
        assertEquals(1, config.colossalSpearPersistenceSeconds);
        assertEquals(200, config.particleDensityPercent);
        // The clamped width, not the value read, is what gets written back.
        assertTrue(Files.readString(HeavensVerdictConfig.getPath()).contains("\"stormpathPathWidth\": 5"));
    }
}
