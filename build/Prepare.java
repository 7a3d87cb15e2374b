/*
 * Stages a Maven-style Android build under target/ and then runs aapt on the staged result. main
 * fixes the order of steps. Sources are copied first, because writePublicXml and codeRPackages
 * both scan the staged copy in target/src rather than src/main/java. AARs are unpacked before
 * their res/ folders and classes are read. public.xml is written before runAapt, which passes its
 * folder as the first -S. All paths are relative to the working directory, so the tool has to run
 * from the project root.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom in generate-sources (java build/Prepare.java framework-res.apk).
 * <ol>
 * <li>Copies src/main/java and stubs/ into target/src, less the files named in build/left-out.txt.</li>
 * <li>Copies each unpacked AAR's res/ into target/aar-res, rewriting {@code <id name="x"/>} (which
 * Debian's aapt v1 rejects) as {@code <item type="id" name="x"/>}.</li>
 * <li>Writes target/public-res/values/public.xml: every resource number that an id class of the
 * code holds (a literal 0x7fTTEEEE) is fixed for the resource of that name, where it exists; each
 * numbered id is declared there too.</li>
 * <li>Runs aapt: R classes for the app, the libraries and every package whose R the code uses,
 * into target/generated-sources/r, and the resource package target/resources.ap_.</li>
 * <li>Unzips each AAR's classes.jar into target/classes (test-only AARs into target/test-classes).</li>
 * </ol>
 */
public class Prepare {
    /**
     * Only some steps clear their folder first (target/src, target/aar-res, the generated R
     * folder). Unpacked AARs and unzipped classes are kept between runs.
     */
    static final Path TARGET = Paths.get("target");
    static final Path SRC = Paths.get("src/main/java");
    static final Path STUBS = Paths.get("stubs");
    static final Path RES = Paths.get("src/main/res");
    static final Path MANIFEST = Paths.get("src/main/AndroidManifest.xml");

    /** Type byte of the resource numbers in the id classes. anim (0x01) stays out: aapt v1 keeps 0x01 for attr. */
    static final Map<Integer, String> TYPES = Map.of(
            0x03, "array", 0x06, "color", 0x07, "dimen", 0x08, "drawable", 0x09, "id",
            0x0c, "layout", 0x0d, "menu", 0x10, "raw", 0x11, "string");

