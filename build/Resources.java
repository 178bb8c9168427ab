// Build step run by exec-maven-plugin in generate-sources (JDK only):
// unpacks every AAR that Maven copied to target/aars, puts its classes on the class paths, runs Debian's aapt over
// src/main/res and each AAR's res, writes the R classes and the resource apk, Robolectric's test_config.properties,
// and the loopback certificate that the backend stand-in serves (made here, never committed).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Everything happens in one pass of main, in this order: unpack the AARs, run aapt, write the test
 * config, then make the certificate stores; the static helpers below only launch tools, unpack
 * zips and delete trees.
 */
public class Resources {
    /**
     * Used twice: its Manifest.java is deleted from aapt's output, and it becomes
     * android_custom_package in the test config.
     */
    static final String APP_PACKAGE = "com.renrovan.systems.lmtdeal";
    // R classes the first commit holds with fixed numbers: aapt must not write them again
    static final Set<String> COMMITTED_R = Set.of(APP_PACKAGE, "com.garvidor.lmtcore", "com.optimizely.Preview", "com.optimizely.optimizely");

    /**
     * args[0] is the project base directory, args[1] the build target directory and args[2] the
     * framework resource package that aapt gets with -I; fewer arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path unpacked = target.resolve("aar");
        // Records the file names of main AARs, so that a test-scope AAR with the same name is
        // neither unpacked again nor copied into test-classes.
        Set<String> mainAars = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        // Starts with two fixed packages and gains the manifest package of each main AAR; the
        // TreeSet keeps them unique and sorted, so the --extra-packages argument is the same on
        // every run.
        Set<String> packages = new TreeSet<>(List.of("com.facebook", "com.google.maps.android"));
        // main must come before test, because the skip on the next lines only knows the main names
        // collected so far.
        for (String scope : List.of("main", "test")) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(dir, "*.aar")) {
                // Sorted so the unpacking order is the same on every run; a file found in two jars
                // ends up as the copy from the jar unpacked last.
                for (Path aar : sorted(aars)) {
                    String name = aar.getFileName().toString();
                    if (scope.equals("test") && mainAars.contains(name)) continue;
                    if (scope.equals("main")) mainAars.add(name);
                    // Drops the ".aar" suffix (four characters) that the glob guarantees, e.g.
                    // "maps-1.2.aar" unpacks to aar/maps-1.2.
                    Path out = unpacked.resolve(name.substring(0, name.length() - 4));
                    unzip(aar, out);
                    Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                    List<Path> jars = new ArrayList<>();
                    if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                    if (Files.isDirectory(out.resolve("libs"))) try (DirectoryStream<Path> libs = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) { libs.forEach(jars::add); }
                    for (Path jar : jars) unzip(jar, classes);
                    if (scope.equals("main")) {
                        Path res = out.resolve("res");
                        // A res directory with no entries adds no -S argument.
                        if (Files.isDirectory(res)) try (var entries = Files.list(res)) { if (entries.findAny().isPresent()) resDirs.add(res); }
                        Path manifest = out.resolve("AndroidManifest.xml");
                        if (Files.exists(manifest)) {
                            // A regex over the manifest text, not an XML parse: the first
                            // package="..." anywhere in the file wins.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                            if (m.find() && !COMMITTED_R.contains(m.group(1))) packages.add(m.group(1));
                        }
                    }
                }
            }
        }

        Path rDir = target.resolve("generated-sources").resolve("r");
        // Cleared first, so R classes of AARs that are gone since the last build do not linger
        // among the sources.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.apk");
        // -f lets aapt overwrite existing files, -m writes the R classes into package directories
        // under -J, and --auto-add-overlay lets the AAR resource directories add resources the app
        // does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        Path assets = base.resolve("src/main/assets");
        // The same directory check decides android_merged_assets below, so aapt and the tests see
        // the same assets.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        // Stops the build with an exception if aapt exits non-zero.
        run(cmd);
        // the first commit holds the app's Manifest class; aapt writes one when the manifest declares permissions
        Files.deleteIfExists(rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("Manifest.java"));

        // Placed under test-classes so the file is on the test class path as
        // com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties p = new Properties();
        // Absolute paths, so tests running from another working directory still find the apk and
        // the manifest.
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        p.setProperty("android_custom_package", APP_PACKAGE);
        p.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toAbsolutePath().toString());
        if (Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        try (Writer w = Files.newBufferedWriter(config)) { p.store(w, "written by build/Resources.java"); }

        Path keystore = target.resolve("backend-keystore.jks"), truststore = target.resolve("backend-truststore.jks");
        // Made only while the truststore is missing, so later builds reuse the same certificate;
        // the keystore is deleted first so that -genkeypair does not find a leftover backend alias
        // from an interrupted run.
        if (!Files.exists(truststore)) {
            Files.deleteIfExists(keystore);
            run(List.of("keytool", "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS"));
            Path cert = target.resolve("backend.crt");
            // Exports only the certificate, without the private key, so it can be imported into
            // the truststore.
            run(List.of("keytool", "-exportcert", "-alias", "backend", "-keystore", keystore.toString(),
                    "-storepass", "changeit", "-file", cert.toString()));
            // -noprompt accepts the certificate without asking, since the build runs unattended.
            run(List.of("keytool", "-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(),
                    "-keystore", truststore.toString(), "-storepass", "changeit", "-storetype", "JKS"));
        }
    }

    /**
     * Collects the stream into a list and sorts it by natural Path order, i.e. by name.
     */
    static List<Path> sorted(DirectoryStream<Path> s) { List<Path> l = new ArrayList<>(); s.forEach(l::add); Collections.sort(l); return l; }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build log; waitFor blocks until the tool ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Drops each jar's own META-INF entries, but keeps META-INF/services so that
                // ServiceLoader registrations reach the class directory.
                if (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry named like "../x" resolves outside the destination after normalize()
                // and is skipped.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Archives may hold a file entry without a directory entry for its parent, so the
                // parent is created here.
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because ZipInputStream ends reading at the
                // entry's end; REPLACE_EXISTING lets a later jar overwrite an earlier file.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order deletes children before their parents, e.g. a/b/R.java, then a/b, then
            // a. File.delete returns false instead of throwing, so a path it cannot remove is left
            // in place without an error.
            walk.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
