#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin copied every AAR
# dependency (transitively, all scopes) into target/aars/.
#  1. unpacks each AAR and unzips its classes.jar (and libs/*.jar) into target/classes,
#     so javac and the test class path see them (Maven puts no AAR on a class path);
#  2. runs aapt: R.java for cn.bellevel, com.welvetia.rn.bdmap and every AAR's package into
#     target/generated-sources/r, and the resource APK Robolectric loads (binary mode);
#  3. writes com/android/tools/test_config.properties, which tells Robolectric the
#     manifest, the resource APK and the R package.
set -euo pipefail
cd "$(dirname "$0")"
out=target
pkgs=com.welvetia.rn.bdmap
res=(-S src/main/res)
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}/
  rm -rf "$aar"
  unzip -q "$file" -d "$aar"
  rm "$file" # so that only the current versions are here next build (copy-dependencies copies them again)
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
  done
  if [ -d "$aar"res ]; then res+=(-S "$aar"res); fi
  # a non-empty R.txt means the library's code was built against an R class of its own package
  if [ -s "$aar"R.txt ]; then
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n1)
  fi
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=cn.bellevel
PROPS