    public static void main(String[] args) throws Exception {
        // The first argument names the framework APK that aapt gets as its -I include. Without an
        // argument a fixed system path is used.
        String frameworkRes = args.length > 0 ? args[0] : "/usr/share/android-framework-res/framework-res.apk";
        Path prepared = TARGET.resolve("src");
        copySources(prepared);
        List<Path> resDirs = new ArrayList<>();
        List<String> libraryPackages = new ArrayList<>();
        Path aarRes = TARGET.resolve("aar-res");
        // aar-res is rebuilt from nothing, so resources of an AAR that was removed do not survive.
        // target/aar is not cleared, since unpackAars skips AARs already unpacked.
        deleteTree(aarRes);
        unpackAars(TARGET.resolve("aar-files"), TARGET.resolve("aar"));
        unpackAars(TARGET.resolve("test-aar-files"), TARGET.resolve("test-aar"));
        // list sorts the folders, so resource directories and library packages come in name order,
        // and the -S order given to aapt stays the same from run to run.
        for (Path aar : list(TARGET.resolve("aar"))) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res)) {
                Path out = aarRes.resolve(aar.getFileName());
                copyLibraryRes(res, out);
                resDirs.add(out);
            }
            // An AAR without a manifest, or whose manifest has no package attribute, adds no
            // package.
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            if (pkg != null) libraryPackages.add(pkg);
            // Classes of every compile AAR are unzipped, whether or not it has a res/ folder.
            unzipClasses(aar, TARGET.resolve("classes"));
        }
        // Test AARs contribute only classes; their resources and packages never reach aapt.
        for (Path aar : list(TARGET.resolve("test-aar"))) unzipClasses(aar, TARGET.resolve("test-classes"));

        List<Path> allRes = new ArrayList<>();
        // The app's own res comes before the library copies, and runAapt keeps this order after
        // the public-res folder.
        if (Files.isDirectory(RES)) allRes.add(RES);
        allRes.addAll(resDirs);
        Path publicRes = TARGET.resolve("public-res");
        writePublicXml(prepared, allRes, publicRes.resolve("values/public.xml"));

        // The app package is taken out of the extra packages because aapt already writes the app's
        // R from the manifest.
        String appPackage = manifestPackage(MANIFEST);
        // The TreeSet sorts the packages and drops duplicates, so a package named both by an AAR
        // manifest and by the code is passed once.
        Set<String> packages = new TreeSet<>(libraryPackages);
        packages.addAll(codeRPackages(prepared));
        packages.remove(appPackage);
        runAapt(frameworkRes, publicRes, allRes, packages);
    }

    static void copySources(Path prepared) throws IOException {
        Set<String> leftOut = new HashSet<>();
        // Text after # is a comment and blank lines are skipped. Each entry is a path relative to
        // src/main/java with forward slashes; for example, "app/Foo.java  # broken" yields
        // app/Foo.java.
        for (String line : Files.readAllLines(Paths.get("build/left-out.txt"))) {
            int hash = line.indexOf('#');
            String path = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (!path.isEmpty()) leftOut.add(path);
        }
        // The staged tree is removed first, so a file deleted from src, or newly added to
        // left-out.txt, also disappears from target/src.
        deleteTree(prepared);
        int copied = 0;
        for (Path root : List.of(SRC, STUBS)) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String name = f.toString();
                    // Only regular .java and .kt files are staged; any other file in these trees
                    // is ignored.
                    if (!Files.isRegularFile(f) || !(name.endsWith(".java") || name.endsWith(".kt"))) continue;
                    // Backslashes become slashes so that the relative path matches left-out.txt
                    // entries on Windows too.
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    // The left-out list applies only to src/main/java, and every file under stubs
                    // is copied. Stubs come second, so a stub with the same relative path replaces
                    // the source file.
                    if (root == SRC && leftOut.contains(rel)) continue;
                    Path to = prepared.resolve(rel);
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                    copied++;
                }
            }
        }
        System.out.println("[prepare] " + copied + " source files in " + prepared + ", " + leftOut.size() + " left out");
    }

    /**
     * Mirrors one AAR's res/ tree into out, keeping configuration folders
     * (res/values-de/strings.xml goes to out/values-de/strings.xml). Only XML in folders whose
     * name starts with values is rewritten; every other file is copied byte for byte.
     */
    static void copyLibraryRes(Path res, Path out) throws IOException {
        // Matches only a self-closing tag whose single attribute is name; an id tag with other
        // attributes or with a body is left as it is.
        Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!Files.isRegularFile(f)) continue;
                Path to = out.resolve(res.relativize(f).toString());
                Files.createDirectories(to.getParent());
                // For example, <id name="toolbar" /> in values/ids.xml is written as <item
                // type="id" name="toolbar"/>.
                if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                    String text = Files.readString(f, StandardCharsets.UTF_8);
                    Files.writeString(to, id.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>"), StandardCharsets.UTF_8);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The resources that exist, as "type/name". */
    static Set<String> definedResources(List<Path> resDirs) throws IOException {
        Set<String> defined = new HashSet<>();
        // Array variants collapse to array, and item takes its type from its type attribute. So
        // <item type="dimen" name="gap"> counts as dimen/gap, and <string-array name="days">
        // counts as array/days.
        Pattern valueTag = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|style|attr|plurals|array|drawable|item|declare-styleable|fraction)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        Pattern newId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path dir : resDirs) {
            for (Path typeDir : list(dir)) {
                String folder = typeDir.getFileName().toString();
                // The type is the folder name before its first qualifier: drawable-hdpi gives
                // drawable, and values-v21 gives values.
                String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
                for (Path f : list(typeDir)) {
                    String file = f.getFileName().toString();
                    boolean xml = file.endsWith(".xml");
                    // XML is read as ISO-8859-1, so any byte sequence decodes and the ASCII
                    // patterns still match. Non-XML files such as images get empty text and are
                    // named only by their file name.
                    String text = xml ? Files.readString(f, StandardCharsets.ISO_8859_1) : "";
                    // An @+id/ in any XML file, layouts included, defines an id. Dots become
                    // underscores as in R field names, so @+id/a.b gives id/a_b.
                    Matcher m = newId.matcher(text);
                    while (m.find()) defined.add("id/" + m.group(1).replace('.', '_'));
                    if (!type.equals("values")) {
                        // The name stops at the first dot, so icon.9.png in drawable-hdpi gives
                        // drawable/icon.
                        String name = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
                        defined.add(type + "/" + name);
                        continue;
                    }
                    Matcher tag = valueTag.matcher(text);
                    while (tag.find()) {
                        Matcher n = nameAttr.matcher(tag.group(2));
                        // A tag without a name attribute defines nothing.
                        if (!n.find()) continue;
                        String t = tag.group(1);
                        if (t.equals("item")) {
                            Matcher ty = typeAttr.matcher(tag.group(2));
                            if (!ty.find()) continue; // an item inside a style or array
                            t = ty.group(1);
                        }
                        if (t.endsWith("-array")) t = "array";
                        // A styleable is not counted as a resource of its own type.
                        if (t.equals("declare-styleable")) continue;
                        // The same dot rule applies here: a style named Theme.App gives
                        // style/Theme_App.
                        defined.add(t + "/" + n.group(1).replace('.', '_'));
                    }
                }
            }
        }
        return defined;
    }

    /**
     * Pairs each numbered field in the code with a type/name key, where the type comes from the
     * number's type byte. The first pairing found in the walk is kept. A name or a number that
     * later turns up with a different partner is only reported as a clash.
     */
    static void writePublicXml(Path prepared, List<Path> resDirs, Path out) throws IOException {
        // Two forms are matched: a declaration "int name = value;" and a bare "name = value;" at
        // the start of a line. A value is either 0x7f plus six hex digits, or a ten-digit decimal
        // starting with 21.
        Pattern decl = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})\\s*;");
        Pattern blank = Pattern.compile("^\\s*(\\w+)\\s*=\\s*(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})\\s*;", Pattern.MULTILINE);
        Map<String, Integer> byName = new TreeMap<>();
        Map<Integer, String> byNumber = new TreeMap<>();
        List<String> clashes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(prepared)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Only .java files are scanned; Kotlin sources contribute no numbers.
                if (!f.toString().endsWith(".java")) continue;
                String text = Files.readString(f, StandardCharsets.UTF_8);
                for (Pattern p : List.of(decl, blank)) {
                    Matcher m = p.matcher(text);
                    while (m.find()) {
                        // Long.decode reads both the hex and the decimal form. A long holds
                        // decimals above Integer.MAX_VALUE, such as 2199999999, which the range
                        // check then drops.
                        long v = Long.decode(m.group(2));
                        if (v < 0x7f000000L || v > 0x7fffffffL) continue;
                        int number = (int) v;
                        // The type byte of 0x7f0c0005 is (0x7f0c0005 >> 16) & 0xff = 0x0c, which
                        // gives layout. A type byte not listed in TYPES is skipped.
                        String type = TYPES.get((number >> 16) & 0xff);
                        if (type == null) continue;
                        String key = type + "/" + m.group(1);
                        Integer had = byName.get(key);
                        String owner = byNumber.get(number);
                        // had is unboxed here, so numbers are compared by value. Seeing the same
                        // pair again simply stores it again.
                        if (had != null && had != number) {
                            clashes.add(key + " is " + Integer.toHexString(had) + " and " + Integer.toHexString(number) + " (" + f + ")");
                        } else if (owner != null && !owner.equals(key)) {
                            clashes.add(Integer.toHexString(number) + " is " + owner + " and " + key + " (" + f + ")");
                        } else {
                            byName.put(key, number);
                            byNumber.put(number, key);
                        }
                    }
                }
            }
        }
        // defined is consulted only for types other than id.
        Set<String> defined = definedResources(resDirs);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Map<String, List<String>> absent = new TreeMap<>();
        int fixed = 0;
        // byNumber is a TreeMap, so entries come out in ascending number order.
        for (Map.Entry<Integer, String> e : byNumber.entrySet()) {
            String key = e.getValue();
            // An id is never checked against defined; it falls through to a public entry as well.
            // Any other key without an existing resource is grouped by type for the report and
            // gets no public entry.
            if (key.startsWith("id/")) {
                // An id is only a number: each that the code numbers is declared here, so a layout's @+id gets it.
                xml.append("  <item type=\"id\" name=\"").append(key.substring(3)).append("\"/>\n");
            } else if (!defined.contains(key)) {
                absent.computeIfAbsent(key.substring(0, key.indexOf('/')), k -> new ArrayList<>()).add(key);
                continue;
            }
            // Names come from \w+, so the split gives exactly type and name. For example,
            // id/button1 with 0x7f090003 writes <public type="id" name="button1"
            // id="0x7f090003"/>.
            String[] tn = key.split("/");
            xml.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
                    .append("\" id=\"0x").append(Integer.toHexString(e.getKey())).append("\"/>\n");
            fixed++;
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml.toString());
        StringBuilder report = new StringBuilder();
        for (String c : clashes) report.append("clash ").append(c).append('\n');
        for (Map.Entry<String, List<String>> e : absent.entrySet()) {
            report.append("# ").append(e.getKey()).append(": ").append(e.getValue().size()).append(" numbered in the code, not yet a resource\n");
            for (String k : e.getValue()) report.append(k).append('\n');
        }
        // The report is rewritten on every run. Clashes come first, then each absent type, in
        // alphabetical order, with its count and keys.
        Files.writeString(TARGET.resolve("public-absent.txt"), report.toString());
        System.out.println("[prepare] public.xml: " + fixed + " fixed numbers, " + clashes.size() + " clashes, "
                + absent.values().stream().mapToInt(List::size).sum() + " numbered resources absent (target/public-absent.txt)");
    }

    /** Packages whose R the code names: imported, written out, or used unqualified in its own package. */
    static Set<String> codeRPackages(Path prepared) throws IOException {
        // imported catches "import x.y.R;". qualified catches a dotted lower-case package before
        // R.type.field, so com.example.R.string.title gives com.example. bare catches R.type. with
        // nothing before it.
        Pattern imported = Pattern.compile("^import\\s+([\\w.]+)\\.R\\s*;", Pattern.MULTILINE);
        Pattern qualified = Pattern.compile("(?<![\\w.])((?:[a-z]\\w*\\.)+)R\\.[a-z]+\\.\\w");
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.(id|layout|string|drawable|color|anim|array|raw|menu|style|dimen|xml|font|styleable|attr|mipmap|bool|integer|plurals)\\.");
        Pattern pkg = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
        Set<String> packages = new TreeSet<>();
        Set<String> ownR = new HashSet<>();
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> files = Files.walk(prepared)) {
            files.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).forEach(sources::add);
        }
        for (Path f : sources) {
            // A package with its own R.java among the staged sources is dropped at the end; its
            // name comes from the folder path.
            if (f.getFileName().toString().equals("R.java")) ownR.add(prepared.relativize(f.getParent()).toString().replace('/', '.'));
        }
        for (Path f : sources) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            Matcher m = imported.matcher(text);
            boolean importsR = false;
            // When a file imports any R, a bare R. refers to that import, so the file's own
            // package is not added.
            while (m.find()) { packages.add(m.group(1)); importsR = true; }
            m = qualified.matcher(text);
            while (m.find()) {
                // group 1 ends with a dot, which is dropped here: "com.example." becomes
                // "com.example". References under android are never added.
                String p = m.group(1).substring(0, m.group(1).length() - 1);
                if (!p.equals("android") && !p.startsWith("android.")) packages.add(p);
            }
            // Kotlin files are scanned here too, and their package line matches the same pattern.
            if (!importsR && bare.matcher(text).find()) {
                Matcher p = pkg.matcher(text);
                if (p.find()) packages.add(p.group(1));
            }
        }
        packages.removeAll(ownR);
        return packages;
    }

    static void runAapt(String frameworkRes, Path publicRes, List<Path> resDirs, Set<String> packages) throws Exception {
        // The generated folder is deleted first, so R classes of packages that are no longer
        // listed disappear.
        Path gen = TARGET.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites resources.ap_, -m creates package folders under -J, and --auto-add-overlay
        // lets later -S folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", MANIFEST.toString(), "-I", frameworkRes, "-J", gen.toString(),
                "-F", TARGET.resolve("resources.ap_").toString(), "-S", publicRes.toString()));
        // After public-res come the app res and then the library copies, in the order main built
        // them.
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        if (Files.isDirectory(Paths.get("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        // Packages are joined with colons, such as a:b:c. aapt writes an R for each of them with
        // the app's numbers.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO shows aapt's own output in the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[prepare] aapt failed (" + rc + "): " + String.join(" ", cmd));
            // A failing aapt ends the whole process with aapt's exit code, so the build stops
            // here.
            System.exit(rc);
        }
        System.out.println("[prepare] aapt: R for the app and " + packages.size() + " more packages");
    }

    /** Unzips each dir/x.aar into out/x once. */
    static void unpackAars(Path dir, Path out) throws IOException {
        // Only .aar files are taken; lib.aar goes to out/lib.
        for (Path aar : list(dir)) {
            String name = aar.getFileName().toString();
            if (!name.endsWith(".aar")) continue;
            Path to = out.resolve(name.substring(0, name.length() - 4));
            // An existing AndroidManifest.xml marks the AAR as unpacked, so its folder is reused
            // as it is and the archive is not read again.
            if (Files.isRegularFile(to.resolve("AndroidManifest.xml"))) continue;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    Path f = to.resolve(e.getName());
                    Files.createDirectories(f.getParent());
                    // Files.copy reads the current entry up to its end from the zip stream.
                    Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path aar, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then each .jar under libs in sorted order. Only .class entries
        // are copied, so a later jar's class replaces an earlier one with the same name.
        if (Files.isRegularFile(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        for (Path lib : list(aar.resolve("libs"))) if (lib.toString().endsWith(".jar")) jars.add(lib);
        for (Path jar : jars) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                    Path to = into.resolve(e.getName());
                    Files.createDirectories(to.getParent());
                    Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Returns the first package="..." attribute anywhere in the text, or null when the file is
     * missing or has no such attribute.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        Matcher m = Pattern.compile("\\bpackage=\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /**
     * A missing folder gives an empty list. Entries are sorted by path, so every caller sees a
     * stable order.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    /**
     * Reverse path order visits a/b/c before a/b before a, since a path sorts after its prefix, so
     * each folder is already empty when it is deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
