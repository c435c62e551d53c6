#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources (what Gradle's Android plugin would do).

- unpacks each AAR dependency: its classes.jar and libs/*.jar go into target/classes
  (test-only AARs into target/test-classes), so kotlinc, javac and surefire see them;
- links src/main/res with the AARs' res through Debian's aapt against framework-res.apk,
  writing the app's R class, R.txt and the resources apk;
- writes one R class per library package from the library's R.txt and the linked ids;
- writes Robolectric's test_config.properties naming the manifest and the resources apk.

Usage: android.py <basedir> <target> <framework-res.apk>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, target, framework = sys.argv[1:4]
APP_PACKAGE = "ru.sylevex.moneywallet"
# Attributes newer than Debian's framework-res.apk (API 29) that libraries declare: name -> id.
NEWER_FRAMEWORK_ATTRS = {"lStar": 0x01010647}


def unpack(aar, out_classes):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(target, "aar", name)
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                            continue
                        z.extract(entry, out_classes)
        patch_res(os.path.join(dest, "res"))
    return dest


def patch_res(res):
    """Rewrites the few constructs of newer library res that aapt v1 refuses."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")) + glob.glob(os.path.join(res, "layout*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        for attr in NEWER_FRAMEWORK_ATTRS:
            new = re.sub(r'\s*<attr name="android:%s"\s*/>' % attr, "", new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def read_symbols(path):
    """R.txt lines: '<java type> <res type> <name> <value>'."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def parse_array(value):
    return [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]


def styleable_children(symbols):
    """Maps each styleable's name to {child: index}, each index symbol going to the longest array name it starts with."""
    arrays = {name for (rtype, name), (jtype, _) in symbols.items() if rtype == "styleable" and jtype == "int[]"}
    children = {name: {} for name in arrays}
    for (rtype, sym), (jtype, value) in symbols.items():
        if rtype == "styleable" and jtype == "int":
            cut = sym.rfind("_")
            while cut > 0 and sym[:cut] not in arrays:
                cut = sym.rfind("_", 0, cut)
            if cut > 0:
                children[sym[:cut]][sym[cut + 1:]] = int(value)
    return children


def library_r(package, lib_symbols, app, app_children):
    """R for a library package: the library's names with the app's linked values."""
    lib_children = styleable_children(lib_symbols)
    lines = ["package %s;" % package, "", "public final class R {"]
    types = sorted({rtype for rtype, _ in lib_symbols})
    for rtype in types:
        lines.append("  public static final class %s {" % rtype)
        for (t, name), (jtype, _) in sorted(lib_symbols.items()):
            if t != rtype or (rtype == "styleable" and jtype == "int"):
                continue
            if rtype == "styleable":
                if ("styleable", name) not in app:
                    continue
                app_ids = parse_array(app[("styleable", name)][1])
                attr_of = {c: app_ids[i] for c, i in app_children.get(name, {}).items()}
                for child in lib_children.get(name, {}):
                    if child not in attr_of and child.startswith("android_") and child[8:] in NEWER_FRAMEWORK_ATTRS:
                        attr_of[child] = NEWER_FRAMEWORK_ATTRS[child[8:]]
                ids = sorted(set(attr_of.values()))
                lines.append("    public static int[] %s = { %s };" % (name, ", ".join("0x%08x" % i for i in ids)))
                for child in sorted(lib_children.get(name, {})):
                    if child in attr_of:
                        lines.append("    public static int %s_%s = %d;" % (name, child, ids.index(attr_of[child])))
            elif (rtype, name) in app:
                lines.append("    public static int %s = %s;" % (name, app[(rtype, name)][1]))
        lines.append("  }")
    lines.append("}")
    return "\n".join(lines) + "\n"


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, "aars", "test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    libs = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, test_classes)

    gen = os.path.join(target, "generated-sources", "r")
    symbols_dir = os.path.join(target, "r-symbols")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", gen, "--output-text-symbols", symbols_dir, "-F", apk]
    res_dirs = [os.path.join(base, "src", "main", "res")] + [
        os.path.join(lib, "res") for lib in libs if os.path.isdir(os.path.join(lib, "res"))]
    for res in res_dirs:
        if os.path.isdir(res):
            cmd += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")

    app = read_symbols(os.path.join(symbols_dir, "R.txt"))
    app_children = styleable_children(app)
    packages = {}
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        lib_manifest = os.path.join(lib, "AndroidManifest.xml")
        if not (os.path.exists(r_txt) and os.path.exists(lib_manifest)):
            continue
        package = re.search(r'package="([^"]+)"', open(lib_manifest, encoding="utf-8").read()).group(1)
        if package == APP_PACKAGE:
            continue
        packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, lib_symbols in packages.items():
        out = os.path.join(gen, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        open(out, "w", encoding="utf-8").write(library_r(package, lib_symbols, app, app_children))

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w", encoding="utf-8").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
        % (manifest, apk, APP_PACKAGE))


main()
