// Stand-in for Fabric API's FabricDataGenerator: what a data generator entrypoint is given.
package net.fabricmc.fabric.api.datagen.v1;

/**
 * No methods here, unlike Fabric's, which offers createPack.
 */
public final class FabricDataGenerator {
}
