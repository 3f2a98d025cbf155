// Stand-in for the mod loader (NeoForge's FML loading), written for this project: boots Mixin and starts the game through ModClassLoader.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\".*");

    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
            System.err.println("[loader] mixin config " + config + " added");
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        MixinService service = (MixinService) org.spongepowered.asm.service.MixinService.getService();
        ModClassLoader loader = new ModClassLoader(service.createTransformer());
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The config = "..." values of every [[mixins]] table in every META-INF/neoforge.mods.toml on the classpath. */
    private static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                // Lines are matched one at a time, so only a config = "..." line of its own under
                // [[mixins]] is found; NeoForge reads the file with a full TOML parser.
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMixins = line.startsWith("[[mixins]]");
                        continue;
                    }
                    Matcher m = CONFIG.matcher(line);
                    if (inMixins && m.matches()) {
                        configs.add(m.group(1));
                    }
                }
            }
        }
        return configs;
    }
}
