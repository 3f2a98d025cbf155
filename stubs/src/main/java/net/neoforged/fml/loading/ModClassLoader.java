// Stand-in for the mod loader (NeoForge's FML loading), written for this project: defines the game's and mods' classes, run through Mixin.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class ModClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Left to the parent: the JDK's, Mixin's and ASM's classes. */
    private static final String[] PARENT_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm."
    };

    private static volatile ModClassLoader instance;

    private final IMixinTransformer transformer;

    public ModClassLoader(IMixinTransformer transformer) {
        super("mods", ClassLoader.getSystemClassLoader());
        this.transformer = transformer;
        instance = this;
    }

    /** The loader made by the Launcher, or null before it exists. */
    static ModClassLoader instance() {
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentClass(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = define(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private static boolean isParentClass(String name) {
        for (String p : PARENT_PACKAGES) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return ClassLoader.getPlatformClassLoader().getResource(name.replace('.', '/') + ".class") != null;
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        byte[] original;
        try (InputStream in = url.openStream()) {
            original = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        byte[] bytes = transformer.transformClassBytes(name, name, original);
        if (!Arrays.equals(bytes, original)) {
            System.err.println("[loader] mixins applied to " + name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
