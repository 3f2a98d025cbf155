// Stand-in for NeoForge's mod loading inside the game (written for this project): finds each mod by its
// META-INF/neoforge.mods.toml, constructs its @Mod class with the mod bus and the dist, and lists the mod ids.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    /**
     * Only single-line modId = "…" entries match, while NeoForge parses the whole TOML file.
     */
    private static final Pattern MOD_ID = Pattern.compile("\\s*modId\\s*=\\s*\"([^\"]+)\".*");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private ModLoader() {}

    /** The modId of every mod on the class path. */
    public static List<String> modIds() throws IOException {
        List<String> ids = new ArrayList<>();
        for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources(TOML))) {
            try (InputStream in = toml.openStream()) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    Matcher m = MOD_ID.matcher(line);
                    if (m.matches()) ids.add(m.group(1));
                }
            }
        }
        return ids;
    }

    /** Constructs every mod's @Mod class, handing each constructor parameter the bus or the dist by its type. */
    public static void load(IEventBus modBus, Dist dist) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources(TOML))) {
            for (String name : modClasses(toml)) {
                // Takes the first declared constructor, and every parameter that is not a Dist
                // gets the bus, so a ModContainer parameter, which NeoForge supports, makes
                // newInstance fail.
                Constructor<?> ctor = Class.forName(name, true, loader).getDeclaredConstructors()[0];
                Object[] args = new Object[ctor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = ctor.getParameterTypes()[i] == Dist.class ? dist : modBus;
                }
                ctor.setAccessible(true);
                ctor.newInstance(args);
                System.err.println("[loader] constructed mod class " + name);
            }
        }
    }

    /** The classes annotated @Mod in the class-path root that holds this mods.toml. */
    private static List<String> modClasses(URL toml) throws Exception {
        List<String> found = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (var e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(e)) { check(in.readAllBytes(), found); }
                    }
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    check(Files.readAllBytes(p), found);
                }
            }
        }
        return found;
    }

    private static void check(byte[] bytes, List<String> found) {
        ClassReader reader = new ClassReader(bytes);
        // The @Mod value and its dist element are never read, so a client-only mod loads for
        // either Dist, unlike NeoForge.
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_ANNOTATION.equals(descriptor)) found.add(reader.getClassName().replace('/', '.'));
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}
