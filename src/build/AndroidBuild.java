/*
 * Reads two path-separated lists of AAR files, unpacks each AAR under target/aar and copies its
 * classes into target/classes or target/test-classes. Only the runtime AARs also hand their res
 * folder and manifest package to the link. Each of those res folders is rewritten by fixForAapt1
 * before a single aapt run links them with the app's own resources. That run writes R sources
 * under target/generated-sources/r and the packaged resources to target/resources.ap_. The
 * properties file naming these for the tests is written only after aapt exits with 0.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step, run by Maven with the JDK's own java: unpacks the AARs that Maven resolved (their
 * classes onto the class path, their res/ for aapt), links all resources with Debian's aapt into
 * app.R, the libraries' R classes and the resources package, and writes Robolectric's config.
 * Arguments: the project's folder, the runtime AAR list, the list of all AARs, tests' included.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]), target = base.resolve("target");
        // The third list holds every AAR, test-only ones included; whether an AAR also appears in
        // the second list decides where its classes go and whether its resources are linked.
        List<String> runtime = list(Path.of(args[1])), all = list(Path.of(args[2]));
        String manifest = base + "/src/main/AndroidManifest.xml";
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest, "-I", FRAMEWORK,
                "-S", base + "/src/main/res"));
        List<String> packages = new ArrayList<>();
        for (String aar : all) {
            // Each AAR gets its own folder named after the file without its suffix, e.g.
            // core-1.2.aar unpacks to target/aar/core-1.2.
            String name = Path.of(aar).getFileName().toString().replace(".aar", "");
            Path dir = target.resolve("aar/" + name);
            unzip(Path.of(aar), dir);
            boolean forApp = runtime.contains(aar);
            Path classes = target.resolve(forApp ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            // Every entry of the AAR's libs folder is queued after classes.jar, so all of them
            // land in the same classes folder.
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
            // A missing classes.jar is skipped rather than failing; an entry unpacked later
            // overwrites an earlier one with the same name.
            for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes);
            Path res = dir.resolve("res");
            // A test-only AAR's res is never passed to aapt, so only runtime libraries contribute
            // resources to the package.
            if (forApp && Files.isDirectory(res)) {
                fixForAapt1(res);
                command.addAll(List.of("-S", res.toString()));
                // The package attribute of the library's manifest is where aapt writes that
                // library's R class; a manifest without the attribute adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path generated = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(generated);
        // --custom-package app puts the app's own R in package app, and the library packages are
        // joined with colons into one argument.
        command.addAll(List.of("-A", base + "/src/main/assets", "-J", generated.toString(), "--custom-package", "app",
                "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A non-zero exit stops the build with the whole command in the message, so the config
        // below is never written for a failed link.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);
        // Robolectric reads com/android/tools/test_config.properties from the test class path,
        // which is why it goes into test-classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\nandroid_custom_package=app\n");
    }

    /**
     * Splits the file's text on the platform's path separator, e.g. a.aar:b.aar on Linux gives two
     * names; a file holding only whitespace gives an empty list rather than one empty name.
     */
    static List<String> list(Path file) throws IOException {
        String text = Files.readString(file).trim();
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    /**
     * Copies each file entry of zip under into, creating parent folders and replacing files
     * already there.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : file.stream().toList()) {
                Path out = into.resolve(entry.getName()).normalize();
                // Directory entries, anything under META-INF and any entry whose normalized path
                // falls outside into, such as ../x, are skipped.
                if (entry.isDirectory() || !out.startsWith(into) || entry.getName().startsWith("META-INF")) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }

    /** Rewrites what aapt2 takes and aapt1 refuses in a library's resources. */
    static void fixForAapt1(Path res) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.toList()) {
                Matcher version = Pattern.compile("-v(\\d+)").matcher(dir.getFileName().toString());
                // A folder qualified -vN with N above 29, e.g. values-v31, is deleted whole;
                // values-v21 is kept and its XML rewritten.
                if (version.find() && Integer.parseInt(version.group(1)) > 29) { delete(dir); continue; }
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".xml")).toList()) {
                        // Bare id declarations become items of type id, the format is dropped from
                        // attr elements that name an android: attribute, and a dimen holding a
                        // percentage such as 50% becomes a fraction item.
                        String text = Files.readString(file), fixed = text
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("<attr format=\"[^\"]+\" (name=\"android:[^\"]+\")", "<attr $1")
                                .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                        // In layout folders each @id/ reference becomes @+id/, so the id is
                        // declared where it is used.
                        if (dir.getFileName().toString().startsWith("layout")) fixed = fixed.replace("\"@id/", "\"@+id/");
                        // Files are written back only when a replacement changed them.
                        if (!fixed.equals(text)) Files.writeString(file, fixed);
                    }
                }
            }
        }
    }

    static void delete(Path dir) throws IOException {
        try (Stream<Path> all = Files.walk(dir)) {
            // A child's path sorts after its parent's, so reverse order deletes every file and
            // subfolder before the folder holding it.
            for (Path p : all.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }
}
