// Build step (run by exec-maven-plugin in generate-sources, see pom.xml): unpacks the AARs that
// maven-dependency-plugin copied, then runs Debian's aapt over the app's and the AARs' resources.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Resources {
  /**
   * args[0] is the build output folder that holds the AAR folders, the unpacked classes, the
   * generated R sources and resources.ap_. args[1] is the framework resource file that aapt links
   * against with -I.
   */
  public static void main(String[] args) throws Exception {
    Path target = Paths.get(args[0]).toAbsolutePath();
    String frameworkRes = args[1];
    Path classes = target.resolve("classes");
    List<String> packages = new ArrayList<>();
    List<Path> resDirs = new ArrayList<>();
    // This empty file records that unpacking has already run. On later runs, jars and res files
    // are not extracted again, but the manifest scan below still fills packages and resDirs.
    Path stamp = target.resolve("aars/unpacked");
    boolean unpack = !Files.exists(stamp);
    // list sorts the AARs by file name, so the -S and --extra-packages order stays the same from
    // one build to the next.
    for (Path aar : list(target.resolve("aars/main"))) {
      String name = aar.getFileName().toString().replace(".aar", "");
      // Because n already starts with res/, each AAR's files land under aar-res/<name>/res/.
      Path res = target.resolve("aar-res/" + name);
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // Jars from every AAR are merged into the one classes folder. A later entry with the
          // same name overwrites an earlier one.
          if (unpack && (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar"))) {
            unjar(zip.getInputStream(e), classes);
          } else if (unpack && n.startsWith("res/")) {
            Path out = res.resolve(n);
            Files.createDirectories(out.getParent());
            byte[] data = zip.getInputStream(e).readAllBytes();
            // Only XML entries are rewritten. Other resources, such as images, are copied byte for
            // byte.
            if (n.endsWith(".xml")) data = rewrite(n, new String(data, "UTF-8")).getBytes("UTF-8");
            Files.write(out, data);
          } else if (n.equals("AndroidManifest.xml")) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
            // An AAR is joined only when it has at least one res file. This keeps aapt from
            // getting an empty -S folder or an extra package with no resources.
            if (m.find() && zip.stream().anyMatch(x -> x.getName().startsWith("res/") && !x.isDirectory())) {
              packages.add(m.group(1));
              resDirs.add(res.resolve("res"));
            }
          }
        }
      }
    }
    // Test AARs add only their classes.jar. The stamp is written after all unpacking, so a run
    // that failed partway unpacks again next time.
    if (unpack) {
      for (Path aar : list(target.resolve("aars/test"))) {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
          ZipEntry e = zip.getEntry("classes.jar");
          if (e != null) unjar(zip.getInputStream(e), target.resolve("test-classes"));
        }
      }
      Files.write(stamp, new byte[0]);
    }
    Path gen = target.resolve("generated-sources/r");
    Files.createDirectories(gen);
    // The app's own res comes first, so aapt gives it priority over AAR resources on a clash.
    // --auto-add-overlay lets the later -S folders add resources that are new.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    cmd.addAll(List.of("-I", frameworkRes, "-A", "src/main/assets", "-J", gen.toString(),
        "-F", target.resolve("resources.ap_").toString(),
        "--extra-packages", "com.gdweg.vbdsw.lkrsw:" + String.join(":", packages)));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // inheritIO sends aapt's messages to this build's console. A non-zero exit fails the step.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    // Tests can read the absolute path of the packaged resources from this file on the test
    // classpath.
    Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n");
  }

  static List<Path> list(Path dir) throws IOException {
    // A missing folder gives an empty list, so a build with no test AARs or no AARs at all still
    // works.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
  }

  static void unjar(InputStream in, Path into) throws IOException {
    ZipInputStream jar = new ZipInputStream(in);
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      // META-INF is skipped so that the manifests and signatures of several jars do not overwrite
      // each other in one folder.
      if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
      Path out = into.resolve(e.getName());
      Files.createDirectories(out.getParent());
      // Files.copy reads only up to the end of the current entry, because ZipInputStream stops
      // there.
      Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** The three rewrites that Debian's aapt needs where aapt2 is lenient. */
  static String rewrite(String name, String xml) {
    if (name.startsWith("res/values")) {
      // For example, <id name="x"/> becomes <item type="id" name="x"/>.
      xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // A format is dropped from a redeclared android: attribute, whether it comes before the name
      // or after it.
      xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
      xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
    } else {
      // Writing @+id/ makes aapt create an id that no values file declares.
      xml = xml.replace("=\"@id/", "=\"@+id/");
    }
    return xml;
  }
}
