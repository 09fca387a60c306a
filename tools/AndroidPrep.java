// Build step run by pom.xml (exec-maven-plugin) before kotlinc: the parts of an Android build that
// Maven has no plugin for here. Usage: java -cp 'target/tools/*' tools/AndroidPrep.java <basedir> <framework-res.apk>
//  1. stages src/main/java into target/src-main, leaving out tools/excluded-sources.txt;
//  2. jetifies the AARs that still use android.support (Parse, AHBottomNavigation), unpacks every AAR,
//     puts its classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
//  3. runs Debian's aapt over src/main/res and the AARs' res: R.java and target/resources.ap_;
//  4. rewrites the kotlin-android-extensions compiler plugin for the plain (not embeddable) compiler;
//  5. writes Robolectric's test_config.properties.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Both paths are set at the start of main and read by every helper below, so the helpers work
     * only after main has assigned them; target is always base/target.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        stageSources();
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Set<String> mainAars = new HashSet<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            Path dir = unpack(aar, target.resolve("classes"));
            Path res = dir.resolve("res");
            // Libraries with no res directory, or an empty one, are left out, so aapt gets no -S
            // for them.
            if (Files.isDirectory(res) && !list(res).isEmpty()) resDirs.add(res);
            Path rTxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt add their manifest package; these become
            // aapt's --extra-packages, so an R class is written in each of those packages as well
            // as the app's.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        // AARs are matched to aars/main by file name, so a library present in both folders is
        // unpacked only into target/classes.
        for (Path aar : list(target.resolve("aars/all"))) {
            if (!mainAars.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"));
        }
        // Removes .kotlin_module files that test-only jars put under META-INF; when that directory
        // does not exist, the walk throws NoSuchFileException and the step is skipped.
        try (Stream<Path> s = Files.walk(target.resolve("test-classes/META-INF"))) {
            for (Path p : s.filter(p -> p.toString().endsWith(".kotlin_module")).collect(Collectors.toList())) Files.delete(p);
        } catch (NoSuchFileException ignored) { }
        // Must come after the unpacking loops, because resDirs and packages are filled by them.
        aapt(args[1], resDirs, packages);
        remapPlugin();
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=com.beldetor.MindShift"), StandardCharsets.UTF_8);
    }

    /**
     * A missing directory yields an empty list instead of an exception; sorting keeps the AAR
     * order, and with it the -S order and jar overwrite order, the same on every run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void stageSources() throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("src-main");
        List<String> excluded = new ArrayList<>();
        Path list = base.resolve("tools/excluded-sources.txt");
        // Blank lines and lines starting with # are ignored; every other line is a plain string
        // prefix of the path relative to src/main/java, so "com/foo" excludes both com/foo/Bar.kt
        // and com/foobar/X.kt.
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            l = l.trim();
            if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
        }
        // The staging tree is rebuilt from scratch, so files deleted from sources or newly
        // excluded do not linger.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString();
                if (excluded.stream().anyMatch(rel::startsWith)) continue;
                Path dst = out.resolve(rel);
                Files.createDirectories(dst.getParent());
                Files.copy(p, dst);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Deepest paths come first in reverse order, so each directory is already empty when
            // Files.delete reaches it.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /** Unpacks an AAR once into target/aar/NAME and its jars into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws Exception {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // The marker is per destination: unpacking into classes writes .done-classes, into
        // test-classes .done-test-classes. It is created only at the end, so a failed run leaves
        // no marker and the next run redoes the whole AAR.
        Path done = dir.resolve(".done-" + classesDir.getFileName());
        if (Files.exists(done)) return dir;
        // These two libraries are rewritten by Jetifier into target/jetified/NAME.aar, and every
        // step below reads that copy instead of the original.
        if (name.startsWith("parse-android") || name.startsWith("ahbottomnavigation")) {
            Path out = target.resolve("jetified").resolve(aar.getFileName());
            Files.createDirectories(out.getParent());
            Processor p = Processor.Companion.createProcessor(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null);
            p.transform(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), false);
            aar = out;
        }
        unzip(aar, dir, e -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs")));
        for (Path jar : jars) {
            // Jar signature and manifest files are dropped; because unzip replaces existing files,
            // a class in a later jar (libs/ after classes.jar, other AARs after earlier ones)
            // overwrites one of the same name.
            unzip(jar, classesDir, e -> !e.matches("META-INF/[^/]*\\.(SF|RSA|DSA|MF)"));
        }
        Path values = dir.resolve("res");
        if (Files.isDirectory(values)) {
            try (Stream<Path> s = Files.walk(values)) {
                // In values* XML files, a shorthand such as <id name="foo"/> is rewritten to <item
                // type="id" name="foo"/>; a file is written back only when something changed.
                for (Path x : s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    String text = new String(Files.readAllBytes(x), StandardCharsets.UTF_8);
                    String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    if (!fixed.equals(text)) Files.write(x, fixed.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        Files.createFile(done);
        return dir;
    }

    interface Filter { boolean keep(String entry); }

    static void unzip(Path zip, Path dir, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // module-info.class entries are never extracted, whatever the filter says.
                if (e.isDirectory() || !filter.keep(e.getName()) || e.getName().endsWith("module-info.class")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the destination, for example "../x", is
                // skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." attribute anywhere in the manifest text and fails the
        // build if there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    static void aapt(String frameworkRes, List<Path> resDirs, List<String> packages) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // The app's own res is the first -S; aapt gives earlier directories precedence, so app
        // resources win over library ones, and --auto-add-overlay lets the library directories add
        // resources the app lacks. -m writes R.java into package subdirectories of the -J
        // directory.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "--extra-packages", String.join(":", packages),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // With inheritIO, aapt's messages go straight to the build output; any non-zero exit stops
        // the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** The plugin on Maven Central is built for kotlin-compiler-embeddable; kotlin-maven-plugin runs the plain compiler. */
    static void remapPlugin() throws IOException {
        Path in = target.resolve("plugin/kotlin-android-extensions.jar");
        Path out = target.resolve("plugin/android-extensions.jar");
        // The remapped jar is built once; delete it to force a rebuild.
        if (Files.exists(out)) return;
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // For example org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement; all other names pass through unchanged.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // Reads only the current entry, up to the start of the next one.
                byte[] bytes = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 makes ASM compute neither frames nor maxima, so those are copied from
                    // the input class with only the names rewritten.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0);
                    bytes = w.toByteArray();
                }
                // Fresh entries carry only the name; non-class files are copied byte for byte, and
                // directory entries are not written.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
    }
}
