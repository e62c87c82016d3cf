#!/bin/bash
# Stands in for the Android Gradle plugin's library and resource steps, with Maven and Debian's aapt:
# 1. fetches the libraries in deps.txt (group:artifact:type:version:scope, a flat closure, each without
#    its own dependencies) through a generated pom, as Maven puts no AAR on a class path;
# 2. unzips their classes into target/classes (compile) or target/test-classes (test), the first
#    listed winning, as on a class path;
# 3. merges their res with src/main/res and runs aapt for R.java of the app and of every library
#    package, and for the resources.ap_ that Robolectric reads through test_config.properties.
set -euo pipefail
BASE=$1
T=$BASE/target
APP_PKG=world.respect.app
FW=/usr/share/android-framework-res/framework-res.apk
OUT=$T/aapt; GEN=$T/generated-sources/r; MERGED=$OUT/res
rm -rf "$OUT" "$GEN" "$T/libs" "$T/aars"; mkdir -p "$OUT" "$GEN" "$MERGED" "$T/libs"

{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a t v s; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><type>$t</type><version>$v</version><scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < "$BASE/deps.txt"
  echo '</dependencies></project>'
} > "$T/libs/pom.xml"
mvn -B -q -f "$T/libs/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -Dmdep.useSubDirectoryPerScope=true -Dmdep.prependGroupId=true -DoutputDirectory="$T/libs"

unz() { unzip -qn "$1" -x module-info.class 'META-INF/versions/*' -d "$2" || [ $? = 11 ]; }
for scope in compile test; do
  cls=$T/classes; [ $scope = test ] && cls=$T/test-classes
  mkdir -p "$cls"
  for f in "$T/libs/$scope"/*; do
    if [ "${f%.aar}" = "$f" ]; then unz "$f" "$cls"; continue; fi
    d=$T/aars/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" "$cls"
    done
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$T"/aars/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    dst=$MERGED/$(basename "$d")
    cp -r "$d/res" "$dst"
    # framework-res.apk is API 29: drop what it does not know (android:lStar is API 31)
    { grep -rl 'android:lStar' "$dst" || true; } | xargs -r sed -i -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"\s*\/>/d'
    # aapt v1 knows no <id name=".."/> shorthand of aapt2
    find "$dst" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g'
    res_args+=(-S "$dst")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res_args[@]}" -J "$GEN" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F "$OUT/resources.ap_"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
mkdir -p "$OUT/assets" "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_resources=$MERGED
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
