#!/usr/bin/env bash
# Build step (generate-sources): unzips each AAR's classes into target/classes, runs aapt over the app's
# and the AARs' resources (R.java for every package the code imports R from, target/resources.ap_ for
# Robolectric), lays target/src: src/main/java and stubs/ less the files named in build/excluded.txt, and
# compiles the Kotlin files of target/src into target/classes (javac compiles the Java files after it).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; rm -rf $T/generated-sources/r; mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || { unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
    # aapt 1 refuses a format on an android: attribute that an AAR's styleable redeclares
    [ -d "$d/res" ] && grep -rlZ '<attr format="[^"]*" name="android:' "$d/res" | xargs -0r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' || true; }
  [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' || true) && touch "$d/.unpacked"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
for p in chatlive.stream chatlive.libcenter chatlive.libvideocall chatlive.datamgr chatlive.libpay libgift liblogin libres libsetting libuikit; do
  pkgs+=(com.quadario.$p)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
# The libraries' R classes go to a root of their own that javac alone reads: as a Kotlin source root
# they would shadow the nested classes of the same packages in the AARs.
rm -rf $T/generated-sources/r-libs; mkdir -p $T/generated-sources/r-libs
for d in $T/generated-sources/r/*; do [ "$(basename "$d")" = com ] || mv "$d" $T/generated-sources/r-libs/; done
for d in $T/generated-sources/r/com/*; do [ "$(basename "$d")" = quadario ] || { mkdir -p $T/generated-sources/r-libs/com; rm -rf "$T/generated-sources/r-libs/com/$(basename "$d")"; mv "$d" $T/generated-sources/r-libs/com/; }; done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quadario.main
P
rm -rf $T/src; mkdir -p $T/src
(cd src/main/java && find . -name '*.java' -o -name '*.kt'; if [ -d ../../../stubs ]; then cd ../../../stubs && find . -name '*.java' -o -name '*.kt' | sed 's|^\./|stubs:|'; fi) \
  | sed 's|^\./||' | grep -vxFf <(grep -v '^#' build/excluded.txt | sed '/^$/d') | while read -r f; do
  case $f in stubs:*) src=$PWD/stubs/${f#stubs:}; f=${f#stubs:};; *) src=$PWD/src/main/java/$f;; esac
  mkdir -p "$T/src/$(dirname "$f")"; ln -sf "$src" "$T/src/$f"
done
if find $T/src -name '*.kt' | grep -q .; then
  # Without the platform's nullability marks, as against the SDK's android.jar.
  java -Xmx3g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -module-name chatlive -nowarn -Xnullability-annotations=@android.annotation:ignore \
    -cp "$T/classes:$(cat $T/classpath.txt)" -d $T/classes $T/src $T/generated-sources/r
fi
