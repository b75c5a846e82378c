// Stand-in for Fabric Loader's Knot launcher: a Java agent applying the mods' mixin configs with Sponge Mixin.
package net.fabricmc.loader.impl.launch;

import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class StandInAgent {
    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        // Mixin logs its start-up lines at INFO on stdout; before the test runner takes over System.out,
        // stdout output corrupts Maven Surefire's channel, so send them to stderr.
        PrintStream stdout = System.out;
        System.setOut(System.err);
        try {
            MixinBootstrap.init();
            // Integrated single-player game: the configs' "client" mixins apply too.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (String config : FabricLoaderImpl.INSTANCE.mixinConfigs()) {
                Mixins.addConfiguration(config);
            }
            // MixinEnvironment.gotoPhase is not public.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not move Mixin to its DEFAULT phase", e);
        } finally {
            System.setOut(stdout);
        }
        IMixinTransformer transformer = StandInMixinService.transformer();
        if (transformer == null) {
            throw new IllegalStateException("Mixin did not offer a transformer to " + StandInMixinService.class.getName());
        }
        // Only classes loaded after this point are mixed; Knot mixes every class it loads.
        inst.addTransformer(new MixinClassFileTransformer(transformer));
    }

    private static final class MixinClassFileTransformer implements ClassFileTransformer {
        /** A truncated class file: the JVM refuses it, so a class Mixin failed on cannot load unmixed. */
        private static final byte[] UNLOADABLE = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};

        private final IMixinTransformer transformer;

        MixinClassFileTransformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (className == null || loader == null || redefined != null) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                return transformed == null || transformed == bytes ? null : transformed;
            } catch (Throwable t) {
                // The JVM would swallow this and load the class unmixed: report it and make the class unloadable.
                System.err.println("[StandInAgent] Mixin failed on class " + name + "; it is made unloadable:");
                t.printStackTrace();
                return UNLOADABLE;
            }
        }
    }
}
