#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see README).

Unpacks each AAR of target/aar: its classes.jar (and libs/*.jar) into target/classes (Robolectric's
test-only AARs into target/test-classes), collects its res/ and package name, then links the app's
resources and every AAR's with one aapt call, writing the R sources and target/resources.ap_, and
the test_config.properties that points Robolectric at them.
"""
import glob, os, re, subprocess, sys, zipfile

base, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY = ("monitor-", "espresso-idling-resource-")
# src/main/java holds androidx.recyclerview.R with fixed ids: that library's R is not generated.
OWN_R = ("recyclerview-",)
# R packages that the project's code imports besides its own.
CODE_PACKAGES = ["com.miribex.libfotosquare", "com.miribex.face.squarephoto.libcollage",
                 "com.miribex.square", "com.miribex.libadphotoselect", "org.obvivex.lib.sysphotoselector",
                 "org.obvivex.instatextview", "org.obvivex.systext", "com.effect.ai"]
# Short names that several packages give, each to its own resource: (package, type, name) -> the
# resource that the name means in that package's R. Every other R keeps the table's resource of that name.
OWN_NAMES = {("com.miribex.square", "layout", "a"): "magact_main",
             ("org.obvivex.systext", "layout", "a"): "systext_color_view",
             ("com.miribex.libadphotoselect", "layout", "a"): "adsel_main",
             ("com.miribex.libadphotoselect", "layout", "b"): "adsel_picker",
             ("com.miribex.libadphotoselect", "string", "b"): "adsel_title",
             ("com.miribex.libadphotoselect", "string", "c"): "adsel_count",
             ("com.miribex.libfotosquare", "string", "a"): "bg_black",
             ("com.miribex.libfotosquare", "string", "b"): "bg_color"}


def unpack(aar, out_dir, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(target, "aar-jars", name + "-" + os.path.basename(entry))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    j.extractall(out_dir, [m for m in j.namelist() if not m.startswith("META-INF/")])
        manifest = z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in z.namelist() else ""
        package = re.search(r'package="([^"]+)"', manifest)
        res = [m for m in z.namelist() if m.startswith("res/") and not m.endswith("/")]
        if not res or name.startswith(OWN_R):
            return None
        res_dir = os.path.join(res_root, name)
        z.extractall(res_dir, res)
        return os.path.join(res_dir, "res"), package.group(1) if package else None


def own_names(gen):
    """Points each package's R at its own resource for the names of OWN_NAMES."""
    table = open(os.path.join(gen, "com/miribex/fotocollage/R.java")).read()
    for (package, kind, name), own in OWN_NAMES.items():
        value = re.search(r"class %s \{.*? int %s=(0x\w+);" % (kind, own), table, re.S).group(1)
        path = os.path.join(gen, *package.split("."), "R.java")
        text = re.sub(r"(class %s \{.*? int %s=)0x\w+;" % (kind, name), r"\g<1>%s;" % value,
                      open(path).read(), count=1, flags=re.S)
        with open(path, "w") as f:
            f.write(text)


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_root = os.path.join(target, "aar-res")
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        test_only = os.path.basename(aar).startswith(TEST_ONLY)
        got = unpack(aar, test_classes if test_only else classes, res_root)
        if got and not test_only:
            res_dirs.append(got[0])
            if got[1]:
                packages.append(got[1])
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    extra = [p for p in CODE_PACKAGES + packages if p != "com.miribex.fotocollage"]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-A", os.path.join(base, "src/main/assets"), "-I", FRAMEWORK, "-J", gen,
            "--extra-packages", ":".join(dict.fromkeys(extra)),
            "-0", "png", "-0", "jpg", "-0", "webp", "-0", "ttf", "-0", "json",
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    own_names(gen)
    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(base, "src/main/assets"))
        f.write("android_custom_package=com.miribex.fotocollage\n")


if __name__ == "__main__":
    main()
