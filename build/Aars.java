// Build step, run by Maven before compiling: Maven puts no AAR on a class path, so this unpacks each
// AAR's classes into target/classes (test AARs into target/test-classes), links the app's and the
// libraries' resources with Debian's aapt into R.java and target/app.ap_, and writes the
// test_config.properties through which Robolectric finds the manifest and that resource APK.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacked classes go into one shared directory, so a class found in two jars ends up as whichever
 * copy is unpacked last.
 */
public class Aars {

    /**
     * Main AARs are unpacked first because they fill resDirs and packages, which the aapt command
     * below needs. args[0] is the project base and args[1] the Maven target directory, which holds
     * the two AAR lists.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        unpack(target.resolve("aars-main.txt"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        // Test AARs pass null for the resource root, directory list and package set, so only their
        // classes are unpacked.
        unpack(target.resolve("aars-test.txt"), target.resolve("test-classes"), null, null, null);

        Path manifest = base.resolve("src/main/AndroidManifest.xml"), apk = target.resolve("app.ap_");
        Files.createDirectories(target.resolve("generated-sources/r"));
        // Under aapt's rule that the first -S match wins, the app's own res overrides any library
        // resource of the same name. --auto-add-overlay lets the later library directories add
        // resources the app lacks.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            aapt.add("-S");
            aapt.add(dir);
        }
        // --extra-packages writes an R class under each library's package, joined with ':'.
        // Library classes then find their ids.
        aapt.addAll(Arrays.asList("--extra-packages", String.join(":", packages),
                "-J", target.resolve("generated-sources/r").toString(), "-F", apk.toString()));
        // inheritIO shows aapt's output in the build log, and a non-zero exit stops the build.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The app's own manifest stands in as the merged manifest, because no merge is done. The
        // custom package makes Robolectric look up resource ids in the app's R.
        Files.write(config, Arrays.asList("android_merged_manifest=" + manifest, "android_resource_apk=" + apk,
                "android_custom_package=com.bradatia.bradatia"));
    }

    /**
     * The list file holds AAR paths joined by the platform path separator. A blank file opens no
     * AAR.
     */
    static void unpack(Path list, Path classes, Path resRoot, List<String> resDirs, Set<String> packages) throws IOException {
        String paths = new String(Files.readAllBytes(list)).trim();
        if (paths.isEmpty()) {
            return;
        }
        for (String aar : paths.split(File.pathSeparator)) {
            // The directory name for an AAR's resources is its file name with ".aar" removed, so
            // each AAR's res stays separate under resRoot.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String entryName = entry.getName();
                    // The regex matches only jars directly under libs/, so a path such as
                    // libs/a/b.jar is not unpacked.
                    if (entryName.equals("classes.jar") || entryName.matches("libs/[^/]+\\.jar")) {
                        unzipClasses(zip.getInputStream(entry), classes);
                    } else if (resRoot != null && entryName.startsWith("res/") && !entry.isDirectory()) {
                        hasRes = true;
                        copy(zip.getInputStream(entry), resRoot.resolve(name).resolve(entryName));
                    } else if (packages != null && entryName.equals("AndroidManifest.xml")) {
                        // The package is taken from the first package="..." in the manifest's
                        // text. The LinkedHashSet keeps first-seen order and drops duplicates.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(entry).readAllBytes()));
                        if (m.find()) {
                            packages.add(m.group(1));
                        }
                    }
                }
            }
            if (hasRes) {
                resDirs.add(resRoot.resolve(name).resolve("res").toString());
            }
        }
    }

    /**
     * Reading the ZipInputStream to its end copies only the current entry. Non-class files in the
     * jar are skipped.
     */
    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            if (entry.getName().endsWith(".class")) {
                copy(in, classes.resolve(entry.getName()));
            }
        }
    }

    /**
     * Parent directories are created because entries can arrive with no directory entries.
     * REPLACE_EXISTING lets reruns and overlapping jars overwrite files instead of failing.
     */
    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
