// Stand-in for Minecraft's net.minecraft.world.level.gamerules.GameRules: the world's rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public final class GameRules {
    public static final Rule<Boolean> MOB_DROPS = new Rule<>("doMobLoot", true);
    private final Map<Rule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Rule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }

    public record Rule<T>(String name, T defaultValue) {
    }
}
