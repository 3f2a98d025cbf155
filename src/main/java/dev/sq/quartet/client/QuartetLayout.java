package dev.sq.quartet.client;

import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import dev.sq.quartet.StarQuartet;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The quartet's screen layout: how many screens there are (2..8) and which
 * content each one shows.
 *
 * <p>Content is stored as a skill token {@code s:<skill-set-namespace>:<skill-index>},
 * as {@link #PREVIEW}, or as one of the legacy content names. Content that does
 * not resolve falls back to {@link #PREVIEW}.
 *
 * <p>Stored in {@code <gameDir>/config/star_quartet.properties}.
 */
public final class QuartetLayout {

    /** The placeholder content value. */
    public static final String PREVIEW = "preview";

    // ---- Legacy content keys ----
    //
    // Older content names, resolved to a skill by an id fragment in legacy().
    public static final String STAR         = "the_shooting_star";
    public static final String GUNGNIR      = "gungnir";
    public static final String SEVEN_STARS  = "seven_stars";
    public static final String TESSERACT    = "tesseract";
    public static final String HALLEY       = "halley";

    public static final int MIN_SCREENS = 2;
    public static final int MAX_SCREENS = 8;

    private static final String FILE_NAME = "star_quartet.properties";
    private static final String TOKEN_PREFIX = "s:";

    private static boolean loaded;
    private static int screens = 4;
    private static String[] slots = {PREVIEW, PREVIEW, PREVIEW, PREVIEW};

    private QuartetLayout() {}

    // ---- tokens ----

    /**
     * The token for {@code skill}, or {@code null} when the skill has no skill
     * set or no index in it.
     */
    public static String token(Skill skill) {
        if (skill == null) return null;
        try {
            SkillSet set = SkillSet.of(skill);
            if (set == null) return null;
            int index = SkillSet.indexOf(skill);
            if (index < 0) return null;
            // Example: namespace "demo" and index 2 give "s:demo:2".
            return TOKEN_PREFIX + set.namespace() + ":" + index;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Normalizes any content value to its token. */
    public static String tokenOf(String content) {
        return token(skill(content));
    }

    /**
     * The skill a content value points at, or {@code null} for {@link #PREVIEW}
     * and for any value that does not resolve. Accepts both token strings and
     * the legacy names.
     */
    public static Skill skill(String content) {
        if (content == null || PREVIEW.equals(content)) return null;
        try {
            if (content.startsWith(TOKEN_PREFIX)) {
                String tail = content.substring(TOKEN_PREFIX.length());
                // The last colon splits, so a namespace may itself hold colons: "s:a:b:3" is
                // namespace "a:b", index 3. An empty namespace or empty index is rejected. A
                // non-numeric index throws, which the catch turns into null.
                int cut = tail.lastIndexOf(':');
                if (cut <= 0 || cut == tail.length() - 1) return null;
                return SkillSet.byIndex(tail.substring(0, cut),
                        Integer.parseInt(tail.substring(cut + 1).trim()));
            }
            return legacy(content);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Legacy content names to the first skill whose id contains the matching
     * fragment.
     */
    private static Skill legacy(String content) {
        String fragment;
        switch (content) {
            case STAR:        fragment = "shooting_star";     break;
            case GUNGNIR:     fragment = "gungnir";           break;
            case SEVEN_STARS: fragment = "seven";             break;
            case TESSERACT:   fragment = "tesseract";         break;
            case HALLEY:      fragment = "halley";            break;
            default: return null;
        }
        // The first match in skills() order wins, and any id merely containing the fragment
        // matches.
        for (Skill skill : skills()) {
            // A null id counts as empty, so it never matches.
            String id = skill.id() == null ? "" : skill.id();
            if (id.toLowerCase(Locale.ROOT).contains(fragment)) return skill;
        }
        return null;
    }

    // ---- the skill list ----

    /** Every skill of every visible skill set. */
    public static List<Skill> skills() {
        return skillsOf(null);
    }

    /**
     * The skills of the visible skill sets for {@code namespace}
     * ({@code null} for all of them).
     */
    public static List<Skill> skillsOf(String namespace) {
        List<Skill> out = new ArrayList<>();
        try {
            for (SkillSet set : namespace == null ? SkillSet.all() : SkillSet.all(namespace)) {
                // A null set is skipped along with hidden ones, as is each null skill below.
                if (set == null || set.hidden) continue; // hidden sets are skipped
                for (Skill skill : set.skills) if (skill != null) out.add(skill);
            }
        } catch (Throwable t) {
            // A registry failure gives an empty list, so defaults() becomes all PREVIEW and
            // options() only PREVIEW.
            StarQuartet.LOGGER.warn("[Star Quartet] skill registry unavailable", t);
        }
        return out;
    }

    // ---- read ----

    public static synchronized int screens() {
        ensureLoaded();
        return screens;
    }

    /** Stored content for {@code index}; {@link #PREVIEW} out of range. */
    public static synchronized String content(int index) {
        ensureLoaded();
        // slots.length always equals screens after a load, resize or reset.
        return index >= 0 && index < slots.length ? slots[index] : PREVIEW;
    }

    /** A copy of every stored slot. */
    public static synchronized String[] snapshot() {
        ensureLoaded();
        return slots.clone();
    }

    /**
     * Content actually shown for {@code index}: {@link #PREVIEW} whenever the
     * stored content does not resolve.
     */
    public static synchronized String effective(int index) {
        String s = content(index);
        // Re-resolved on every call, so content whose skill is no longer registered shows as
        // PREVIEW without rewriting the file.
        return available(s) ? s : PREVIEW;
    }

    // ---- write ----

    public static synchronized void setScreens(int count) {
        ensureLoaded();
        // Example: 10 becomes 8 and 0 becomes 2.
        int clamped = Math.max(MIN_SCREENS, Math.min(MAX_SCREENS, count));
        // An unchanged count does not rewrite the file.
        if (clamped == screens) return;

        String[] next = new String[clamped];
        for (int i = 0; i < clamped; i++) {
            // Growing pads new slots with PREVIEW, so 4 to 6 keeps slots 0..3. Shrinking drops the
            // trailing slots.
            next[i] = i < slots.length ? slots[i] : PREVIEW;
        }
        screens = clamped;
        slots = next;
        save();
    }

    public static synchronized void setContent(int index, String content) {
        ensureLoaded();
        // An out-of-range index is ignored and nothing is saved.
        if (index < 0 || index >= slots.length) return;
        // Unresolved content is stored as PREVIEW, not as given.
        slots[index] = available(content) ? content : PREVIEW;
        save();
    }

    /** Restore the default layout: four screens with {@link #defaults()}. */
    public static synchronized void reset() {
        screens = 4;
        slots = defaults();
        save();
    }

    /**
     * The default four slots: the first three skills of the
     * {@code shooting_star_demo} sets (or of all sets when that has none) and
     * {@link #PREVIEW}; all {@link #PREVIEW} when fewer than three skills exist.
     */
    public static String[] defaults() {
        List<Skill> primaries = skillsOf("shooting_star_demo");
        if (primaries.isEmpty()) primaries = skills();
        return primaries.size() >= 3
                ? new String[]{token(primaries.get(0)), token(primaries.get(1)), token(primaries.get(2)), PREVIEW}
                : new String[]{PREVIEW, PREVIEW, PREVIEW, PREVIEW};
    }

    // ---- labels ----

    /** {@link #PREVIEW} first, then every skill's token. */
    public static List<String> options() {
        List<String> out = new ArrayList<>();
        out.add(PREVIEW);
        for (Skill skill : skills()) {
            String token = token(skill);
            if (token != null) out.add(token);
        }
        return out;
    }

    /** True when {@code content} is {@link #PREVIEW} or resolves to a skill. */
    public static boolean available(String content) {
        return content != null && (PREVIEW.equals(content) || skill(content) != null);
    }

    /** True for available content or one of the five legacy names. */
    public static boolean known(String content) {
        return available(content) || content != null && (STAR.equals(content)
                || GUNGNIR.equals(content) || SEVEN_STARS.equals(content)
                || TESSERACT.equals(content) || HALLEY.equals(content));
    }

    /** The skill's tier; empty for {@link #PREVIEW} and unresolved content. */
    public static String tag(String content) {
        Skill skill = skill(content);
        if (skill == null) return "";
        String tier = skill.tier();
        return tier == null ? "" : tier;
    }

    /** Upper-case display name. */
    public static String name(String content) {
        Skill skill = skill(content);
        if (skill == null) return PREVIEW.toUpperCase(Locale.ROOT);
        String title = skill.title();
        return title == null ? "" : title.toUpperCase(Locale.ROOT);
    }

    /** The skill's colour, or a default accent when the content does not resolve. */
    public static int accent(String content) {
        Skill skill = skill(content);
        // RGB without alpha. The overlay ORs in full alpha for the accent square.
        return skill == null ? 0x9BE8FF : skill.color();
    }

    /** Display label, preserving the skill title's casing. */
    public static String uiLabel(String content) {
        Skill skill = skill(content);
        if (skill == null) {
            return Component.translatable("gui.star_quartet.content.preview").getString();
        }
        String title = skill.title();
        return title == null ? content : title;
    }

    // ---- persistence ----

    private static Path file() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config").resolve(FILE_NAME);
    }

    /** Loads the layout once, on first use. */
    private static void ensureLoaded() {
        if (loaded) return;
        // Set before loading, so a failed load is not retried on every call.
        loaded = true;
        try {
            load();
        } catch (Throwable t) {
            // An unreadable file falls back to the defaults.
            screens = 4;
            slots = defaults();
        }
    }

    private static void load() throws Exception {
        Path path = file();
        if (!Files.exists(path)) {
            screens = 4;
            slots = defaults();
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            props.load(in);
        }

        int count;
        try {
            // A missing or non-numeric count gives 4, then it is clamped like setScreens.
            count = Integer.parseInt(props.getProperty("screens", "4").trim());
        } catch (NumberFormatException e) {
            count = 4;
        }
        count = Math.max(MIN_SCREENS, Math.min(MAX_SCREENS, count));

        String[] loadedSlots = new String[count];
        for (int i = 0; i < count; i++) {
            // A missing slot is PREVIEW. A legacy name that resolves is kept as that name, not
            // converted to a token.
            String content = props.getProperty("slot." + i, PREVIEW).trim();
            loadedSlots[i] = available(content) ? content : PREVIEW;
        }
        screens = count;
        slots = loadedSlots;
    }

    private static void save() {
        try {
            Path path = file();
            Files.createDirectories(path.getParent());
            // A fresh Properties is written, so slot keys past the current count are not carried
            // over.
            Properties props = new Properties();
            props.setProperty("screens", Integer.toString(screens));
            for (int i = 0; i < screens; i++) {
                props.setProperty("slot." + i, slots[i]);
            }
            // newOutputStream truncates any existing file.
            try (OutputStream out = Files.newOutputStream(path)) {
                props.store(out, "Star Quartet screen layout (H menu -> the Stellar Quartet row)");
            }
        } catch (Throwable t) {
            // A failed save is logged, never thrown to the caller.
            StarQuartet.LOGGER.warn("[Star Quartet] could not save the screen layout", t);
        }
    }
}
